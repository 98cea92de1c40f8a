/*
 * Binds DownloadManager query rows to download_row views through CursorAdapter. CursorAdapter
 * calls newView only when it has no view to recycle, and bindView for every row it shows.
 */
package app.download.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.newphototools.facebookvideodownloader.R;

// Lists the DownloadManager's downloads: title, and bytes so far of the total size.
public class DownloadAdapter extends CursorAdapter {

    public DownloadAdapter(Activity activity, Cursor cursor, boolean autoRequery) {
        super(activity, cursor, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.download_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView title = view.findViewById(R.id.download_title);
        TextView detail = view.findViewById(R.id.download_detail);
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so
        // the query that feeds this adapter must include the title, bytes-so-far and total-size
        // columns.
        title.setText(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)));
        // Two longs are joined as text, so 512 bytes done of 2048 shows as "512 / 2048 bytes".
        detail.setText(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                + " / " + cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)) + " bytes");
    }
}
