package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad library's own preferences file, holding values such as the targeting keywords of each
 * placement.
 */
public class AdPreferences {
    private static final String FILE_NAME = "ad_preferences";
    private static AdPreferences instance;

    private final SharedPreferences preferences;

    private AdPreferences(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AdPreferences getInstance() {
        if (instance == null) {
            instance = new AdPreferences(AppContext.getAppContext());
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
