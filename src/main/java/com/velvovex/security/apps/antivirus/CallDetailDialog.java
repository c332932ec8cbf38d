package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A missed call's details with call back, block, delete and close. In mode 2, for a caller without
 * a number, only delete and close are offered. The listener's caller closes the dialog.
 */
public class CallDetailDialog extends BaseDialog {

    public interface CallDialogListener {
        void onCallClicked();

        void onBlockClicked();

        void onDeleteClicked();

        void onCloseClicked();
    }

    private CallDialogListener listener;
    private int mode;

    public CallDetailDialog(Context context, String name, String number, String time, String photoUrl, int count) {
        super(context);
        setTitle(TextUtils.isEmpty(name) ? number : name);
        setMessage(context.getResources().getQuantityString(R.plurals.calls_missed_detail, count, number, time, count));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(CallDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        Context context = getContext();
        if (mode != 2) {
            setButton(BUTTON_POSITIVE, context.getString(R.string.calls_call), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCallClicked();
                    }
                }
            });
            setButton(BUTTON_NEUTRAL, context.getString(R.string.calls_block), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onBlockClicked();
                    }
                }
            });
        }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.calls_delete), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDeleteClicked();
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
        super.onCreate(savedInstanceState);
    }
}
