/*
 * Decides whether the in-app security promotion may be shown and records each time it is.
 * isValid11 checks, in order, a remote config switch, whether all security issues are resolved, a
 * lifetime display cap, a minimum interval since the last display, and whether a finished scan
 * found nothing. The show methods open SecurityRecommendActivity and bump the count and last-shown
 * time. They write to the same preferences file that isValid11 reads, so each display feeds the
 * next check.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;

public class PromoteAlertRule {
    /**
     * Preferences file shared by the check and the show methods; it holds the lifetime display
     * count and the last display time in milliseconds.
     */
    private static final String PROMOTE_PREFS_NAME = "optimizer_security_promote_alert";
    private static final String KEY_SHOWN_COUNT = "PREF_KEY_ALERT_SHOWN_COUNT";
    private static final String KEY_LAST_SHOWN_TIME = "PREF_KEY_ALERT_LAST_SHOWN_TIME";

    static String getPlacementName() {
        return "SecurityPromote";
    }

    static boolean isValid11() {
        if (!ScanServiceBase.getBoolean(false, "Application", "ContentRecommendRule", "Content", getPlacementName(), "Enable")) {
            Logger2.log("RR_CONTENT", "InternalSecurityContent isValid() result = false. reason: is not enabled in config");
            return false;
        }

        if (SecurityProvider.isAllResolved(MainApplication.getAppContext())) {
            Logger2.log("RR_CONTENT", "InternalSecurityContent isValid() return false. security has resolved all");
            return false;
        }

        SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), PROMOTE_PREFS_NAME);
        int shownCount = settings.getInt(KEY_SHOWN_COUNT, 0);
        // With the config default of 0 the limit is 0, so any count, including 0, blocks the
        // promotion until the config sets a positive limit.
        if (shownCount >= ScanServiceBase.getInt(0, "Application", "ContentRecommendRule", "Content", getPlacementName(), "DisplayCountLimit")) {
            Logger2.log("RR_CONTENT", "InternalSecurityContent isValid() return false. limited by DisplayCountLimit");
            return false;
        }

        long lastShownTime = settings.getLong(KEY_LAST_SHOWN_TIME, 0);
        // Hours from config converted to milliseconds, e.g. 1.5 hours gives 1.5 * 3600 * 1000 =
        // 5,400,000; the cast truncates any fraction of a millisecond.
        long diffHour = (long) (ScanServiceBase.getFloat(0F, "Application", "ContentRecommendRule", "Content", getPlacementName(), "TimeIntervalInHour") * 3600 * 1000);
        // Strictly greater, so an elapsed time equal to the interval still blocks. A missing last
        // time reads as 0, which makes the elapsed time the whole clock value.
        boolean canShowByTime = (System.currentTimeMillis() - lastShownTime) > diffHour;
        if (!canShowByTime) {
            Logger2.log("RR_CONTENT", "InternalSecurityContent isValid() return false. limited by TimeIntervalInHour");
            return false;
        }

        // Blocks only when a scan has happened and found neither high- nor low-risk items; a
        // device never scanned stays eligible.
        if (SecurityProvider.getHighRiskCount(MainApplication.getAppContext()) <= 0
                && SecurityProvider.getLowRiskCount(MainApplication.getAppContext()) <= 0
                && SecurityProvider.hasEverScanned(MainApplication.getAppContext())) {
            Logger2.log("RR_CONTENT", "InternalSecurityContent isValid() return false. security has ever scanned and no issue detected");
            return false;
        }

        Logger2.log("RR_CONTENT", "InternalSecurityContent isValid() return true.");
        return true;
    }

    static void showPromoteAlert(BaseActivity activity) {
        // The activity is started before the counters are written; the count and time saved here
        // are what isValid11 reads next.
        activity.startActivity(new Intent(activity, SecurityRecommendActivity.class));
        SettingsManager settings = SettingsManager.create(activity, PROMOTE_PREFS_NAME);
        int shownCount = settings.getInt(KEY_SHOWN_COUNT, 0);
        settings.putInt(KEY_SHOWN_COUNT, shownCount + 1);
        settings.putLong(KEY_LAST_SHOWN_TIME, System.currentTimeMillis());
    }

    static void showPromoteAlertVariant(BaseActivity activity) {
        activity.startActivity(new Intent(activity, SecurityRecommendActivity.class));
        SettingsManager settings = SettingsManager.create(activity, PROMOTE_PREFS_NAME);
        int shownCount = settings.getInt(KEY_SHOWN_COUNT, 0);
        settings.putInt(KEY_SHOWN_COUNT, shownCount + 1);
        settings.putLong(KEY_LAST_SHOWN_TIME, System.currentTimeMillis());
    }

    static void showPromoteAlertSecondary(BaseActivity activity) {
        activity.startActivity(new Intent(activity, SecurityRecommendActivity.class));
        SettingsManager settings = SettingsManager.create(activity, PROMOTE_PREFS_NAME);
        int shownCount = settings.getInt(KEY_SHOWN_COUNT, 0);
        settings.putInt(KEY_SHOWN_COUNT, shownCount + 1);
        settings.putLong(KEY_LAST_SHOWN_TIME, System.currentTimeMillis());
    }
}
