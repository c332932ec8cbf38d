/*
 * Shows a titled dialog with the R.layout.m9 body; its title, message and progress bar views are
 * looked up only when the dialog appears. setTitle, setMessage and setProgress write to those
 * views and do nothing until the show listener has run. Its single button is the negative one,
 * which forwards to the listener given to setPositiveListener.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends AbstractDialogController {

    /**
     * Upper bound of the bar, so a progress of 50 shows it half full.
     */
    private final static int MAX_PROGRESS = 100;
    private String title;
    private TextView titleView;
    private TextView messageView;
    private ProgressBar progressBar;
    /**
     * Called by the negative button, not a positive one, and read at click time, so it may be set
     * after show().
     */
    private DialogInterface.OnClickListener positiveListener;

    public ProgressDialog(Activity activity, String title) {
        super(activity);
        this.title = title;
    }

    @Override
    public Dialog createDialog() {

        BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(getActivity());
        builder.setTitle(title);
        builder.setView(LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.m9, null));
        builder.setNegativeButton(MainApplication.getAppContext().getString(R.string.fa), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                }
            }
        });

        final BaseDialog dialog = builder.create();
        // Each show() builds a new dialog, and this listener rebinds the view fields to that
        // dialog's views and resets the bar to 0 of MAX_PROGRESS.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                     @Override
                                     public void onShow(DialogInterface shownDialog) {
                                         ((BaseDialog) shownDialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ColorCompat.getColor(getActivity(), R.color.jp));
                                         titleView = (TextView) dialog.findViewById(R.id.aqd);
                                         titleView.setTextColor(ThemeColors.getThemeColor());
                                         messageView = (TextView) dialog.findViewById(R.id.aqc);
                                         progressBar = (ProgressBar) dialog.findViewById(R.id.aqb);
                                         if (progressBar != null) {
                                             progressBar.setMax(MAX_PROGRESS);
                                             progressBar.setProgress(0);
                                         }

                                     }
                                 }
        );

        return dialog;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * Only changes the current view; the title field used by createDialog keeps the constructor
     * value, so a later show() displays the original title.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
