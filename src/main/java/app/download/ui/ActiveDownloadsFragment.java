package app.download.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.download.adapter.DownloadAdapter;
import app.download.service.DownloadHelper;
import com.newphototools.facebookvideodownloader.R;

public class ActiveDownloadsFragment extends Fragment {

    public ListView listView;
    public Cursor cursor;
    public DownloadAdapter adapter;



    @Override
    public  View a(LayoutInflater layoutInflater,
                                          ViewGroup container,
                                          Bundle savedInstanceState) {

            View view = layoutInflater.inflate(R.layout.fragment_active_download_process,container,false);
        return view;
    }




    @Override
    public void a( Bundle savedInstanceState ) {
        super.a( savedInstanceState );

        cursor = DownloadHelper.queryActiveDownloads(f());
        listView = f().findViewById(R.id.active_downloads_list_view);
        listView.setEmptyView(f().findViewById(R.id.noactivedownloadlayout));
        adapter = new DownloadAdapter(f(),cursor,true);
        listView.setAdapter(adapter);





    }
}
