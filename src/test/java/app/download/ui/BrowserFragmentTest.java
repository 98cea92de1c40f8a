/*
 * Drives BrowserFragment through the FacebookWebViewClient it installs and through its download
 * button. Covers which URLs stay in the WebView, how loaded video resources are recorded and
 * animate the icon, the inline error page, and the links dialog that hands the newest video to the
 * DownloadManager. Each test gets a new activity, and the client is taken from the WebView's
 * shadow so its callbacks can be called directly.
 */
package app.download.ui;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.download.database.DownloadDatabase;
import app.download.model.DownloadItem;
import com.newphototools.facebookvideodownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {

    /**
     * A video CDN address with a query string, used as the video found most recently.
     */
    public static final String VIDEO = "https://video.xx.fbcdn.net/v/t42/clip.mp4?efg=1";

    public MainActivity activity;
    public WebView webView;
    public WebViewClient client;

    @Before
    public void start() {
        // animationRunning is static and would otherwise keep its value from the previous test.
        BrowserFragment.animationRunning = false;
        activity = Robolectric.setupActivity(MainActivity.class);
        webView = activity.findViewById(R.id.webView);
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Clicks the download button and returns the dialog it opened; this gives a dialog only after
     * a video has been found.
     */
    public Dialog openLinksDialog() {
        activity.findViewById(R.id.download).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void linkRulesKeepOnlyFacebookPagesInTheWebView() {
        // True means the WebView does not load the URL itself. Intent links, other sites, video
        // files, mailto and tel are held back, while m.facebook.com pages and static fbcdn files
        // return false and load in place.
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://video/42#Intent;scheme=fb;end"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/page"));
        assertTrue(client.shouldOverrideUrlLoading(webView, VIDEO));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://scontent.akamaihd.net/clip.mp4/"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://m.facebook.com/watch/?v=42"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://static.xx.fbcdn.net/rsrc.php/app.js"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:someone@example.com"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+15550100"));
    }

    @Test
    public void loadedVideosAreRecordedAndTheIconAnimatesBeginThenFinish() {
        ImageView icon = activity.findViewById(R.id.downloading);
        // A script from the static fbcdn host is not a video, so nothing is recorded.
        client.onLoadResource(webView, "https://static.xx.fbcdn.net/rsrc.php/app.js");
        assertTrue(BrowserFragment.videoLinks.isEmpty());

        // The first video sets currentVideoUrl, is appended to videoLinks, and starts the begin
        // animation.
        client.onLoadResource(webView, VIDEO);
        assertEquals(VIDEO, BrowserFragment.currentVideoUrl);
        assertEquals(VIDEO, BrowserFragment.videoLinks.get(0).url);
        Drawable begin = icon.getDrawable();
        assertTrue(begin instanceof AnimatedVectorDrawableCompat);
        assertTrue(BrowserFragment.animationRunning);

        // A second video arriving while the begin animation runs clears animationRunning.
        client.onLoadResource(webView, "https://video.xx.fbcdn.net/v/t43/next.mp4");
        assertEquals(2, BrowserFragment.videoLinks.size());
        assertFalse(BrowserFragment.animationRunning);
        // Runs main-thread work posted up to five seconds ahead; after that the icon holds a
        // different animated drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(icon.getDrawable() instanceof AnimatedVectorDrawableCompat);
        assertNotSame(begin, icon.getDrawable());
    }

    @Test
    public void pageErrorToastsAndShowsAnInlinePage() {
        // The toast text joins a fixed prefix and the error description.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://m.facebook.com/");
        assertEquals("No Internet Connection . . . net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        // The fallback page is loaded as data rather than by URL, which is why getLastLoadData
        // holds it.
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("No Internet connection or the webpage is not available!"));
    }

    @Test
    public void downloadButtonToastsWithoutVideoElseOpensTheLinksDialogWhoseCancelCloses() {
        // With videoLinks empty, the button only toasts and opens no dialog.
        activity.findViewById(R.id.download).performClick();
        assertEquals("No video found yet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        client.onLoadResource(webView, VIDEO);
        Dialog dialog = openLinksDialog();
        assertTrue(dialog.isShowing());
        // The dialog title is fixed text, not the video's name.
        assertEquals("Facebook Video Download", ((TextView) dialog.findViewById(R.id.nameofvideo)).getText().toString());
        // The cancel button closes the dialog.
        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogDownloadHandsTheNewestVideoToTheDownloadManagerAndRecordsIt() {
        // Two videos are found so that the test can show the later one, VIDEO, is the one queued.
        client.onLoadResource(webView, "https://video.xx.fbcdn.net/v/t41/older.mp4");
        client.onLoadResource(webView, VIDEO);
        Dialog dialog = openLinksDialog();
        dialog.findViewById(R.id.downvideo).performClick();
        assertFalse(dialog.isShowing());

        // The save folder is read from the MyApp_Settings preferences under key, and it must
        // already be set by the time the download is queued.
        String folder = activity.getSharedPreferences("MyApp_Settings", 0).getString("key", "");
        assertTrue(folder.length() > 0);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        // Exactly one request is queued; older.mp4 is not among them.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(VIDEO, cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)));
        String file = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
        cursor.close();
        // The local URI is a file URI inside that folder and ends in .mp4, matching the
        // timestamped name DownloadVideoListener builds.
        assertTrue(file, file.startsWith("file://" + folder + "/") && file.endsWith(".mp4"));

        ArrayList<DownloadItem> recorded = new DownloadDatabase(activity).getDownloads();
        assertEquals(1, recorded.size());
        // The database keeps the plain file path, so the file URI must end with it.
        assertTrue(file.endsWith(recorded.get(0).path));
    }
}
