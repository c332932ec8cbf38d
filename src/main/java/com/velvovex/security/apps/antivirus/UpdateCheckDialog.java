/*
 * Shows the R.layout.m8 view with one positive button, labelled from R.string.fa, whose click
 * forwards to the confirm listener; EngineUpdater uses that click to abort its engine info check.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;

public class UpdateCheckDialog extends AbstractDialogController {

    private DialogInterface.OnClickListener confirmListener;

    public UpdateCheckDialog(Activity activity) {
        super(activity);
    }

    @Override
    public Dialog createDialog() {

        BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(getActivity());
        builder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.m8, null));
        // The listener field is read at click time, so it can be set after show(); with none set,
        // the click calls nothing here.
        builder.setPositiveButton(getActivity().getString(R.string.fa), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, which);
                }
            }
        });
        BaseDialog dialog = builder.create();
        // The button exists only once the dialog is shown, so its theme color is applied in the
        // show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                     @Override
                                     public void onShow(DialogInterface dialog) {
                                         ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getThemeColor());
                                     }
                                 }
        );

        return dialog;
    }

    public void setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

}
