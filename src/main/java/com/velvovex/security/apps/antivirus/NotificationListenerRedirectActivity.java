package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * An invisible step in front of the system notification-access settings: launch() opens the
 * settings through it, and requestFinish() closes it once access is granted, which brings the
 * user back out of the settings into the app.
 */
public class NotificationListenerRedirectActivity extends Activity {

    private static NotificationListenerRedirectActivity current;
    private boolean settingsOpened;

    public static void launch() {
        Intent intent = new Intent(AppContext.getAppContext(), NotificationListenerRedirectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getAppContext().startActivity(intent);
    }

    public static void requestFinish() {
        if (current != null) {
            current.finishActivity(1);
            current.finish();
            current = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        try {
            startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 1);
            settingsOpened = true;
        } catch (RuntimeException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings leaves this step too.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }
}
