/*
 * Shows a custom-layout alert with two buttons. The first button logs an analytics event, runs the
 * registered OnConfirmCallback and then closes the dialog; the second only closes it. setCallback
 * has to be called before the first button can be pressed, and touches outside the dialog do not
 * cancel it.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ConfirmDialog extends AlertDialog {

    private TextView okButton;
    private TextView cancelButton;
    private OnConfirmCallback callback;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setCallback(OnConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ln);
        okButton = (TextView) findViewById(R.id.amy);
        cancelButton = (TextView) findViewById(R.id.amz);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("QuestionnaireAlert_Clicked_OK");
                // The callback runs before dismiss, so whatever it starts begins while the dialog
                // is still on screen.
                callback.onConfirm();
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
    }

    /**
     * Implemented by the caller to react only to the first button, never to the second.
     */
    public interface OnConfirmCallback {
        void onConfirm();
    }
}
