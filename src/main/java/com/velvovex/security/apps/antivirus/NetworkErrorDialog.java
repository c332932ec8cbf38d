package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Says that the wallpapers can't be loaded without a network; OK closes it.
 */
public class NetworkErrorDialog extends AlertDialog {

    public NetworkErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.locker_network_error_title);
        setMessage(getContext().getString(R.string.locker_network_error_message));
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.locker_network_error_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
        super.onCreate(savedInstanceState);
    }
}
