/*
 * Builds a title-and-message alert with up to two buttons for AbstractDialogController to show.
 * Each button is added only when its label is non-empty. Its click forwards to whichever listener
 * field is set at the moment of the click, so setPositiveListener and setNegativeListener work
 * before or after show(). Button text colors are applied once the dialog is on screen.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

public class AlertDialogController extends AbstractDialogController {

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Either label may be null or empty to leave that button out, as EngineUpdater does with a
     * null negative label for its one-button notices.
     */
    public AlertDialogController(Activity activity, String title, String message, String positiveText, String negativeText) {
        super(activity);
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    public Dialog createDialog() {

        BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The field is read at click time; with no listener set, this callback does
                    // nothing.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, which);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, which);
                    }
                }
            });
        }

        BaseDialog dialog = builder.create();
        // Buttons can only be looked up once the dialog is shown, so their colors are set in the
        // show listener; the same emptiness checks as above limit this to buttons that were added.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                                     @Override
                                     public void onShow(DialogInterface dialog) {
                                         if (!TextUtils.isEmpty(positiveText)) {
                                             ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getThemeColor());
                                         }
                                         if (!TextUtils.isEmpty(negativeText)) {
                                             ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ColorCompat.getColor(getActivity(), R.color.jp));
                                         }
                                     }
                                 }
        );
        return dialog;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }
}
