package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The home page's red-dot state. Each function (security, CPU, junk, battery, boost) asks for a
 * dot while its condition holds and the user has not opened it within the quiet interval; a
 * function counts as resolved once its condition is gone or it was opened (consumeState).
 */
public class FunctionStateHelper {

    private static final String PREFS = "optimizer_main_function_state";
    private static final String KEY_LAST_MODE = "PREF_KEY_LAST_SECURITY_MODE";
    private static final String KEY_LAST_STATE = "PREF_KEY_LAST_STATE";
    private static final String KEY_LAST_REFRESH = "PREF_KEY_LAST_REFRESH_TIME";
    private static final String KEY_DOT_SHOWN_COUNT = "PREF_KEY_RED_DOT_SHOWN_COUNT";
    private static final String CONSUMED_PREFIX = "PREF_KEY_CONSUMED_TIME_";
    private static final int LOW_BATTERY_PERCENT = 30;

    private static SettingsManager prefs() {
        return SettingsManager.create(AppContext.getAppContext(), PREFS);
    }

    public static boolean isRedDotEnabled() {
        return ScanServiceBase.getBoolean(true, "Application", "MainPage", "RedDot", "Enable");
    }

    public static void markRefreshed() {
        prefs().putLong(KEY_LAST_REFRESH, System.currentTimeMillis());
    }

    /** True when the mode and the function holding the dot are the same as at the last check. */
    public static boolean isStateUnchanged(boolean securityMode, String stateKey) {
        SettingsManager prefs = prefs();
        boolean unchanged = prefs.contains(KEY_LAST_MODE)
                && prefs.getBoolean(KEY_LAST_MODE, securityMode) == securityMode
                && prefs.getString(KEY_LAST_STATE, "").equals(stateKey);
        prefs.putBoolean(KEY_LAST_MODE, securityMode);
        prefs.putString(KEY_LAST_STATE, stateKey);
        return unchanged;
    }

    public static void onRedDotShown() {
        prefs().putInt(KEY_DOT_SHOWN_COUNT, prefs().getInt(KEY_DOT_SHOWN_COUNT, 0) + 1);
    }

    /** The user went to the function that held the dot: it stays quiet for the interval. */
    public static void consumeState(String stateKey) {
        if (stateKey != null && !stateKey.isEmpty()) {
            prefs().putLong(CONSUMED_PREFIX + stateKey, System.currentTimeMillis());
        }
    }

    private static boolean consumedRecently(String stateKey) {
        long hours = ScanServiceBase.getInt(2, "Application", "MainPage", "RedDot", "IntervalInHour");
        long consumed = prefs().getLong(CONSUMED_PREFIX + stateKey, 0L);
        return System.currentTimeMillis() - consumed < hours * 60 * 60 * 1000;
    }

    // conditions

    private static boolean hasSecurityIssue() {
        return SecurityUtils.getSecurityLevel() > 0;
    }

    private static boolean isCpuHot() {
        return BatteryEstimator.getInstance().isHighTemperature();
    }

    private static boolean isBatteryLow() {
        Context context = AppContext.getAppContext();
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level >= 0 && scale > 0 && level * 100 / scale < LOW_BATTERY_PERCENT;
    }

    private static boolean needsBoost() {
        return !AppWhitelistManager.isBoostCoolingDown() && !AppWhitelistManager.isMemorySufficient();
    }

    // per function

    public static boolean isSecurityResolved() {
        return !hasSecurityIssue() || consumedRecently("PREF_KEY_SECURITY");
    }

    public static boolean shouldShowSecurity() {
        return !isSecurityResolved();
    }

    public static boolean isCpuResolved() {
        return !isCpuHot() || consumedRecently("PREF_KEY_CPU");
    }

    public static boolean shouldShowCpu() {
        return !isCpuResolved();
    }

    /** Junk is found by a scan, so only the quiet interval decides here. */
    public static boolean isJunkResolved() {
        return consumedRecently("PREF_KEY_JUNK");
    }

    public static boolean shouldShowJunk() {
        return !isJunkResolved();
    }

    public static long getJunkThresholdMb() {
        return ScanServiceBase.getInt(50, "Application", "MainPage", "RedDot", "JunkThresholdMB");
    }

    public static boolean isBatteryResolved() {
        return !isBatteryLow() || consumedRecently("PREF_KEY_BATTERY");
    }

    public static boolean shouldShowBattery() {
        return !isBatteryResolved();
    }

    public static boolean isBoostResolved() {
        return !needsBoost() || consumedRecently("PREF_KEY_BOOST");
    }

    public static boolean shouldShowBoost() {
        return !isBoostResolved();
    }
}
