package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * Shown once after the first app is locked: tells how many apps are protected and offers the
 * intruder selfie, whose camera request is the given action.
 */
public class EnableAppLockDialog extends BaseDialog {

    public EnableAppLockDialog(Context context, List<ApplicationInfo> apps, int lockedCount, final Runnable enableAction) {
        super(context);
        setTitle(context.getResources().getQuantityString(R.plurals.applock_enabled_title, lockedCount, lockedCount));
        setMessage(context.getString(R.string.applock_enable_selfie_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.applock_enable_selfie_action), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                if (enableAction != null) {
                    enableAction.run();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.applock_later), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }
}
