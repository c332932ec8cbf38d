/*
 * Wraps a Preferences object behind typed getters and setters, with one shared instance for the
 * process and separately created named instances. getInstance re-binds the shared instance's prefs
 * to Preferences.get on every call, so the shared instance must be fetched through getInstance
 * before use. create builds an independent instance bound to a named preferences file. Each value
 * type has two accessor pairs: get/put call the plain Preferences methods, and read/save call
 * their InterProcess variants. Observer registration and the multiprocess switch are static and go
 * straight to Preferences with the application context.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.ContentObserver;

/**
 * Build for OS version > 2.2 and apply to multiprocess Preference
 **/

@TargetApi(9)

public class SettingsManager {

    /**
     * Null until init or create assigns it, and every instance method dereferences it.
     */
    private Preferences prefs;  // Preferences变量

    /**
     * Constructor
     */
    private SettingsManager() {
    } // 私有的空方法

    public static void setEnabled(boolean isMultiProcess) {
        // Passes the flag to the static Preferences.setMultiProcess; no instance state is touched.
        Preferences.setMultiProcess(isMultiProcess);
    } // 设置进程跨进程类型

    /**
     * get自己的单利对象
     */
    public static SettingsManager getInstance() {
        // Uses the application context, so callers that have no Context still get a bound
        // instance.
        Context context = MainApplication.getAppContext();
        init(context);
        return Holder.INSTANCE;
    }

    /**
     * get自己的单利对象
     */
    public static SettingsManager getInstance(Context context) {
        init(context);
        return Holder.INSTANCE;
    }

    private static void init(Context context) {
        // Locking on the holder's singleton serializes concurrent re-binding of prefs from
        // different getInstance calls.
        synchronized (Holder.INSTANCE) {
            Holder.INSTANCE.prefs = Preferences.get(context);
        }
    }

    public static SettingsManager create(Context context, String name) {
        // Not the singleton: each call returns a new manager, so named instances never replace the
        // shared one's prefs.
        SettingsManager manager = new SettingsManager();
        manager.prefs = Preferences.getNamed(context, name);
        return manager;
    }

    public static void registerObserver(ContentObserver observer, String key) {
        Preferences.registerKeyObserver(MainApplication.getAppContext(), observer, key);
    }

    public static void registerObserver(ContentObserver observer, String key, String prefName) {
        Preferences.registerFileKeyObserver(MainApplication.getAppContext(), observer, key, prefName);
    }

    public static void registerObserver(ContentObserver observer) {
        Preferences.registerDefaultObserver(MainApplication.getAppContext(), observer);
    }

    public static void unregisterObserver(ContentObserver observer, String prefName) {
        Preferences.unregisterObserver(MainApplication.getAppContext(), observer);
    }

    public static void unregisterObserver(ContentObserver observer) {
        Preferences.unregisterObserver(MainApplication.getAppContext(), observer);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean isSet(String key) {
        // Uses the InterProcess lookup, whereas contains uses the plain one.
        return prefs.containsInterProcess(key);
    }

    public void remove(String key) {
        prefs.remove(key);
    }

    public void delete(String key) {
        prefs.removeInterProcess(key);
    }

    public void clear() {
        prefs.clearInterProcess();
    }

    public void commit() {
        prefs.clear();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public int readInt(String key, int defaultValue) {
        return prefs.getIntInterProcess(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public String readString(String key, String defaultValue) {
        return prefs.getStringInterProcess(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public long readLong(String key, long defaultValue) {
        return prefs.getLongInterProcess(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public float readFloat(String key, float defaultValue) {
        return prefs.getFloatInterProcess(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return prefs.getBooleanInterProcess(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.putString(key, value);
    }

    public void saveString(String key, String value) {
        prefs.putStringInterProcess(key, value);
    }

    public void putInt(String key, int value) {
        prefs.putInt(key, value);
    }

    public void saveInt(String key, int value) {
        prefs.putIntInterProcess(key, value);
    }

    public void putLong(String key, long value) {
        prefs.putLong(key, value);
    }

    public void saveLong(String key, long value) {
        prefs.putLongInterProcess(key, value);
    }

    public void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.putBooleanInterProcess(key, value);
    }

    public void storeLong(String key, long value) {
        // Alias of saveLong, so it writes through the InterProcess path.
        saveLong(key, value);
    }

    public void putFloat(String key, float value) {
        prefs.putFloat(key, value);
    }

    public void saveFloat(String key, float value) {
        prefs.putFloatInterProcess(key, value);
    }

    public static void removeInstance(Context context, String name) {
        // Static and tied to no instance; asks Preferences to delete the named file.
        Preferences.deletePreferencesFile(context, name);
    }

    static class Holder {
        /**
         * Created when Holder is first loaded, which happens on the first init call; init then
         * fills in prefs.
         */
        private static final SettingsManager INSTANCE = new SettingsManager();

        private Holder() {
        }
    }

}
