/*
 * Dialog fragment that shows a dialog supplied through newInstance. It forwards cancel events to
 * an optional listener. If no dialog was set, it turns off dialog display.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ErrorDialogFragment extends BaseDialogFragment
{

    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;

    public ErrorDialogFragment()
    {
        dialog = null;
        cancelListener = null;
    }

    public static ErrorDialogFragment newInstance(Dialog dialog)
    {
        return newInstance(dialog, null);
    }

    public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener listener)
    {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        // The dialog's own cancel and dismiss listeners are cleared, so the fragment's onCancel is
        // the only cancel path this class sets up.
        Object checkedDialog = Checks.checkNotNull(dialog, "Cannot display null dialog");
        ((Dialog) (checkedDialog)).setOnCancelListener(null);
        ((Dialog) (checkedDialog)).setOnDismissListener(null);
        fragment.dialog = ((Dialog) (checkedDialog));
        // A null listener leaves the field null, and onCancel then does nothing.
        if(listener != null)
            fragment.cancelListener = listener;
        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        if(cancelListener != null)
            cancelListener.onCancel(dialoginterface);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
        // A fragment built with the no-argument constructor has no dialog. It stops showing as a
        // dialog and returns null.
        if(dialog == null)
            setShowsDialog(false);
        return dialog;
    }

    @Override
    public void show(BaseFragmentManager fragmentmanager, String s)
    {
        super.show(fragmentmanager, s);
    }
}
