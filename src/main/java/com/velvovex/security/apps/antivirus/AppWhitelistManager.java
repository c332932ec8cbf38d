package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The memory boost's state: PackageLists' clean times and ignore list, plus the session's kept
 * packages, the boost count and the cool-down after a boost.
 */
public class AppWhitelistManager extends PackageLists {
    private static final String PREFS_NAME = "optimizer_memory_boost_state";
    private static final String KEY_SESSION_ACTIVE = "PREF_KEY_WHITELIST_SESSION_ACTIVE";
    private static final String KEY_SESSION_PACKAGES = "PREF_KEY_WHITELIST_SESSION_PACKAGES";
    private static final String KEY_BLACK_LIST = "PREF_KEY_BLACK_LIST";
    private static final String KEY_BOOST_COUNT = "PREF_KEY_BOOST_COUNT";
    private static final String KEY_LAST_DISPLAY_TIME = "PREF_KEY_BOOST_CONTENT_LAST_DISPLAY_TIME";
    private static final String SEPARATOR = ",";

    /** After a boost, boosting again shows the done page for this long. */
    private static final long COOL_DOWN_MILLIS = 5 * DateUtils.MINUTE_IN_MILLIS;
    /** With this share of memory free, there is nothing to boost. */
    private static final float SUFFICIENT_FREE_RATIO = 0.5f;

    private static SettingsManager prefs() {
        return SettingsManager.create(AppContext.getAppContext(), PREFS_NAME);
    }

    private static List<String> readList(String key) {
        String value = prefs().readString(key, "");
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(SEPARATOR)));
    }

    public static void setSessionActive(boolean active) {
        prefs().saveBoolean(KEY_SESSION_ACTIVE, active);
    }

    public static boolean isSessionActive() {
        return prefs().readBoolean(KEY_SESSION_ACTIVE, false);
    }

    /**
     * The packages a boost keeps in this session.
     */
    public static void setPackages(List<String> packages) {
        prefs().saveString(KEY_SESSION_PACKAGES, packages == null ? "" : TextUtils.join(SEPARATOR, packages));
    }

    public static void clearSession() {
        prefs().saveString(KEY_SESSION_PACKAGES, "");
    }

    public static List<String> getWhiteList(Context context) {
        return readList(KEY_SESSION_PACKAGES);
    }

    /**
     * Packages a boost always stops.
     */
    public static List<String> getBlackList(Context context) {
        return readList(KEY_BLACK_LIST);
    }

    public static int getBoostCount() {
        return prefs().readInt(KEY_BOOST_COUNT, 0);
    }

    public static void setBoostCount(int count) {
        prefs().saveInt(KEY_BOOST_COUNT, count);
    }

    public static long getLastBoostTime() {
        return getRealCleanTime();
    }

    public static long getLastDisplayTime() {
        return prefs().readLong(KEY_LAST_DISPLAY_TIME, 0);
    }

    public static boolean isBoostCoolingDown() {
        long sinceBoost = System.currentTimeMillis() - getRealCleanTime();
        return sinceBoost >= 0 && sinceBoost < COOL_DOWN_MILLIS;
    }

    public static boolean isMemorySufficient() {
        long total = MemoryUtils.getTotalMemory();
        return total > 0 && MemoryUtils.getAvailableMemory() >= total * SUFFICIENT_FREE_RATIO;
    }

    /**
     * Whether the boost page takes its second title, as the remote config chooses.
     */
    public static boolean shouldShowAlternateTitle() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "MemoryBoost", "AlternateTitle");
    }
}
