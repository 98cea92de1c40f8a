/*
 * Lists the system downloads that are paused, pending or running. onActivityCreated opens a cursor
 * through DownloadHelper.queryActiveDownloads and hands it to a DownloadAdapter, with a
 * placeholder layout shown while the list is empty. onDestroyView closes that cursor, so the
 * cursor lives exactly as long as the view.
 */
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
    public  View onCreateView(LayoutInflater layoutInflater,
                                          ViewGroup container,
                                          Bundle savedInstanceState) {

            View view = layoutInflater.inflate(R.layout.fragment_active_download_process,container,false);
        return view;
    }




    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        cursor = DownloadHelper.queryActiveDownloads(getActivity());
        // Views are looked up through the activity, not the inflated view, so they must already be
        // attached to the activity's hierarchy by this callback.
        listView = getActivity().findViewById(R.id.active_downloads_list_view);
        listView.setEmptyView(getActivity().findViewById(R.id.noactivedownloadlayout));
        adapter = new DownloadAdapter(getActivity(),cursor,true);
        listView.setAdapter(adapter);





    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cursor.close();
    }
}
