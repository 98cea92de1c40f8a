/*
 * Wraps the system DownloadManager and a DownloadDatabase for one FragmentActivity, and resolves a
 * save directory that it stores in the "MyApp_Settings" preferences under "key". The static
 * queryActiveDownloads returns a cursor over paused, pending and running system downloads, which
 * the active-downloads list reads. The inner FileDownloadTask streams a URL straight to a file. It
 * builds the target path from that same preference and the outer fileName, so fileName must be set
 * before execute. Because the task is an inner class, an outer instance exists, and its
 * constructor has already seeded the preference.
 */
package app.download.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.download.database.DownloadDatabase;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadHelper
{
    /**
     * Static, so each new DownloadHelper overwrites the manager that all instances share.
     */
    public static DownloadManager downloadManager;
    public DownloadDatabase database;

    public FragmentActivity activity;
    public String videoUrl;
    public String videoTitle;
    public String fileName;
    public String savePath;
    /**
     * Starts at -1, meaning no download id has been assigned.
     */
    public long downloadId = -1;
    public static final String TAG = DownloadHelper.class.getCanonicalName();

    @SuppressLint("WrongConstant")
    public DownloadHelper(FragmentActivity activity) {
        this.activity = activity;
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        database = new DownloadDatabase(activity);
        SharedPreferences settings = activity.getSharedPreferences("MyApp_Settings", 0);
        // Falls back to the app-specific Movies directory on external storage. Writing the value
        // straight back makes sure the preference exists when FileDownloadTask reads it.
        savePath = settings.getString("key", activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath());
        settings.edit().putString("key", savePath).apply();
    }


    @SuppressLint("WrongConstant")
    public static Cursor queryActiveDownloads(Activity context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The status constants are bit flags, so OR-ing them matches any of the three states. The
        // caller owns the returned cursor and must close it.
        return downloadManager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING));
    }


    public class FileDownloadTask extends AsyncTask<String, String, String> {

        public String filePath = "";
        protected final String doInBackground(String... urls) {
            try {

                String path = activity.getSharedPreferences("MyApp_Settings", 0).getString("key", "");
                Log.e(TAG,path);
                 filePath = path + "/" + fileName;
                Log.e(TAG,filePath);

                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server does not send a length, and that
                // turns off the progress reporting below.
                int fileLength = connection.getContentLength();
                // Reads through url.openStream rather than the connection above.
                // try-with-resources closes both streams even when a read or write throws.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(filePath)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percentage sent as a string: 512000 of 1024000 bytes gives "50". total
                        // is a long, so total * 100 does not overflow for large files.
                        if (fileLength > 0) publishProgress("" + (int) ((total * 100) / fileLength));

                        output.write(data, 0, count);
                    }
                    output.flush();
                }
            } catch (Exception e) {
                Log.e(TAG + "Error: ", "" + e.getMessage());
                // A null result marks failure. Any partly written file stays at the path that was
                // built.
                filePath = null;
            }
            return filePath;
        }

        protected final void onProgressUpdate(String... progress) {

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected final void onPostExecute(String result) {

        }
    }


}
