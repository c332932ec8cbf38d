package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * A window-less activity that only hosts one dialog at a time, in the theme its subclass gives.
 */
public class BaseDialogActivity extends Activity {

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getCurrentTheme());
        super.onCreate(savedInstanceState);
    }

    /** Replaces the dialog that is showing, if any. */
    public boolean showDialog(Dialog alertDialog) {
        dismissDialog();
        if (isFinishing() || alertDialog == null) {
            return false;
        }
        dialog = alertDialog;
        dialog.show();
        return true;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    protected int getCurrentTheme() {
        return android.R.style.Theme_Translucent_NoTitleBar;
    }
}
