/*
 * Builds the main screen as a ViewPager of fragments joined to a TabLayout, which takes its tab
 * labels from the adapter's page titles.
 */
package app.download.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.newphototools.facebookvideodownloader.R;

// The start: the browser, active downloads and completed downloads as three tabs.
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        // Each fragment looks its views up in the activity, so all three are created at start.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.tabs);
        // The tabs are built from the adapter's getCount and getPageTitle, which give Browser,
        // Downloading and Downloaded.
        tabs.setupWithViewPager(pager);
    }

    /**
     * This is an inner class rather than a static one, so getPageTitle can call the activity's
     * getString.
     */
    public class TabsAdapter extends FragmentPagerAdapter {
        public final int[] titles = {R.string.tab_browser, R.string.tab_active, R.string.tab_completed};

        public TabsAdapter( FragmentManager manager ) {
            super(manager);
        }

        @Override
        public Fragment getItem( int position ) {
            switch (position) {
                case 0: return new BrowserFragment();
                case 1: return new ActiveDownloadsFragment();
                // The default branch covers position 2, the only one left, since getCount returns
                // 3.
                default: return new CompletedDownloadsFragment();
            }
        }

        @Override
        public int getCount() {
            // The count comes from titles, so a new tab needs both a title here and a case in
            // getItem.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle( int position ) {
            return getString(titles[position]);
        }
    }
}
