/*
 * Holds the display rules and side effects of the charging report promotion. isAvailable reads a
 * display count and last display time from a private preference store and compares them with
 * remote-config limits, and recordDisplay updates that same store. AppLaunchChargingTrigger,
 * ChargingAlertTrigger and ChargingDonePageNavigator call recordDisplay after each launch.
 * Non-empty placement strings tag analytics events as "<placement>_ChargingReport".
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;
import android.widget.Toast;

public class ChargingReportContentUtils {

    private static final String PREFS_NAME = "optimizer_charging_report_content";
    private static final String KEY_DISPLAY_COUNT = "PREF_KEY_DISPLAY_COUNT";
    private static final String KEY_LAST_DISPLAY_TIME = "PREF_KEY_LAST_DISPLAY_TIME";

    public static boolean isAvailable() {
        if (!ChargingReportConfig.isSwitchOn()) {
            return false;
        }
        // A missing remote key defaults to false, so the content stays off unless the config
        // enables it.
        if (RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "ChargingReport", "Enable") == false) {
            Logger.log("RR_CONTENT", "ChargingReportContentUtils isValid() result = false. reason: is not enabled in config");
            return false;
        }

        PreferenceStore pref = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);
        int displayCount = pref.readInt(KEY_DISPLAY_COUNT, 0);
        long lastDisplayTime = pref.readLong(KEY_LAST_DISPLAY_TIME, 0);

        // With no config the limit is 0, so displayCount < 0 fails and the content is never
        // available. The interval defaults to 8 hours, which is 8 × 3,600,000 = 28,800,000 ms.
        int maxDisplayCount = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "Content", "ChargingReport", "DisplayCountLimit");
        long timeInterval = (long) (RemoteConfig.getFloat(8.0f, "Application", "ContentRecommendRule", "Content", "ChargingReport", "TimeIntervalInHour") * 60 * 60 * 1000);
        // Example: with limit 3, an 8 h interval, count 2 and a last show 9 h ago, the result is
        // true provided the report is not opened and smart lock has not been promoted. At count 3,
        // or with a last show 7 h ago, it is false. A fresh store has time 0, so the interval
        // check passes.
        boolean result  = AppSettings.isChargingReportOpened(AppContext.getAppContext()) == false
                && SmartLockUtils.hasPromoted() == false
                && displayCount < maxDisplayCount
                && System.currentTimeMillis() - lastDisplayTime >= timeInterval;

        // Hours are integer-divided in the log, so 7.9 hours prints as 7.
        Logger.log("RR_CONTENT", "ChargingReportContentUtils isValid(), result = " + result + ", maxDisplayCount = " + maxDisplayCount + ", timeInterval = " + timeInterval / 3600000 + ", hasPromotedCount = " + displayCount + ", lastPromoteTime = " + (System.currentTimeMillis() - lastDisplayTime) / 3600000 + " hours ago");
        return result;
    }

    /**
     * The placement is used only for the toast. A non-null callback always receives the fixed key
     * "ChargingReport".
     */
    public static void recordAndNotify(String placement, final ActionCallback callback) {
        SmartLockUtils.showPromoteToast(placement);

        if (callback != null) {
            callback.onContentKey("ChargingReport");
        }
    }

    public static void applyPromotion(String placement) {
        AppSettings.setChargingReportSwitch(AppContext.getAppContext(), true);
        Toast.makeText(AppContext.getAppContext(), AppContext.getAppContext().getString(R.string.hc), Toast.LENGTH_SHORT).show();
        // A null or empty placement skips the analytics event; ChargingAlertActivity passes null.
        if (!TextUtils.isEmpty(placement)) {
            AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", placement + "_ChargingReport");
        }
    }

    public static void recordDisplay(String placement) {
        PreferenceStore pref = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);

        // The first display saves a count of 1, and the time of this call becomes the start of the
        // next interval.
        int displayCount = pref.readInt(KEY_DISPLAY_COUNT, 0) + 1;
        pref.saveInt(KEY_DISPLAY_COUNT, displayCount);
        pref.saveLong(KEY_LAST_DISPLAY_TIME, System.currentTimeMillis());

        if (!TextUtils.isEmpty(placement)) {
            AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", placement + "_ChargingReport");
        }
    }
}
