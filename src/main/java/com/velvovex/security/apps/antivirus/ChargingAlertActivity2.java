/*
 * Shows a dialog that cannot be cancelled and offers to turn on smart charging. The i9 listener
 * turns the setting on, logs a click and closes. The i4 listener only closes. The back key is
 * ignored, so one of these two views is the only way out. finish() drops the exit animation.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class ChargingAlertActivity2 extends BaseActivity {
    @Override public void onCreate(@NullableArg Bundle bundle) {
        super.onCreate(bundle);

        StatusBarHelper.applyTo(this);

        // The root is null because the view is attached to the dialog through setView rather than
        // to a parent here.
        final View dialog_view = LayoutInflater.from(this)
                .inflate(R.layout.me, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialog_view);
        final Dialog dialog = builder.create();
        // Without this, a touch outside the dialog or the back key would close it and leave the
        // activity open behind it.
        dialog.setCancelable(false);

        showDialog(dialog);

        dialog_view.findViewById(R.id.i9).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // turn on 'smart charging'
                SettingsProvider.applySmartChargingSwitch(
                        ChargingAlertActivity2.this, true, 2);
                // The dialog is dismissed before the activity finishes, so it does not stay
                // attached to a window that is going away.
                dialog.dismiss();
                ChargingAlertActivity2.this.finish();
                // record log
                EventLogger.logEvent("ChargingAlert_Clicked");
            }
        });

        dialog_view.findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                ChargingAlertActivity2.this.finish();
            }
        });

        EventLogger.logEvent("ChargingAlert_Viewed");

        AdSdkHelper.attach(this);
    }

    /**
     * The empty body swallows the back key instead of finishing the activity.
     */
    @Override public void onBackPressed() {
    }

    @Override public void finish() {
        super.finish();
        // Zero for both animations makes every exit immediate.
        overridePendingTransition(0, 0);
    }

    @Override public int getCurrentTheme() {
        return R.style.lm;
    }
}
