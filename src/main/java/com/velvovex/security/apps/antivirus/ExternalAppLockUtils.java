/*
 * Holds the shared limits and display history for external app-lock recommendations and provides
 * the three ways to show one. Limits come from RemoteConfig under
 * Application/ContentRecommendRule/ExternalContent/AppLock. The history lives in one preference
 * file: last display time, today's count, lifetime count and the list of packages already
 * displayed. checkBaseConfigValid compares that history with the limits. Each display method calls
 * recordDisplay before showing anything, so the history grows on every display, whichever way is
 * used.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

class ExternalAppLockUtils {

    /**
     * Every key below is read and written in this one preference file.
     */
    private static final String PREFS_NAME = "optimizer_file_external_app_lock";

    private static final String KEY_LAST_DISPLAY_TIME = "PREF_KEY_LAST_DISPLAY_TIME";

    private static final String KEY_DISPLAY_COUNT_OF_TODAY = "PREF_KEY_DISPLAY_COUNT_OF_TODAY";

    /**
     * Stored as a ";"-joined string. The content classes read it through getDisplayedPackages to
     * skip apps already recommended.
     */
    private static final String KEY_DISPLAYED_PACKAGE_LIST = "PREF_KEY_HAVE_DISPLAYED_APP_PACKAGE_NAME_LIST";

    private static final String KEY_DISPLAY_COUNT_OF_LIFE_TIME = "PREF_KEY_DISPLAY_COUNT_OF_LIFE_TIME";

    private static boolean isEnabled() {
        return RemoteConfig.getBoolean(true, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "AppLock",
                "Enable"});
    }

    /**
     * Compared with Calendar.HOUR_OF_DAY as the start of a half-open window. With 18 and 23 the
     * allowed hours are 18:00 to 22:59.
     */
    private static int getStartTimePoint() {
        return RemoteConfig.getInt(18, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "AppLock",
                "StartTimePoint"});
    }

    private static int getEndTimePoint() {
        return RemoteConfig.getInt(23, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "AppLock",
                "EndTimePoint"});
    }

    /**
     * Compared with getDisplayCountOfToday. A limit of 1 allows one display per calendar day.
     */
    private static int getDisplayCountLimitPerDay() {
        return RemoteConfig.getInt(1, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "AppLock",
                "DisplayCountLimitPerDay"});
    }

    /**
     * Minimum gap between displays, in hours. checkBaseConfigValid converts it to milliseconds, so
     * 48 becomes 172,800,000.
     */
    private static int getTimeIntervalInHour() {
        return RemoteConfig.getInt(48, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "AppLock", "TimeIntervalInHour"});
    }

    /**
     * Once the stored lifetime count reaches this value, checkBaseConfigValid fails every time.
     */
    private static int getDisplayCountLimitPerLifeTime() {
        return RemoteConfig.getInt(6, new String[]{"Application", "ContentRecommendRule",
                "ExternalContent", "AppLock", "DisplayCountLimitPerLifeTime"});
    }

    private static void setLastDisplayTime(long currentTimeMillis) {
        PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME).saveLong(KEY_LAST_DISPLAY_TIME, currentTimeMillis);
    }

    private static long getLastDisplayTime() {
        return PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME).readLong(KEY_LAST_DISPLAY_TIME, 0L);
    }

    private static void setDisplayCountOfToday(int count) {
        PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME).saveInt(KEY_DISPLAY_COUNT_OF_TODAY, count);
    }

    /**
     * The daily count resets lazily. If the last display was not today according to DateChecker,
     * the stored count is overwritten with 0 and 0 is returned, so the first read on a new day
     * clears the previous day's count.
     */
    private static int getDisplayCountOfToday() {
        int count = 0;
        if (DateChecker.isToday(getLastDisplayTime())) {
            count = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME).readInt(KEY_DISPLAY_COUNT_OF_TODAY,
                    0);
        } else {
            PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME).saveInt(KEY_DISPLAY_COUNT_OF_TODAY,
                    0);
        }
        return count;
    }

    /**
     * Reads the stored list, appends the package and writes the list back joined with ";".
     * Example: "com.a" plus "com.b" is stored as "com.a;com.b".
     */
    private static void addDisplayedPackage(String packageName) {
        String string = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME)
                .readString(KEY_DISPLAYED_PACKAGE_LIST, "");
        List<String> split = new ArrayList<>(Arrays.asList(string.split(";")));
        split.add(packageName);
        String join = TextUtils.join(";", split);
        PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME).saveString(KEY_DISPLAYED_PACKAGE_LIST,
                join);
    }

    static String getDisplayedPackages() {
        String string = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME)
                .readString(KEY_DISPLAYED_PACKAGE_LIST, "");
        return string;
    }

    private static void setDisplayCountOfLifeTime(int count) {
        PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME).saveInt(KEY_DISPLAY_COUNT_OF_LIFE_TIME, count);
    }

    private static int getDisplayCountOfLifeTime() {
        return PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME).readInt(KEY_DISPLAY_COUNT_OF_LIFE_TIME,
                0);
    }

    /**
     * Checks run in this order: enabled, lifetime cap, the optional hour window, the daily cap,
     * and the interval since the last display. With lifetime count 2 of 6, daily count 0 of 1, and
     * a last display 50 hours ago against a 48-hour interval, the result is true. The same state
     * with a display 47 hours ago returns false.
     */
    static boolean checkBaseConfigValid(boolean isCheckTime) {
        boolean result = false;
        Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUtils checkBaseConfigValid()");
        if (!ExternalAppLockUtils.isEnabled()) {
            Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUtils checkBaseConfigValid() Enable is false," + "Result is false!");
        } else if (ExternalAppLockUtils.getDisplayCountOfLifeTime() >= ExternalAppLockUtils.getDisplayCountLimitPerLifeTime()) {
            Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUtils checkBaseConfigValid() The " + "DisplayCountOfLifeTime is more than limit,Result is false!");
        } else {
            if (isCheckTime) {
                int startTimePoint = ExternalAppLockUtils.getStartTimePoint();
                int endTimePoint = ExternalAppLockUtils.getEndTimePoint();
                // A start not below the end blocks every display. A window meant to cross
                // midnight, such as 22 to 2, therefore never passes.
                if (startTimePoint >= endTimePoint) {
                    Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUtils checkBaseConfigValid() The" + " startTimePoint is more than endTimePoint,Result is false!");
                    return result;
                } else {
                    // Calendar.getInstance() uses the device's default time zone, so the window
                    // follows local time.
                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    if (hour < startTimePoint || hour >= endTimePoint) {
                        Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUtils checkBaseConfigValid() " + "The " +
                                "Time is not between StartTimePoint and EndTimePoint,Result is false!");
                        return result;
                    }
                }
            }
            int displayCountLimitPerDay = ExternalAppLockUtils.getDisplayCountLimitPerDay();
            // Besides comparing, this call resets a stale count from an earlier day, which is why
            // recordDisplay can safely add 1 to it later.
            if (ExternalAppLockUtils.getDisplayCountOfToday() >= displayCountLimitPerDay) {
                Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUtils checkBaseConfigValid() The " +
                        "displayCountOfToday is more than Limit,Result is false!");
            } else {
                int timeIntervalInHour = ExternalAppLockUtils.getTimeIntervalInHour();
                // The cast to long happens before the multiplication so that large hour values do
                // not overflow int arithmetic. A last display time of 0, meaning no display yet,
                // makes the elapsed time span the whole epoch, so this check passes.
                if (System.currentTimeMillis() - ExternalAppLockUtils.getLastDisplayTime() <= ((long)
                        timeIntervalInHour) * 60L * 60L * 1000L) {
                    Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUtils checkBaseConfigValid() " +
                            "Because of " +
                            "TimeIntervalInHour,Result is false!");
                } else {
                    Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUtils checkBaseConfigValid() Result is" +
                            " true!");
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Records the display and counts the send, then posts a custom-layout notification. Tapping it
     * opens MainPageActivity with extras that jump to app lock for this package and label. The
     * description argument is not placed in this layout.
     */
    static void displayNotification(String packageName, String label, String description,
                                                     String placementName) {
        Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUtils displayNotification() displayAppPackageName = " + packageName + " placementName = " + placementName);
        recordDisplay(packageName);
        NotificationCounter.handleSendAction();
        Intent intent = new Intent(AppContext.getAppContext(), MainPageActivity.class)
                .addFlags(872480768).putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_APP_LOCK").putExtra("EXTRA_PLACEMENT_NAME",
                        placementName).putExtra("EXTRA_CONTENT_NAME", "AppLockExternal").putExtra("EXTRA_PACKAGE_NAME"
                , packageName).putExtra("EXTRA_APP_LABEL", label);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras
        // are replaced by this call's package and label.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getAppContext(), 803010, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(AppContext.getAppContext().getPackageName(), R.layout.ks);
        remoteViews.setImageViewBitmap(R.id.d4, BitmapUtils.vectorToBitmap(AppContext.getAppContext(),
                R.drawable.tc));
        remoteViews.setTextViewText(R.id.wq, AppContext.getAppContext().getResources().getString(R.string.kv,
                label));
        remoteViews.setTextViewText(R.id.ng, AppContext.getAppContext().getString(R.string.sl));
        remoteViews.setOnClickPendingIntent(R.id.ng, pendingIntent);
        Notification build = new NotificationCompat.Builder(AppContext.getAppContext())
                .setSmallIcon(R.drawable.a2u).setContent(remoteViews).setContentIntent(pendingIntent).setAutoCancel(true)
                .setWhen(0L).build();
        build.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) AppContext.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The same fixed ID is used for every post, so cancelling and re-notifying replaces any
        // earlier recommendation instead of stacking a second one.
        notificationManager.cancel(803010);
        notificationManager.notify(803010, build);
        // The controller parameter ends in "_Notification", which tells this way apart from the
        // alert and banner events sent with the same placement and content.
        AnalyticsFacade.logEventWithParams("External_Content_Viewed", "Placement_Content", placementName + "_AppLockExternal", "Placement_Content_Controller", placementName + "_AppLockExternal_Notification");
        AnalyticsDispatcher.logTopicEvent("topic-1523342615701-158", "notification_view");
    }

    /**
     * Records the display and counts the send, then starts ExternalAppLockAlertActivity from the
     * application context. The package, label, description and placement are passed as extras for
     * that screen to show.
     */
    static void displayAlert(String packageName, String label, String description,
                                              String placementName) {
        Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUtils displayAlert() displayAppPackageName = " + packageName + " placementName = " + placementName);
        recordDisplay(packageName);
        AlertCounter.handleSendAction();
        AppContext.getAppContext().startActivity(new Intent(AppContext.getAppContext(), ExternalAppLockAlertActivity.class).addFlags(872480768).putExtra("INTENT_EXTRA_APP_PACKAGE_NAME", packageName).putExtra("INTENT_EXTRA_APP_LABEL", label).putExtra("INTENT_EXTRA_APP_DESC", description).putExtra("INTENT_EXTRA_PLACEMENT_NAME", placementName));
        AnalyticsFacade.logEventWithParams("External_Content_Viewed", "Placement_Content", placementName + "_AppLockExternal", "Placement_Content_Controller", placementName + "_AppLockExternal_Alert");
        AnalyticsDispatcher.logTopicEvent("topic-1523342615701-158", "alert_view");
    }

    /**
     * Records the display, then builds a banner view with a fixed image, the app's icon, a title
     * formatted with the label, and the description. The close control only hides the banner. The
     * action button hides it, opens MainPageActivity's app-lock page for the package, counts the
     * click and logs "banner_click". The view event is logged after showBanner, and a click event
     * is logged only for the action button.
     */
    static void displayBanner(String packageName, String label, String description,
                                               String placementName) {
        Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUtils displayBanner() displayAppPackageName = " + packageName + " placementName = " + placementName);
        recordDisplay(packageName);
        BannerCounter.handleSendAction();
        // Inflated with no parent because the view is handed to BannerManager rather than attached
        // here.
        View inflate = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.d7, null);
        ((ImageView) inflate.findViewById(R.id.d4)).setImageBitmap(BitmapUtils.vectorToBitmapSized(AppContext.getAppContext(), R.drawable.tb, BitmapUtils.dipToPx(64),
                BitmapUtils.dipToPx(64)));
        ((AppCompatImageView) inflate.findViewById(R.id.wp)).setImageDrawable(AppIconLoader.getAppIcon(packageName));
        ((TextView) inflate.findViewById(R.id.wq)).setText(AppContext.getAppContext().getString(R.string.kv, label));
        ((TextView) inflate.findViewById(R.id.wr)).setText(description);
        inflate.findViewById(R.id.me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerManager.getInstance().hideBanner();
            }
        });
        Button button = (Button) inflate.findViewById(R.id.ng);
        button.setText(R.string.sl);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerManager.getInstance().hideBanner();
                AppContext.getAppContext().startActivity(new Intent(AppContext.getAppContext(),
                        MainPageActivity.class).addFlags(872480768).putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"
                        , "EXTRA_VALUE_APP_LOCK").putExtra("EXTRA_PACKAGE_NAME", packageName).putExtra(
                                "EXTRA_APP_LABEL", label));
                BannerCounter.handleClickAction();
                AnalyticsFacade.logEventWithParams("External_Content_Clicked", "Placement_Content",
                        placementName + "_AppLockExternal", "Placement_Content_Controller", placementName + "_AppLockExternal_Banner");
                AnalyticsDispatcher.logTopicEvent("topic-1523342615701-158", "banner_click");
            }
        });
        // The listeners above are attached before the view is shown, so the banner responds to
        // clicks from the moment it appears.
        BannerManager.getInstance().showBanner(inflate);
        AnalyticsFacade.logEventWithParams("External_Content_Viewed", "Placement_Content",
                placementName + "_AppLockExternal", "Placement_Content_Controller", placementName + "_AppLockExternal_Banner");
        AnalyticsDispatcher.logTopicEvent("topic-1523342615701-158", "banner_view");
    }

    /**
     * setLastDisplayTime runs first, so getDisplayCountOfToday() sees today and increments the
     * stored count instead of resetting it. In the shown callers, that reset has already happened
     * during checkBaseConfigValid().
     */
    private static void recordDisplay(String packageName) {
        setLastDisplayTime(System.currentTimeMillis());
        setDisplayCountOfToday(getDisplayCountOfToday() + 1);
        addDisplayedPackage(packageName);
        // With the default lifetime limit of 6, the sixth recorded display makes every later
        // checkBaseConfigValid call fail.
        setDisplayCountOfLifeTime(getDisplayCountOfLifeTime() + 1);
    }

}
