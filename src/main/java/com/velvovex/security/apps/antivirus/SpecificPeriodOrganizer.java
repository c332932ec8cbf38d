/*
 * Decides whether to post an external notification promoting the notification organizer, and posts
 * it. checkValid runs a chain of checks: the organizer must be off; remote config must enable the
 * content; the configured hour interval must have passed since the last show; the lifetime show
 * count must be below the configured limit; and the current time must fall within today's
 * configured start and end hours. show then saves the count and time, logs a view, and posts a
 * custom notification that opens the main page at the specific-period organizer screen.
 * displayCount carries the incremented count from checkValid to show, so checkValid must run first
 * on the same instance.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.Calendar;

public class SpecificPeriodOrganizer implements PlacementContent {
    private static final String PREFS_NAME = "optimizer_organizer_specific_period";
    private static final String SHOW_COUNT_KEY = "PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_SHOW_COUNT";
    private static final String LAST_SHOW_TIME_KEY = "PREF_KEY_ORGANIZER_LAST_SHOW_TIME";

    /**
     * Loaded from preferences and incremented in isContentValid once the count limit passes, then
     * written back by recordView. If show runs on an instance that never passed the config check,
     * this field still holds 0 and 0 is saved.
     */
    private int displayCount;

    @NonNull
    @Override
    public String getContentKey() {
        return "NotificationOrganizerSpecificPeriodOrganizer";
    }

    @Override
    public void checkValid(PlacementContent.ValidityCallback validityCallback) {
        validityCallback.onValidityChecked(isContentValid());
    }

    private boolean isContentValid() {
        boolean result = false;

        // The content is offered only while the organizer is off.
        if (NotificationOrganizerUtils.isSwitchedOn()) {
            DebugLog.d("EXTERNAL_RR_CONTENT",
                    "OrganizerSpecificPeriodContent isContentValid() has been switched on, result = false, Return!");
        } else if (!ScanServiceBase.getBoolean(false, new String[]{"Application", "ContentRecommendRule",
                "ExternalContent", "NotificationOrganizer", "Enable"})) {
            DebugLog.d("EXTERNAL_RR_CONTENT",
                    "OrganizerSpecificPeriodContent isContentValid() is not enabled in config. result = false, Return!");
        } else {
            SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME);
            displayCount = settings.readInt(SHOW_COUNT_KEY, 0);
            long lastShowTime = settings.readLong(LAST_SHOW_TIME_KEY, 0L);

            int timeIntervalInHour = ScanServiceBase.getInt(0, new String[]{"Application",
                    "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "TimeIntervalInHour"});
            // The 60L forces long arithmetic, so large hour values don't overflow int; 24 hours
            // gives 86400000 ms. When nothing has been stored yet, lastShowTime is 0, so the
            // elapsed time is the whole epoch time and the check passes.
            long timeInterval = timeIntervalInHour * 60L * 60 * 1000;

            if ((System.currentTimeMillis() - lastShowTime) <= timeInterval) {
                DebugLog.d("EXTERNAL_RR_CONTENT",
                        "OrganizerSpecificPeriodContent isContentValid() limited by TimeIntervalInHour, result = false, Return!");
            } else {
                int displayCountLimit = ScanServiceBase.getInt(0, new String[]{"Application", "ContentRecommendRule",
                        "ExternalContent", "NotificationOrganizer", "DisplayCountLimitPerLifeTime"});
                // With the default limit of 0, a count of 0 fails because 0 >= 0, so the content
                // stays invalid unless config sets a positive limit. For example, a limit of 3
                // with a stored count of 2 passes and raises the count to 3.
                if (displayCount >= displayCountLimit) {
                    DebugLog.d("EXTERNAL_RR_CONTENT",
                            "OrganizerSpecificPeriodContent isContentValid() displayCount >= maxDisplayCount, result = false, Return!");
                } else {
                    // Raised in memory before the time-window checks; it is persisted only when
                    // show calls recordView.
                    displayCount++;

                    int startTimePoint = ScanServiceBase.getInt(0, new String[]{"Application",
                            "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "StartTimePoint"});
                    // Start and end are hours of the current day in the device time zone. For
                    // example, start 20 and end 22 accept roughly 20:00 to 22:00 today. A window
                    // such as start 22, end 2 fails the endTime <= startTime check, because both
                    // times fall on the same day.
                    long startTime = getTimeInMillisAt(startTimePoint);
                    if (startTime > System.currentTimeMillis()) {
                        DebugLog.d("EXTERNAL_RR_CONTENT",
                                "OrganizerSpecificPeriodContent isContentValid() startTime > currentTime, result = false, Return!");
                    } else {
                        int endTimePoint = ScanServiceBase.getInt(0, new String[]{"Application",
                                "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "EndTimePoint"});
                        long endTime = getTimeInMillisAt(endTimePoint);
                        if (endTime <= startTime) {
                            DebugLog.d("EXTERNAL_RR_CONTENT",
                                    "OrganizerSpecificPeriodContent isContentValid() endTime < startTime, result = false, Return!");
                        } else if (endTime < System.currentTimeMillis()) {
                            DebugLog.d("EXTERNAL_RR_CONTENT",
                                    "OrganizerSpecificPeriodContent isContentValid() currentTime > endTime, result = false, Return!");
                        } else {
                            DebugLog.d("EXTERNAL_RR_CONTENT",
                                    "OrganizerSpecificPeriodContent isContentValid() result = true.");
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void show() {
        // This content always uses the placement name "UserPresent" and the medium "Notification".
        recordView("UserPresent", "Notification");
        showNotification("UserPresent");
    }

    /**
     * Uses the default time zone. The calendar is lenient by default, so an hour outside 0 to 23
     * rolls into another day; for example, 24 gives midnight at the start of tomorrow. Minutes and
     * seconds are zeroed, but milliseconds keep the current value.
     */
    private long getTimeInMillisAt(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTimeInMillis();
    }

    private void recordView(String placementName, String mediumName) {
        EventLogger.logEventWithParams("External_Content_Viewed",
                "Placement_Content", placementName + "_" + getContentKey(),
                "Placement_Content_Controller", placementName + "_" + getContentKey() + "_" + mediumName);
        // Same file as PREFS_NAME, so the next isContentValid call reads these saved values.
        SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), "optimizer_organizer_specific_period");
        settings.saveInt(SHOW_COUNT_KEY, displayCount);
        settings.saveLong(LAST_SHOW_TIME_KEY, System.currentTimeMillis());
    }

    private void showNotification(String placementName) {
        NotificationManager nm = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
                "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", getContentKey());
        intent.putExtra("EXTRA_ORIGIN_NAME",
                "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME",
                placementName + "_" + getContentKey());

        // The request code matches the notification id. FLAG_UPDATE_CURRENT replaces the extras of
        // any existing pending intent that has the same code.
        PendingIntent pending = PendingIntent.getActivity(MainApplication.getAppContext(),
                803021, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews customRemoteViews = new RemoteViews(
                MainApplication.getAppContext().getPackageName(), R.layout.ks);
        customRemoteViews.setImageViewBitmap(R.id.d4, BitmapUtils.vectorToBitmapSized(
                MainApplication.getAppContext(), R.drawable.jp,
                BitmapUtils.dipToPx(MainApplication.getAppContext(), 40),
                BitmapUtils.dipToPx(MainApplication.getAppContext(), 40)));
        customRemoteViews.setTextViewText(R.id.wq, MainApplication.getAppContext().getString(R.string.rp));

        // A click on this view in the custom layout and a click on the notification itself both
        // fire the same pending intent.
        customRemoteViews.setOnClickPendingIntent(R.id.ng, pending);

        Notification plugNf = new NotificationCompat.Builder(MainApplication.getAppContext())
                .setSmallIcon(R.mipmap.q)
                .setContent(customRemoteViews)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        plugNf.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling the same id first removes any earlier copy, so the new notification is posted
        // fresh rather than updated in place.
        nm.cancel(803021);
        nm.notify(803021, plugNf);
        AnalyticsTracker.logEvent("topic-1523342615701-158",
                "notification_view");
    }
}
