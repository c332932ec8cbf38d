package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before leaving the lock guide: leaving runs the exit action, staying only closes the
 * dialog.
 */
public class ExitDialog extends BaseDialog {

    public ExitDialog(Context context, final Runnable exitAction) {
        super(context);
        setMessage(context.getString(R.string.applock_exit_guide_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.applock_exit_guide_stay), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.applock_exit_guide_leave), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                if (exitAction != null) {
                    exitAction.run();
                }
            }
        });
    }
}
