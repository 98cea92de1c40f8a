/*
 * Answers a query with only seven columns in this stub, unlike Android's DownloadManager, whose
 * cursor also carries columns such as COLUMN_REASON and COLUMN_MEDIA_TYPE, so asking
 * getColumnIndexOrThrow for those throws here.
 */
package stubs;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Objects;

// Stand-in for the device's download service under Robolectric, registered in robolectric.properties.
// Robolectric's own shadow answers a query with a cursor that a CursorAdapter cannot use and ignores
// the status filter; this one answers with the stored requests as a MatrixCursor, keeping those whose
// status matches the filter, and counts a new request (status 0) as pending. A request's progress and
// status are set through Robolectric's ShadowRequest, the host's part.
@Implements(DownloadManager.class)
public class DeviceDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        Integer statusFilter = ReflectionHelpers.getField(query, "mStatusFlags");
        Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_TITLE,
                DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI});
        for (Map.Entry<Long, DownloadManager.Request> entry : requests.entrySet()) {
            ShadowRequest request = Shadow.extract(entry.getValue());
            int status = request.getStatus() == 0 ? DownloadManager.STATUS_PENDING : request.getStatus();
            if (statusFilter == null || (statusFilter & status) != 0) {
                cursor.addRow(new Object[]{entry.getKey(), Objects.toString(request.getTitle(), null), status,
                        request.getBytesSoFar(), request.getTotalSize(), Objects.toString(request.getUri(), null),
                        Objects.toString(request.getDestination(), null)});
            }
        }
        return cursor;
    }
}
