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
        Collections.reverse(downloads);
        adapter = new CompletedDownloadAdapter(context, downloads);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public  View a(LayoutInflater layoutInflater,
                                          ViewGroup container,
                                          Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.fragment_download_complate_frgment,container,false);
        dbHelper = new DownloadDatabase(k());
        context = k();
        return view;
    }

    @Override
    public void b( Bundle savedInstanceState ) {
        super.b( savedInstanceState );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] perms =
                    {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
            int read = c.i.e.a.a( f() , Manifest.permission.READ_EXTERNAL_STORAGE );
            int write = c.i.e.a.a( f() , Manifest.permission.WRITE_EXTERNAL_STORAGE );
            if( (read + write) != PackageManager.PERMISSION_GRANTED ) {
                if( !c.i.d.a.a( f() , Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        !c.i.d.a.a( f() , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    a(perms,123);

                } else {
                    Snackbar snackbar = Snackbar.a(f().findViewById(android.R.id.content), "Please Grant Permissions to upload profile photo",
                            Snackbar.LENGTH_INDEFINITE);
                    snackbar.a("ENABLE",new PermissionRetryListener(this));
                    snackbar.f();
                }
            }
        }
    }



    @Override
    public void c( boolean isVisibleToUser ) {
        if(isVisibleToUser){
            refreshList();
        }
    }

    @Override
    public void a( int requestCode , String[] permissions , int[] grantResults ) {
        switch( requestCode )
        {
            case 123:{
                if( grantResults.length > 0){
                    boolean permissionToWriteAccepted = grantResults[1]== PackageManager.PERMISSION_GRANTED;
                    boolean permissionToReadAccepted = grantResults[0]== PackageManager.PERMISSION_GRANTED;
                    if( !permissionToWriteAccepted || !permissionToReadAccepted ) {
                        Snackbar snackbar = Snackbar.a(f().findViewById(android.R.id.content), "Please Grant Permissions to upload profile photo",
                                Snackbar.LENGTH_INDEFINITE);
                        snackbar.a("ENABLE",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                a(new String[]
                                        {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                        , 123);
                            }
                        });
                        snackbar.f();
                    }
                }
            }
        }
    }

    @Override
    public void a( Bundle savedInstanceState ) {
        super.a( savedInstanceState );

        recyclerView = f().findViewById(R.id.lstStudentDetails);
        noDownloadsLayout = f().findViewById(R.id.nodownloadlayout);
        downloadsLayout = f().findViewById(R.id.downloadlayout);
        LinearLayoutManager linearLayoutManagertotal = new LinearLayoutManager(k(),1,false);
        linearLayoutManagertotal.j(1);
        recyclerView.setLayoutManager(linearLayoutManagertotal);
        recyclerView.invalidate();

        refreshList();
    }


}
