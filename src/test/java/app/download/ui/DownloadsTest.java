/*
 * Checks the two download tabs and the storage permission flow. Downloads are seeded through
 * DownloadManager, whose query DeviceDownloadManager answers, and through DownloadDatabase. The
 * active tab lists only pending and running requests with their progress, and the completed tab
 * reloads from the database when shown and lists the newest first. Each tab swaps to its empty
 * layout when it has nothing to list. The permission tests walk the request, refusal, snackbar and
 * rationale paths through Robolectric's activity and package-manager shadows.
 */
package app.download.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.download.adapter.CompletedDownloadAdapter;
import app.download.database.DownloadDatabase;
import com.newphototools.facebookvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Order matters, because assertArrayEquals compares the requested permissions element by
     * element.
     */
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Queues a request with the given title under a fbcdn URL and returns its shadow. A status of
     * 0 leaves the status unset, which the query then reports as pending.
     */
    public static ShadowDownloadManager.ShadowRequest enqueue(String title, int status) {
        DownloadManager manager = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://video.fbcdn.net/" + title)).setTitle(title);
        manager.enqueue(request);
        // The shadow belongs to the request object the manager stored, so setting status or
        // progress on it later changes what the next query returns.
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
        if (status != 0) shadow.setStatus(status);
        return shadow;
    }

    @Test
    public void activeTabListsPendingAndRunningDownloadsWithProgress() {
        // pending.mp4 and running.mp4 are listed, while done.mp4 is successful and filtered out,
        // which leaves 2 rows.
        enqueue("pending.mp4", 0);
        ShadowDownloadManager.ShadowRequest running = enqueue("running.mp4", DownloadManager.STATUS_RUNNING);
        running.setBytesSoFar(512);
        running.setTotalSize(2048);
        enqueue("done.mp4", DownloadManager.STATUS_SUCCESSFUL);
        // The downloads are seeded before the activity starts, so the tab's first query already
        // sees them.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.active_downloads_list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.noactivedownloadlayout).getVisibility());
        // Row 1 is running.mp4, the second request queued of the two listed.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("running.mp4", ((TextView) row.findViewById(R.id.download_title)).getText().toString());
        // 512 bytes of 2048 renders through DownloadAdapter as "512 / 2048 bytes".
        assertEquals("512 / 2048 bytes", ((TextView) row.findViewById(R.id.download_detail)).getText().toString());
    }

    @Test
    public void activeTabShowsItsEmptyLayoutWithoutDownloads() {
        // With nothing queued, the empty layout shows and the list is hidden.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noactivedownloadlayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.active_downloads_list_view).getVisibility());
    }

    @Test
    public void completedTabShowsItsEmptyLayoutThenListsDownloadsNewestFirstWhenShown() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodownloadlayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.downloadlayout).getVisibility());

        // These rows are added after start-up, so they appear only because the tab reloads when it
        // is shown.
        DownloadDatabase database = new DownloadDatabase(activity);
        database.addDownload("first.mp4", "/movies/first.mp4");
        database.addDownload("second.mp4", "/movies/second.mp4");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.downloadlayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nodownloadlayout).getVisibility());
        RecyclerView list = activity.findViewById(R.id.lstStudentDetails);
        CompletedDownloadAdapter adapter = (CompletedDownloadAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        CompletedDownloadAdapter.Holder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        // Position 0 holds second.mp4, the later insert, although getDownloads returns the oldest
        // first.
        assertEquals("second.mp4", holder.name.getText().toString());
        assertEquals("/movies/second.mp4", holder.path.getText().toString());
    }

    @Test
    public void completedTabChosenBeforeTheFirstLayoutOpensWithoutACrash() {
        // A full start and destroy runs first, so the second activity begins with whatever static
        // state the first one left behind.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        MainActivity activity = controller.start().resume().visible().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodownloadlayout).getVisibility());
    }

    public static void clickEnable(MainActivity activity) {
        // The snackbar appears through posted work, so the main looper is drained before its
        // action view exists.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    @Test
    public void storagePermissionIsAskedAtStartAndAgainFromTheSnackbarAfterARefusal() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);

        // Simulates the user refusing both permissions, after which the activity offers a snackbar
        // whose action asks again.
        activity.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        clickEnable(activity);
        ShadowActivity.PermissionsRequest askedAgain = shadowOf(activity).getLastRequestedPermission();
        // A different request object shows that a second request was made, rather than the first
        // one being read twice.
        assertNotSame(asked, askedAgain);
        assertArrayEquals(STORAGE, askedAgain.requestedPermissions);
    }

    @Test
    public void grantedPermissionBringsNoSnackbar() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // With both permissions granted, no snackbar action view exists.
        assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_action));
    }

    @Test
    public void whereTheSystemWantsAReasonTheSnackbarAsksInstead() {
        for (String permission : STORAGE) {
            // When a rationale is wanted, the activity shows the snackbar instead of asking at
            // once, so nothing is requested until the snackbar action is clicked.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        clickEnable(activity);
        // Comparing as lists makes a failing assertion print the contents.
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
