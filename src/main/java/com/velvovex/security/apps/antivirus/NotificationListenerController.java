/*
 * Sends the user to the system notification-listener settings screen when access is missing, then
 * checks once a second until access shows up or two minutes pass. requestPermission either records
 * authorization and switches the organizer on at once, or opens settings and queues two messages
 * on the shared static handler. One is a check that re-queues itself while access is still off.
 * The other is a cancel message that removes any pending check. When a check finds access granted,
 * it takes the same path as the immediate case: it records authorization and switches the
 * organizer on.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

public class NotificationListenerController {
    private static final int MSG_CHECK_PERMISSION = 100;
    private static final int MSG_CANCEL_CHECK = 101;

    private static final long CHECK_INTERVAL_MS = 1000l;
    private static final long RETRY_DELAY_MS = 1000l;
    private static final long TIMEOUT_MS = 2 * 60 * 1000l;

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that first loads
     * this class. Checks stop re-queuing either when access is granted or when the cancel message
     * clears them.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_PERMISSION:
                    if (!NotificationAccessUtils.isNotificationListenerEnabled(MainApplication.getAppContext())) {
                        sendEmptyMessageDelayed(MSG_CHECK_PERMISSION, CHECK_INTERVAL_MS);
                    } else {
                        AuthorizationState.setListenerAuthorized(true);
                        enableService(MainApplication.getAppContext());
                    }
                    break;
                case MSG_CANCEL_CHECK:
                    removeMessages(MSG_CHECK_PERMISSION);
                    break;
            }
        }
    };

    public static void requestPermission(Context context) {
        if (NotificationAccessUtils.isNotificationListenerEnabled(context)) {
            AuthorizationState.setListenerAuthorized(true);
            enableService(context);
        } else {
            // Launching settings is wrapped because startActivity can throw, for example when no
            // activity handles the action. Polling is still started even if the launch fails.
            try {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);
                NotificationOrganizerUtils.markSettingsOpened();
            } catch (Exception e) {
                DebugLog.e("permission notification controler",
                        "start system setting error!");
            }

            // Clearing both messages first lets a repeat call restart the two-minute window.
            // Otherwise polling loops could stack, and an earlier cancel could cut the new window
            // short.
            handler.removeMessages(MSG_CHECK_PERMISSION);
            handler.removeMessages(MSG_CANCEL_CHECK);

            // The first check runs after one second and the cancel after 2 * 60 * 1000 = 120000
            // ms, so a denied request is polled roughly 120 times at most.
            handler.sendEmptyMessageDelayed(MSG_CHECK_PERMISSION, RETRY_DELAY_MS);
            handler.sendEmptyMessageDelayed(MSG_CANCEL_CHECK, TIMEOUT_MS);
        }
    }

    private static void enableService(Context context) {
        NotificationOrganizerUtils.switchOn(context);
    }

}
