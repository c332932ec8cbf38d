package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often the Wi-Fi speed content has been shown and when it was shown last.
 */
public class ExternalContentHelper {

    private static final String PREFS_NAME = "optimizer_wifi_speed_monitor_content";
    private static final String KEY_DISPLAY_COUNT = "PREF_KEY_DISPLAY_COUNT";
    private static final String KEY_LAST_DISPLAY_TIME = "PREF_KEY_LAST_DISPLAY_TIME";

    private static SharedPreferences prefs() {
        return MainApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Records one showing, now. */
    public static void success() {
        prefs().edit()
                .putInt(KEY_DISPLAY_COUNT, getDisplayCount() + 1)
                .putLong(KEY_LAST_DISPLAY_TIME, System.currentTimeMillis())
                .apply();
    }

    public static int getDisplayCount() {
        return prefs().getInt(KEY_DISPLAY_COUNT, 0);
    }

    /** 0 when it was never shown. */
    public static long getLastDisplayTime() {
        return prefs().getLong(KEY_LAST_DISPLAY_TIME, 0);
    }
}
