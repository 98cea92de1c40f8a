/*
 * Asserts nothing, so it fails only if starting MainActivity or looking up one of these views
 * throws; the printed lines are there for a person to read.
 */
package app.download;

import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import app.download.ui.MainActivity;
import com.newphototools.facebookvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

// Starts the app in its host (README: mvn -q test -Dtest=AppStart) and prints what the screen shows.
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("tab " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        // A visible webcons container is taken to mean online; otherwise the browser tab shows its
        // no-connection layout.
        boolean online = activity.findViewById(R.id.webcons).getVisibility() == View.VISIBLE;
        System.out.println("browser shows: " + (online ? "web container" : "no-connection layout"));
        WebView webView = activity.findViewById(R.id.webView);
        // Robolectric fetches no page; the shadow only remembers the last URL passed to loadUrl,
        // or null if there was none.
        System.out.println("loaded page: " + shadowOf(webView).getLastLoadedUrl());
    }
}
