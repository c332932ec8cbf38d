package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The security module's stored state: the last scan and what it found (viruses, the second and
 * third kinds of issue, risks, threat packages), the user's ignore list and the protection
 * switches. Everything but the ignore list, which BrowsingHistoryCounter's provider keeps, is in
 * one preferences file, shared across processes.
 */
public class SecurityProvider {
    private static final String PREFS_NAME = "optimizer_security_provider";
    private static final String SEPARATOR = ",";

    private static final String KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";
    private static final String KEY_SCAN_COUNT = "PREF_KEY_SCAN_COUNT";
    private static final String KEY_VIRUS_SCANNED = "PREF_KEY_VIRUS_SCANNED";
    private static final String KEY_SCAN_RECORDED = "PREF_KEY_SCAN_RECORDED";
    private static final String KEY_LAST_SCAN_DATABASE_TIME = "PREF_KEY_LAST_SCAN_DATABASE_TIME";
    private static final String KEY_SCANNED_APP_COUNT = "PREF_KEY_SCANNED_APP_COUNT";
    private static final String KEY_VIRUS_COUNT = "PREF_KEY_INITIAL_VIRUS_COUNT";
    private static final String KEY_INITIAL_SECOND_COUNT = "PREF_KEY_INITIAL_SECOND_ISSUE_COUNT";
    private static final String KEY_INITIAL_THIRD_COUNT = "PREF_KEY_INITIAL_THIRD_ISSUE_COUNT";
    private static final String KEY_REMAINING_SECOND_COUNT = "PREF_KEY_REMAINING_SECOND_ISSUE_COUNT";
    private static final String KEY_REMAINING_THIRD_COUNT = "PREF_KEY_REMAINING_THIRD_ISSUE_COUNT";
    private static final String KEY_RISK_COUNT = "PREF_KEY_RISK_COUNT";
    private static final String KEY_SUGGESTION_COUNT = "PREF_KEY_SUGGESTION_COUNT";
    private static final String KEY_BROWSING_HISTORY_COUNT = "PREF_KEY_BROWSING_HISTORY_COUNT";
    private static final String KEY_THREAT_PACKAGES = "PREF_KEY_THREAT_PACKAGES";
    private static final String KEY_ALERTED_PACKAGES = "PREF_KEY_ALERTED_PACKAGES";
    private static final String KEY_RESOLVED_ALL = "PREF_KEY_ANTIVIRUS_RESOLVED_ALL";
    private static final String KEY_REAL_TIME_PROTECTION = "PREF_KEY_REAL_TIME_PROTECTION";
    private static final String KEY_SECURITY_ENABLED = "PREF_KEY_SECURITY_ENABLED";
    private static final String KEY_MAX_ENABLED = "PREF_KEY_MAX_ENABLED";
    private static final String KEY_RESOLVE_FLASH_SHOWN = "PREF_KEY_RESOLVE_BUTTON_FLASH_SHOWN";
    private static final String KEY_LAST_RESOLVE_TIME = "PREF_KEY_LAST_RESOLVE_TIME";
    private static final String KEY_RESULT_SHOWN_COUNT = "PREF_KEY_RESULT_SHOWN_COUNT";

    private static SettingsManager prefs(Context context) {
        return SettingsManager.create(context, PREFS_NAME);
    }

    private static SettingsManager prefs() {
        return prefs(AppContext.getAppContext());
    }

    private static List<String> readList(Context context, String key) {
        String value = prefs(context).readString(key, "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            list.addAll(Arrays.asList(value.split(SEPARATOR)));
        }
        return list;
    }

    private static void addToList(Context context, String key, String packageName) {
        List<String> list = readList(context, key);
        if (!list.contains(packageName)) {
            list.add(packageName);
            prefs(context).saveString(key, TextUtils.join(SEPARATOR, list));
        }
    }

    // Scans

    /**
     * Records when a scan started; each call counts one scan.
     */
    public static void setLastScanTime(Context context, long time) {
        SettingsManager prefs = prefs(context);
        prefs.saveLong(KEY_LAST_SCAN_TIME, time);
        prefs.saveInt(KEY_SCAN_COUNT, prefs.readInt(KEY_SCAN_COUNT, 0) + 1);
    }

