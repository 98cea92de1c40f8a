/*
 * Shows recorded completed downloads in a RecyclerView, one download_row per DownloadItem, with
 * the name in the title view and the file path in the detail view. The adapter keeps the list it
 * was given rather than a copy, so a caller that changes that list must also call RecyclerView's
 * notify methods.
 */
package app.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.model.DownloadItem;
import com.newphototools.facebookvideodownloader.R;

import java.util.ArrayList;

public class CompletedDownloadAdapter extends RecyclerView.Adapter<CompletedDownloadAdapter.Holder> {

    public Context context;
    public ArrayList<DownloadItem> downloads;

    public CompletedDownloadAdapter(Context context, ArrayList<DownloadItem> downloads) {
        this.context = context;
        this.downloads = downloads;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.download_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The position runs from 0 to getItemCount() - 1, so rows appear in the list's own order.
        DownloadItem item = downloads.get(position);
        holder.name.setText(item.name);
        holder.path.setText(item.path);
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView path;

        public Holder(View view) {
            super(view);
            // These are the same download_row ids that DownloadAdapter binds, so both download
            // lists share one row layout.
            name = view.findViewById(R.id.download_title);
            path = view.findViewById(R.id.download_detail);
        }
    }
}
