/*
 * Shows a non-cancelable dialog over a translucent window that can appear on the lock screen. One
 * button turns the notification toggle setting off and the other only closes, and both finish the
 * activity without an exit animation.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ToggleAlertActivity extends BaseDialogActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        StatusBarHelper.apply(this);

        View contentView = LayoutInflater.from(this).inflate(R.layout.ik, null);
        contentView.findViewById(R.id.aeg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the toggle setting off before the dialog closes.
                AppSettings.setNotificationToggle(ToggleAlertActivity.this, false);
                dismissDialog();
                finish();
                // Called right after finish so the exit runs without a transition animation.
                overridePendingTransition(0, 0);
                AnalyticsTracker.logTopicEvent("topic-1523342603650-157", "toggle_alert_close_click");
            }
        });
        contentView.findViewById(R.id.aeh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                finish();
                overridePendingTransition(0, 0);
                AnalyticsTracker.logTopicEvent("topic-1523342603650-157", "toggle_alert_cancel_click");
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView);
        builder.setCancelable(false);
        showDialog(builder.create());
        AnalyticsTracker.logTopicEvent("topic-1523342603650-157", "toggle_x_alert_view");
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected int getCurrentTheme() {
        return R.style.m4;
    }
}
