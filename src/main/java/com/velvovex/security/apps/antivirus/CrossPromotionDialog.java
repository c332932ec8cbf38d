/*
 * Shows a promotion dialog with a close button and an action button. The action button opens the
 * store page for another app through CrossPromotionHelper, dismisses the dialog and reports a
 * click event, so the dialog can be closed only through these two buttons.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class CrossPromotionDialog extends BaseDialog {

    private Context context;

    public CrossPromotionDialog(final Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f6);
        findViewById(R.id.a40).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrossPromotionDialog.this.dismiss();
            }
        });
        findViewById(R.id.a42).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrossPromotionHelper.getInstance();
                CrossPromotionHelper.launchCleanerApp();
                CrossPromotionDialog.this.dismiss();
                MainPageEvents.reportEvent("cross_promotion_btn_clicked");
            }
        });
        // Returning true consumes every key event, including back, so no key can close the dialog.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // Touches outside the dialog are also ignored, leaving the two buttons as the only way
        // out.
        setCanceledOnTouchOutside(false);
    }
}
