/*
 * Hosts a WebView on the Facebook mobile site and collects the .mp4 addresses the page loads, so
 * the user can pick one to download. onActivityCreated checks connectivity. If online, it
 * configures the WebView, resets videoLinks and starts DownloadService; otherwise it shows a retry
 * layout that repeats those steps. FacebookWebViewClient keeps navigation inside the listed hosts
 * and, in onLoadResource, appends each detected video URL to the static videoLinks list and
 * toggles the downloadIcon animation. The download button reads that shared list and opens a
 * dialog whose buttons are handled by DismissDialogListener and DownloadVideoListener.
 */
package app.download.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.download.config.AppSettings;
import app.download.model.VideoLink;
import app.download.service.DownloadService;
import androidx.appcompat.app.AlertDialog;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import com.newphototools.facebookvideodownloader.R;

import app.download.util.NetworkHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BrowserFragment  extends Fragment {

    public static final String TAG = BrowserFragment.class.getCanonicalName();

    public Context context;
    public ImageView refreshButton;
    /**
     * Static so the static nested FacebookWebViewClient can animate it without holding a fragment
     * reference.
     */
    public static ImageView downloadIcon;
    public RelativeLayout noConnectionLayout;
    public ConstraintLayout webContainer;


    public String browsingStart;

    public static LinearLayout downloadButton;
    /**
     * Shared between the fragment and FacebookWebViewClient. A fresh list replaces it on each
     * connected start, dropping earlier finds. It is created right after initWebView, and page
     * resources load asynchronously on the UI thread, so the list exists before onLoadResource
     * runs.
     */
    public static List<VideoLink> videoLinks;
    /**
     * Flips on each detected video, so successive detections alternate between the begin and
     * finish animations.
     */
    public static boolean animationRunning = false;
    /**
     * Holds the most recent detected video URL; every later detection overwrites it.
     */
    public static String currentVideoUrl;
    public WebView webView;



    @Override
    public  View onCreateView(LayoutInflater layoutInflater,
                        ViewGroup container,
                        Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.fragment_main,container,false);
        context = getActivity();
            return view;
        }




    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        webContainer = getActivity().findViewById(R.id.webcons);
        noConnectionLayout = getActivity().findViewById(R.id.noconnectionlayout);
        refreshButton = getActivity().findViewById(R.id.refeshbtn);
        downloadIcon = getActivity().findViewById(R.id.downloading);


        webView = getActivity().findViewById(R.id.webView);
        if(NetworkHelper.isConnected(context) ){
            webContainer.setVisibility(View.VISIBLE);
            noConnectionLayout.setVisibility(View.GONE);
            AppSettings.currentPlatform = "facebook";
            initWebView();
            videoLinks = new ArrayList<>();
            // Starting rather than binding keeps the service running independently of this
            // fragment until it is stopped.
            getActivity().startService(new Intent(context,DownloadService.class));
        } else{
            webContainer.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.VISIBLE);
            // The retry button repeats the connected setup only if the network is now available.
            // Otherwise it keeps the no-connection layout and shows a toast, so it can be pressed
            // again.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if(NetworkHelper.isConnected(context) ){
                        webContainer.setVisibility(View.VISIBLE);
                        noConnectionLayout.setVisibility(View.GONE);
                        AppSettings.currentPlatform = "facebook";
                        browsingStart = "https://www.facebook.com";
                        initWebView();
                        videoLinks = new ArrayList<>();
                        getActivity().startService(new Intent(context,DownloadService.class));
                    }else{
                        webContainer.setVisibility(View.GONE);
                        noConnectionLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context,"No Internet Connection Please Turn On Internet ",Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }

        downloadButton = getActivity().findViewById(R.id.download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoLinks can still be null when no connected start has happened yet, which
                // this check covers along with an empty list.
                if (videoLinks == null || videoLinks.size() == 0) {
                    Toast.makeText(getActivity(), "No video found yet", Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    LayoutInflater inflater = getLayoutInflater();
                    final View myView = inflater.inflate(R.layout.links_dialog, null);
                    dialogBuilder.setView(myView);



                    TextView nameofVideo = myView.findViewById(R.id.nameofvideo);
                    // Only the "facebook" platform sets a title; for any other value the layout's
                    // own text stays.
                    if(AppSettings.currentPlatform.equals("facebook")){
                        nameofVideo.setText("Facebook Video Download");
                    }

                    Button cancel = myView.findViewById(R.id.cancle);
                    // The dialog is created before the listeners so both buttons can close it.
                    final AlertDialog alertDialog = dialogBuilder.create();

                    cancel.setOnClickListener(new DismissDialogListener(BrowserFragment.this,alertDialog));
                    Button download = myView.findViewById(R.id.downvideo);
                    download.setOnClickListener(new DownloadVideoListener(BrowserFragment.this,alertDialog));
                    alertDialog.show();
                }
            }
        });
    }




    /**
     * Configures the WebView and loads the first page. An http or https link delivered to the
     * activity with ACTION_VIEW opens directly; anything else opens the Facebook home page.
     */
    public final void initWebView() {

        WebViewClient viewClient = new FacebookWebViewClient(context);

        // AppSettings.useNewUserAgent picks one of two fixed user-agent strings.
        if (AppSettings.useNewUserAgent) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.2; ru-ru; HTC_DesireHD_A9191 Build/GRJ90) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.");
        } else {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.3.5; ru-ru; HTC_DesireHD_A9191 Build/GRJ90) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.");
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(new FacebookWebViewClient.VideoChromeClient(getActivity()));
        // Passing true also removes the cached files on disk, not only the in-memory cache.
        webView.clearCache(true);
        // CookieSyncManager.createInstance must run before getInstance is called. Accepting
        // cookies lets a signed-in session persist across page loads.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
        // Scale 1, together with wide viewport and overview mode, makes the page start fully
        // zoomed out to fit the screen.
        webView.setInitialScale(1);

        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // The scheme is read only when data exists, so a launch without a data URI falls through
        // to the default page.
        String scheme = data != null ? data.getScheme() : null;
        if (Intent.ACTION_VIEW.equals(action) && data != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            webView.loadUrl(data.toString());
        } else {
            webView.loadUrl("https://www.facebook.com");
        }
    }


    /**
     * Static nested, so it holds no fragment reference. It reaches the fragment's state only
     * through the static fields downloadIcon, videoLinks, currentVideoUrl and animationRunning.
     */
    public static class FacebookWebViewClient extends WebViewClient {

        public Context context;

        public FacebookWebViewClient(Context ctx) {
            context = ctx;
        }

        /**
         * Older callback that takes a string URL. Both overloads funnel into handleUrl, so old and
         * new WebView versions apply the same rules: true cancels the navigation, false lets the
         * WebView load it.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return handleUrl(uri);
        }

        @Override
        @SuppressLint("NewApi")
        public boolean shouldOverrideUrlLoading(WebView wView, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUrl(uri);
        }

        // Blocks intent links, links without a host, hosts outside Facebook and its CDNs, and direct mp4 links.
        public final boolean handleUrl(Uri uri) {
            String path = uri.getPath();
            String url = uri.toString();

            if (url.startsWith("intent://") || uri.getHost() == null) {
                return true;
            }

            // contains also matches subdomains such as m.facebook.com or video.xx.fbcdn.net, and
            // any host that merely includes this text.
            if (uri.getHost().contains("facebook.com") ||
                    uri.getHost().contains("fbcdn.net") ||
                    uri.getHost().contains("akamaihd.net") ||
                    uri.getHost().contains("edgesuite.net")) {
                // Video addresses on allowed hosts are refused as navigations. onLoadResource
                // still captures them when the page loads them as resources.
                if (path.endsWith(".mp4") || path.endsWith(".mp4/")) {
                    Log.e(TAG, url);
                    return true;
                } else {
                    Log.e(TAG, url);
                    return false;
                }
            }
            Log.e(TAG, url);
            // Every other host is refused, so links that leave the listed domains do nothing.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            try {
                final URL u = new URL(url);
                String path = u.getPath();
                if (path.endsWith(".mp4") || path.endsWith(".mp4/")) {
                    Log.e(TAG, url);
                    Log.e(TAG, url);
                    Log.e(TAG, url);
                    currentVideoUrl = url;
                    if (url.length() > 0) {
                        // The first detection starts the begin animation at once. The next one
                        // schedules the finish animation 5000 ms later on downloadIcon's thread,
                        // and so on, alternating.
                        if (animationRunning) {
                            downloadIcon.postDelayed(new Runnable() {
                                public void run() {
                                    AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat.create(context , R.drawable.avd_downloading_finish);
                                    downloadIcon.setImageDrawable(avd);
                                    avd.start();
                                }
                            }, 5000);

                        } else {
                            AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat.create(context , R.drawable.avd_downloading_begin);
                            downloadIcon.setImageDrawable(avd);
                            avd.start();




                        }
                        animationRunning = !animationRunning;
                    }
                    // Every text field of the VideoLink gets the same URL, and the flag is false.
                    // The same video loaded twice is added twice.
                    videoLinks.add(new VideoLink(url, url, url, url,
                            url, url, false));
                    Log.e(TAG, videoLinks.get(videoLinks.size() - 1).url);
                    Log.e("tag1", "video found " + url);
                }
            } catch (MalformedURLException e) {
                // Resource URLs that fail to parse are skipped after the stack trace is printed.
                e.printStackTrace();
            }
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the error description in a toast, then replaces the page with an inline HTML
            // message so the WebView shows readable text instead of a broken page.
            Toast.makeText(context, "No Internet Connection . . . "+description, Toast.LENGTH_LONG).show();
            view.loadData("<html><body> No Internet connection or the webpage is not available!</body></html>", "text/html", null);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }



        /**
         * Stores the activity but overrides nothing, so WebChromeClient's default behaviour
         * applies.
         */
        public static class VideoChromeClient extends WebChromeClient {
            public FragmentActivity activity;

            public VideoChromeClient(FragmentActivity browserActivity) {
                activity = browserActivity;
            }


        }


    }

}
