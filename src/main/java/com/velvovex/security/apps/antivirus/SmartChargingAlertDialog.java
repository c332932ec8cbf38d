/*
 * Shows a dialog from layout l9 with two buttons: one reports an open choice to the OpenListener
 * given through setOpenListener, the other dismisses the dialog. Both buttons log an analytics
 * event tagged with the result.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class SmartChargingAlertDialog extends AlertDialog {
    private OpenListener openListener;

    public SmartChargingAlertDialog(Context context) {
        super(context);
    }

    public void setOpenListener(OpenListener openListener) {
        this.openListener = openListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l9);
        findViewById(R.id.wb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set before or after the dialog
                // is shown. With none set, only the event is logged, and this handler does not
                // dismiss the dialog.
                if (openListener != null) {
                    openListener.onOpen();
                }
                Analytics.logEventWithParams("OpenSmartChargingAlert_Shown", "result", "open");
            }
        });
        findViewById(R.id.aly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEventWithParams("OpenSmartChargingAlert_Shown", "result", "cancel");
                dismiss();
            }
        });
    }

    public interface OpenListener {
        void onOpen();
    }
}
