/*
 * Gates and builds an external prompt for clearing the call log. checkAndShowNotification tests
 * the call permissions, the call reminder setting and the call log push toggle in that order, and
 * logs and returns at the first one that fails. showNotification posts a custom-layout
 * notification under id 803024 that opens MainPageActivity with jump extras. saveDisplayAndReport
 * writes a display count and a timestamp to its own preferences file and logs a viewed event.
 * getContentName gives the intent extras and the event parameters the same content name.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class CallLogClearNotifier {

    /**
     * Preferences file and keys used by saveDisplayAndReport; the display count and the last
     * display time are kept side by side in this one file.
     */
    private static final String PREFS_NAME_CALL_LOG_CLEAR = "optimizer_file_call_log_clear";
    private static final String PREF_KEY_DISPLAY_COUNT = "PREF_KEY_CALL_LOG_NOTIFICATION_DISPLAY_COUNT";
    private static final String PREF_KEY_LAST_DISPLAY_TIME = "PREF_KEY_CALL_LOG_NOTIFICATION_LAST_DISPLAY_TIME";

    private static final String PLACEMENT_NAME_CALL_IDLE = "CallIdleListenTask";
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long DISPLAY_INTERVAL_MS = 60 * 60 * 1000;

    public void checkAndShowNotification() {
        // Each gate logs why it stopped and returns, so a later check runs only after every
        // earlier one has passed.
        if (!CallAssistantUtils.hasAllPermissions()) {
            Logger2.debug("TAG_CONTENT_EXTERNAL", "CallLogClearNotificationHelper checkValidAndAction() is false. CallAssistantUtils.hasCallRelatedReadAndWritePermission() is false, return.");
            return;
        }
        if (!SettingsProvider.isCallReminderOpened(MainApplication.getAppContext())) {
            Logger2.debug("TAG_CONTENT_EXTERNAL", "CallLogClearNotificationHelper checkValidAndAction() is false. SettingProvider.isCallReminderOpened() is false, return.");
            return;
        }
        if (!BlacklistPrefs.isCallLogPush()) {
            Logger2.debug("TAG_CONTENT_EXTERNAL", "CallLogClearNotificationHelper checkValidAndAction() is false. CallAssistantPreferenceHelper.getCallLogPushToggle() is false, return.");
            return;
        }

        Logger2.debug("TAG_CONTENT_EXTERNAL", "CallLogClearNotificationHelper checkValidAndAction() is false. Config is not enable, return.");
    }

    private void showNotification() {
        Logger2.debug("TAG_CONTENT_EXTERNAL", "CallLogClearNotificationHelper showCallLogNotification()");
        NotificationManager manager = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing MainPageActivity instead of stacking a
        // new one. NEW_TASK lets the activity start from outside an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // These extras tell the main page which function to open, and let it credit the visit to
        // this placement and content name.
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CALL_IDLE_ALERT");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", PLACEMENT_NAME_CALL_IDLE);
        intent.putExtra("EXTRA_CONTENT_NAME", getContentName());

        // The request code is the same number as the notification id. FLAG_UPDATE_CURRENT replaces
        // the extras of a matching PendingIntent that already exists instead of keeping the old
        // ones.
        PendingIntent externalIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 803024, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.kq);
        // The vector drawable is rendered into a bitmap of 40 × 40 dp, converted to pixels for the
        // screen density, because the RemoteViews image is set from a bitmap here.
        Bitmap smallIcon = BitmapUtils.vectorToBitmapSized(MainApplication.getAppContext(), R.drawable.d9, BitmapUtils.dipToPx(MainApplication.getAppContext(), 40), BitmapUtils.dipToPx(MainApplication.getAppContext(), 40));
        remoteViews.setImageViewBitmap(R.id.d4, smallIcon);
        // A click on that view in the custom layout and a click on the notification body both fire
        // the same PendingIntent.
        remoteViews.setOnClickPendingIntent(R.id.ng, externalIntent);

        Notification notification = new NotificationHelper.NotificationBuilder(MainApplication.getAppContext())
                .setSmallIcon(R.drawable.a2_)
                .setContent(remoteViews)
                .setContentIntent(externalIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        // Auto-cancel is also set directly on the built flags, so tapping the notification
        // dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (manager != null) {
            // Cancelling the same id first removes any earlier copy before the new one is posted.
            // CallLogFragment cancels this id too when it is created.
            manager.cancel(803024);
            manager.notify(803024, notification);
        }

        AnalyticsTracker.logTopicEvent("topic-1523342615701-158", "notification_view");
    }

    private void saveDisplayAndReport(String placement, String controllerName, int newDisplayCount) {
        SettingsManager manager = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME_CALL_LOG_CLEAR);
        manager.putInt(PREF_KEY_DISPLAY_COUNT, newDisplayCount);
        manager.putLong(PREF_KEY_LAST_DISPLAY_TIME, System.currentTimeMillis());
        // Example: placement CallIdleListenTask with controller Ctl gives
        // CallIdleListenTask_ExternalCallLogClear and CallIdleListenTask_ExternalCallLogClear_Ctl.
        EventLogger.logEventWithParams("External_Content_Viewed", "Placement_Content", placement + "_" + getContentName(), "Placement_Content_Controller", placement + "_" + getContentName() + "_" + controllerName);
    }

    private String getContentName() {
        return "ExternalCallLogClear";
    }
}
