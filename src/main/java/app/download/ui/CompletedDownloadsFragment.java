/*
 * Shows the finished downloads recorded in DownloadDatabase in a RecyclerView, newest first, or an
 * empty-state layout when there are none. Views, adapter, context and database are held in static
 * fields so refreshList can be called without an instance. onCreateView sets the database and
 * context, onActivityCreated binds the views and does the first load, and onDestroyView clears
 * them all. Becoming visible in a pager reloads the list. onCreate asks for external storage read
 * and write permission on Android 6.0 and later, with a snackbar to retry.
 */
package app.download.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.download.adapter.CompletedDownloadAdapter;
import app.download.database.DownloadDatabase;
import app.download.model.DownloadItem;
import com.newphototools.facebookvideodownloader.R;

import java.util.ArrayList;
import java.util.Collections;

public class CompletedDownloadsFragment extends Fragment {

    public static RecyclerView recyclerView;
    public static CompletedDownloadAdapter adapter;
    public static LinearLayout noDownloadsLayout;
    public static RelativeLayout downloadsLayout;
    public static ArrayList<DownloadItem> downloads;
    public static Context context;
    /**
     * These statics are set only between onCreateView/onActivityCreated and onDestroyView.
     * refreshList may only run inside that window.
     */
    public static DownloadDatabase dbHelper;

    // Reloads the completed downloads, newest first.
    public static void refreshList() {
        downloads = dbHelper.getDownloads();
        if (downloads.size() == 0) {
            noDownloadsLayout.setVisibility(View.VISIBLE);
            downloadsLayout.setVisibility(View.GONE);
        } else {
            noDownloadsLayout.setVisibility(View.GONE);
            downloadsLayout.setVisibility(View.VISIBLE);
        }
        // Reversal comes after the empty check, so the visibility choice does not depend on it.
        // For example, [a, b, c] from the database is shown as c, b, a.
        Collections.reverse(downloads);
        // A new adapter replaces the old one on every refresh instead of notifying it of changes.
        adapter = new CompletedDownloadAdapter(context, downloads);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public  View onCreateView(LayoutInflater layoutInflater,
                                          ViewGroup container,
                                          Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.fragment_download_complate_frgment,container,false);
        dbHelper = new DownloadDatabase(getContext());
        context = getContext();
        return view;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Runtime permissions exist only from API 23 (M); older versions grant them at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] perms =
                    {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
            int read = ContextCompat.checkSelfPermission( getActivity() , Manifest.permission.READ_EXTERNAL_STORAGE );
            int write = ContextCompat.checkSelfPermission( getActivity() , Manifest.permission.WRITE_EXTERNAL_STORAGE );
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
            // are granted. For example, granted read (0) plus denied write (-1) gives -1.
            if( (read + write) != PackageManager.PERMISSION_GRANTED ) {
                // If neither permission needs a rationale, the request is made directly. If either
                // does, a snackbar explains, and its ENABLE action asks again through
                // PermissionRetryListener.
                if( !ActivityCompat.shouldShowRequestPermissionRationale( getActivity() , Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale( getActivity() , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    // Fragment.requestPermissions routes the answer to this fragment's
                    // onRequestPermissionsResult with code 123.
                    requestPermissions(perms,123);

                } else {
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Please Grant Permissions to upload profile photo",
                            Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("ENABLE",new PermissionRetryListener(this));
                    snackbar.show();
                }
            }
        }
    }



    @Override
    public void setUserVisibleHint( boolean isVisibleToUser ) {
        // Called by pager adapters when the page's visibility changes. The null check skips the
        // refresh before onActivityCreated has bound the views or after onDestroyView has cleared
        // them.
        if(isVisibleToUser && recyclerView != null){
            refreshList();
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode , String[] permissions , int[] grantResults ) {
        switch( requestCode )
        {
            case 123:{
                // Indexes follow the order of the requested array: 0 is read and 1 is write. An
                // empty result array, which Android delivers when the request is interrupted, is
                // ignored.
                if( grantResults.length > 0){
                    boolean permissionToWriteAccepted = grantResults[1]== PackageManager.PERMISSION_GRANTED;
                    boolean permissionToReadAccepted = grantResults[0]== PackageManager.PERMISSION_GRANTED;
                    // If either permission was refused, the snackbar returns, and ENABLE asks for
                    // both again with the same code. This repeats until both are granted or the
                    // user stops.
                    if( !permissionToWriteAccepted || !permissionToReadAccepted ) {
                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Please Grant Permissions to upload profile photo",
                                Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("ENABLE",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                requestPermissions(new String[]
                                        {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                        , 123);
                            }
                        });
                        snackbar.show();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        recyclerView = getActivity().findViewById(R.id.lstStudentDetails);
        noDownloadsLayout = getActivity().findViewById(R.id.nodownloadlayout);
        downloadsLayout = getActivity().findViewById(R.id.downloadlayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.invalidate();

        // The first load comes only after the views and layout manager are set, because
        // refreshList touches all of them.
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the statics drops the references to the destroyed views and the context. It
        // also makes setUserVisibleHint skip refreshing until the views are bound again.
        recyclerView = null;
        adapter = null;
        noDownloadsLayout = null;
        downloadsLayout = null;
        downloads = null;
        context = null;
        dbHelper = null;
    }

}
