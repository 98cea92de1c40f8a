/*
 * Click listener for the snackbar's ENABLE action. It asks the given CompletedDownloadsFragment
 * again for external storage read and write permissions, using code 123 so the fragment's
 * onRequestPermissionsResult handles the answer.
 */
package app.download.ui;

import android.Manifest;
import android.view.View;

public class PermissionRetryListener implements View.OnClickListener {

    public final CompletedDownloadsFragment fragment;

    public PermissionRetryListener( CompletedDownloadsFragment completedDownloadsFragment ) {
        this.fragment = completedDownloadsFragment;
    }

    @Override
    public void onClick( View v ) {
        fragment.requestPermissions(new String[]
                {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , 123);
    }

}
