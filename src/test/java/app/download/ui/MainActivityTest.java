/*
 * Checks MainActivity's start-up through the browser tab. Covers the three tabs and their
 * fragments, the WebView setup and start page when online, the user agent that AppSettings
 * selects, the offline layout and its refresh button, and a VIEW intent whose link is loaded
 * instead of the start page. Connectivity is switched through the ConnectivityManager shadow that
 * NetworkHelper reads.
 */
package app.download.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.download.config.AppSettings;
import app.download.service.DownloadService;
import com.newphototools.facebookvideodownloader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void restoreSettings() {
        // useNewUserAgent is static and would otherwise leak into later tests.
        AppSettings.useNewUserAgent = false;
    }

    /**
     * Online sets a connected Wi-Fi network; offline sets no active network at all, which
     * NetworkHelper reports as not connected.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static String loadedUrl(MainActivity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        // Returns the last URL given to loadUrl, or null if there was none.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void startOpensThreeTabsWithTheirFragmentsAndViews() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Browser", tabs.getTabAt(0).getText());
        assertEquals("Downloading", tabs.getTabAt(1).getText());
        assertEquals("Downloaded", tabs.getTabAt(2).getText());
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The pager's offscreen limit of 2 makes all three fragments exist right after start.
        assertEquals(3, fragments.size());
        assertNotNull(((BrowserFragment) fragments.get(0)).webView);
        assertNotNull(((ActiveDownloadsFragment) fragments.get(1)).listView.getAdapter());
        // recyclerView is read as a static field of CompletedDownloadsFragment.
        assertNotNull(CompletedDownloadsFragment.recyclerView.getAdapter());
    }

    @Test
    public void onlineBrowserSetsUpTheWebViewLoadsTheStartPageAndStartsTheService() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webcons).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noconnectionlayout).getVisibility());
        WebView webView = activity.findViewById(R.id.webView);
        // The default agent names Android 2.3.5; with useNewUserAgent set, the agent names Android
        // 4.2 instead, as the next test checks.
        assertTrue(webView.getSettings().getUserAgentString().contains("Android 2.3.5"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof BrowserFragment.FacebookWebViewClient);
        assertEquals("https://www.facebook.com", loadedUrl(activity));
        // Starting the browser online starts DownloadService; the shadow records the intent
        // instead of running the service.
        assertEquals(DownloadService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void newUserAgentSettingSendsTheNewerAgent() {
        // Must be set before setupActivity, because the agent is chosen while the browser sets
        // itself up.
        AppSettings.useNewUserAgent = true;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = activity.findViewById(R.id.webView);
        assertTrue(webView.getSettings().getUserAgentString().contains("Android 4.2"));
    }

    @Test
    public void offlineShowsNoConnectionLayoutAndRefreshShowsBrowserOnceOnline() {
        // Set before start, so the browser's first network check already sees no connection.
        setOnline(false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View refresh = activity.findViewById(R.id.refeshbtn);
        assertEquals(View.GONE, activity.findViewById(R.id.webcons).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noconnectionlayout).getVisibility());

        // Refresh while still offline only toasts and keeps the no-connection layout.
        refresh.performClick();
        assertEquals("No Internet Connection Please Turn On Internet ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noconnectionlayout).getVisibility());

        setOnline(true);
        // Once online, refresh swaps to the browser and loads the start page.
        refresh.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webcons).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noconnectionlayout).getVisibility());
        assertEquals("https://www.facebook.com", loadedUrl(activity));
    }

    @Test
    public void sharedLinkIsLoadedInsteadOfTheStartPage() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/watch/?v=42"));
        // The intent's data URI is what gets loaded, in place of the start page.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        assertEquals("https://m.facebook.com/watch/?v=42", loadedUrl(activity));
    }
}