    public static long getLastScanTime(Context context) {
        return prefs(context).readLong(KEY_LAST_SCAN_TIME, 0);
    }

    public static int getScanCount() {
        return prefs().readInt(KEY_SCAN_COUNT, 0);
    }

    public static boolean hasScanned(Context context) {
        return getLastScanTime(context) > 0;
    }

    public static boolean hasScannedBefore(Context context) {
        return hasScanned(context);
    }

    public static boolean hasEverScanned(Context context) {
        return hasScanned(context);
    }

    public static void setVirusScanned(Context context, boolean scanned) {
        prefs(context).saveBoolean(KEY_VIRUS_SCANNED, scanned);
    }

    /**
     * Whether a virus scan ran to its end.
     */
    public static boolean isScanCompleted(Context context) {
        return prefs(context).readBoolean(KEY_VIRUS_SCANNED, false);
    }

    public static boolean isAppScanDone(Context context) {
        return isScanCompleted(context);
    }

    public static boolean isFileScanDone(Context context) {
        return isScanCompleted(context);
    }

    public static void setScanRecorded(Context context, boolean recorded) {
        prefs(context).saveBoolean(KEY_SCAN_RECORDED, recorded);
    }

    public static boolean isScanRecorded(Context context) {
        return prefs(context).readBoolean(KEY_SCAN_RECORDED, false);
    }

    public static void setLastScanDatabaseTime(Context context, long time) {
        prefs(context).saveLong(KEY_LAST_SCAN_DATABASE_TIME, time);
    }

    public static long getLastScanDatabaseTime(Context context) {
        return prefs(context).readLong(KEY_LAST_SCAN_DATABASE_TIME, 0);
    }

    public static void setScannedAppCount(Context context, int count) {
        prefs(context).saveInt(KEY_SCANNED_APP_COUNT, count);
    }

    // What the last scan found: viruses, then the second and third kinds of issue

    public static void setInitialVirusCount(Context context, int count) {
        prefs(context).saveInt(KEY_VIRUS_COUNT, count);
    }

    public static int getVirusCount(Context context) {
        return prefs(context).readInt(KEY_VIRUS_COUNT, 0);
    }

    public static int getVirusFileCount(Context context) {
        return getVirusCount(context);
    }

    public static int getHighRiskCount(Context context) {
        return getVirusCount(context);
    }

    public static void setInitialSecondIssueCount(Context context, int count) {
        prefs(context).saveInt(KEY_INITIAL_SECOND_COUNT, count);
    }

    public static void setInitialThirdIssueCount(Context context, int count) {
        prefs(context).saveInt(KEY_INITIAL_THIRD_COUNT, count);
    }

    public static void setRemainingSecondIssueCount(Context context, int count) {
        prefs(context).saveInt(KEY_REMAINING_SECOND_COUNT, count);
    }

    public static void setRemainingThirdIssueCount(Context context, int count) {
        prefs(context).saveInt(KEY_REMAINING_THIRD_COUNT, count);
    }

    public static int getPrivacyCount(Context context) {
        return prefs(context).readInt(KEY_REMAINING_SECOND_COUNT, 0);
    }

    public static int getLowRiskCount(Context context) {
        return getPrivacyCount(context);
    }

    public static int getRiskFileCount(Context context) {
        return getPrivacyCount(context);
    }

    public static int getSystemCount(Context context) {
        return prefs(context).readInt(KEY_REMAINING_THIRD_COUNT, 0);
    }

    public static void setRiskCount(Context context, int count) {
        prefs(context).saveInt(KEY_RISK_COUNT, count);
    }

    public static int getRiskCount(Context context) {
        return prefs(context).readInt(KEY_RISK_COUNT, 0);
    }

    public static void setSuggestionCount(Context context, int count) {
        prefs(context).saveInt(KEY_SUGGESTION_COUNT, count);
    }

    public static void addThreatPackage(Context context, String packageName) {
        addToList(context, KEY_THREAT_PACKAGES, packageName);
    }

    public static void clearThreatPackages(Context context) {
        prefs(context).saveString(KEY_THREAT_PACKAGES, "");
    }

