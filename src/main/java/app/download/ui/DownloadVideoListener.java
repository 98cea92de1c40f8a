/*
 * Click handler for the download button in the links dialog. It queues the newest found video with
 * the system DownloadManager into the helper's save folder, records the title and path in
 * DownloadDatabase, and closes the dialog.
 */
package app.download.ui;

import android.app.DownloadManager;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.download.service.DownloadHelper;

import java.io.File;

public class DownloadVideoListener implements View.OnClickListener {
    public final BrowserFragment fragment;
    public final AlertDialog dialog;

    public DownloadVideoListener( BrowserFragment browserFragment , AlertDialog alertDialog ) {
        fragment = browserFragment;
        dialog = alertDialog;
    }

    // Hands the newest found video to the DownloadManager and records it.
    @Override
    public void onClick( View v ) {
        DownloadHelper helper = new DownloadHelper(fragment.getActivity());
        // Takes the last entry of the shared static list: with older.mp4 found before clip.mp4,
        // clip.mp4 is fetched. An empty list would throw here.
        helper.videoUrl = BrowserFragment.videoLinks.get(BrowserFragment.videoLinks.size() - 1).url;
        // A name built from the millisecond clock keeps saved files apart, and the same name also
        // serves as the download's title.
        helper.fileName = "video_" + System.currentTimeMillis() + ".mp4";
        helper.videoTitle = helper.fileName;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(helper.videoUrl));
        request.setTitle(helper.videoTitle);
        File file = new File(helper.savePath, helper.fileName);
        request.setDestinationUri(Uri.fromFile(file));
        helper.downloadId = DownloadHelper.downloadManager.enqueue(request);
        // The row is recorded as soon as the download is queued, not when it finishes.
        helper.database.addDownload(helper.videoTitle, file.getPath());
        dialog.dismiss();
    }
}
