/*
 * Click listener that dismisses the given AlertDialog; the BrowserFragment argument is accepted
 * but not stored.
 */
package app.download.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DismissDialogListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogListener( BrowserFragment browserFragment , AlertDialog alertDialog ) {
        dialog = alertDialog;
    }

    @Override
    public void onClick( View v ) {
        dialog.dismiss();
    }
}
