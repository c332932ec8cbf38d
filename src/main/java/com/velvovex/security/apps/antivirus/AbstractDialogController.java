/*
 * Keeps at most one live dialog per controller: show() asks the subclass's createDialog for a
 * fresh dialog, applies the stored cancelable flag and replaces any dialog already held. isShowing
 * reports whether a reference is held, which a successful show sets and only dismiss clears.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.Dialog;

public abstract class AbstractDialogController {
    private Activity activity;
    private Dialog dialog;
    private boolean cancelable;

    public AbstractDialogController(Activity activity) {
        this.activity = activity;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean show() {
        Dialog dialog = createDialog();
        dialog.setCancelable(cancelable);
        return showDialog(dialog);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public boolean isShowing() {
        return dialog!=null;
    }

    public abstract Dialog createDialog();

    private boolean showDialog(Dialog dialog) {
        // No dialog is shown or replaced once the activity is finishing, and show() then returns
        // false.
        if (activity.isFinishing()) {
                return false;
        }
        dismiss();
        this.dialog = dialog;
        this.dialog.show();
        return true;
    }
}