    public static int getThreatCount(Context context) {
        return readList(context, KEY_THREAT_PACKAGES).size();
    }

    public static int getMalwareCount(Context context) {
        return getThreatCount(context);
    }

    /**
     * True after a scan that found nothing.
     */
    public static boolean isAllSafe(Context context) {
        return hasScanned(context) && getVirusCount(context) == 0 && getPrivacyCount(context) == 0
                && getSystemCount(context) == 0 && getThreatCount(context) == 0;
    }

    public static void setAntivirusResolvedAll(Context context, boolean resolved) {
        prefs(context).saveBoolean(KEY_RESOLVED_ALL, resolved);
    }

    public static boolean isAllResolved(Context context) {
        return prefs(context).readBoolean(KEY_RESOLVED_ALL, false);
    }

    public static void setBrowsingHistoryCount(Context context, int count) {
        prefs(context).saveInt(KEY_BROWSING_HISTORY_COUNT, count);
    }

    public static void saveBrowsingHistoryCount(Context context, int count) {
        setBrowsingHistoryCount(context, count);
    }

    public static int getBrowsingHistoryCount(Context context) {
        return prefs(context).readInt(KEY_BROWSING_HISTORY_COUNT, 0);
    }

    // Packages the user ignores, and packages already alerted on

    public static void addIgnoredPackage(Context context, String packageName) {
        BrowsingHistoryCounter.addAppToIgnoreList(context, packageName);
    }

    public static void addToWhitelist(Context context, String packageName) {
        addIgnoredPackage(context, packageName);
    }

    public static void removeIgnoredApp(Context context, String packageName) {
        BrowsingHistoryCounter.removeAppFromIgnoreList(context, packageName);
    }

    public static List<String> getIgnoredPackages(Context context) {
        return BrowsingHistoryCounter.getIgnoreList(context);
    }

    public static List<String> getIgnoredApps(Context context) {
        return getIgnoredPackages(context);
    }

    public static void addAlertedPackage(Context context, String packageName) {
        addToList(context, KEY_ALERTED_PACKAGES, packageName);
    }

    // Switches

    public static void setRealTimeProtectionOn(Context context, boolean on) {
        prefs(context).saveBoolean(KEY_REAL_TIME_PROTECTION, on);
    }

    public static boolean isRealTimeProtectionOn(Context context) {
        return prefs(context).readBoolean(KEY_REAL_TIME_PROTECTION, true);
    }

    public static boolean isRealTimeProtectionEnabled(Context context) {
        return isRealTimeProtectionOn(context);
    }

    public static void setProtectionEnabled(Context context, boolean enabled) {
        setRealTimeProtectionOn(context, enabled);
    }

    public static boolean isProtectionEnabled(Context context) {
        return isRealTimeProtectionOn(context);
    }

    public static void setSecurityEnabled(Context context, boolean enabled) {
        prefs(context).saveBoolean(KEY_SECURITY_ENABLED, enabled);
    }

    public static boolean isSecurityEnabled(Context context) {
        return prefs(context).readBoolean(KEY_SECURITY_ENABLED, true);
    }

    public static void setMaxEnabled(Context context, boolean enabled) {
        prefs(context).saveBoolean(KEY_MAX_ENABLED, enabled);
    }

    public static boolean isMaxEnabled(Context context) {
        return prefs(context).readBoolean(KEY_MAX_ENABLED, false);
    }

    // The result screen

    public static void setResolveButtonFlashShown(Context context, boolean shown) {
        prefs(context).saveBoolean(KEY_RESOLVE_FLASH_SHOWN, shown);
    }

    public static boolean hasShownResolveButtonFlash(Context context) {
        return prefs(context).readBoolean(KEY_RESOLVE_FLASH_SHOWN, false);
    }

    public static void setLastResolveTime(Context context, long time) {
        prefs(context).saveLong(KEY_LAST_RESOLVE_TIME, time);
    }

    public static void setResultShownCount(int count) {
        prefs().saveInt(KEY_RESULT_SHOWN_COUNT, count);
    }

    public static int getResultShownCount() {
        return prefs().readInt(KEY_RESULT_SHOWN_COUNT, 0);
    }
}
