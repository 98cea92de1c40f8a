package app.download.ui;

import android.view.View;

import c.b.k.i;

public class DismissDialogListener implements View.OnClickListener {
    public final i dialog;

    public DismissDialogListener( BrowserFragment browserFragment , i create ) {
        dialog = create;
    }

    @Override
    public void onClick( View v ) {
        dialog.dismiss();
    }
}
