package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Details of a blocked number: its name and number, with a call, an unblock and a cancel choice.
 * Type 1 is a number on the blacklist. The listener's caller closes the dialog.
 */
public class BlockedNumberDialog extends BaseDialog {

    public interface BlockedNumberDialogListener {
        /** Calls the number. */
        void onUnblockNumber();

        void onEdit();

        void onUnblock();

        void onCancel();
    }

    private BlockedNumberDialogListener listener;
    private int dialogType;

    public BlockedNumberDialog(Context context, String title, String number, String time, String iconUrl, int themeResId) {
        super(context, themeResId);
        setTitle(TextUtils.isEmpty(title) ? number : title);
        setMessage(TextUtils.isEmpty(time) ? number : number + "\n" + time);
        setButton(BUTTON_POSITIVE, context.getString(R.string.calls_call), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onUnblockNumber();
                }
            }
        });
        setButton(BUTTON_NEUTRAL, context.getString(R.string.calls_unblock), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onUnblock();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setListener(BlockedNumberDialogListener listener) {
        this.listener = listener;
    }
}
