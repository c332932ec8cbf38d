package com.cyroza.engine.core;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored state, in its own shared preferences file. */
public class Preferences {
    private final SharedPreferences prefs;

    public Preferences(Context context) {
        this.prefs = context.getSharedPreferences("avl_sdk_prefs", Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 1);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
