package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.database.ContentObserver;

/**
 * A preferences file as most features hold it: the same store as SettingsManager, to which every
 * read, write and observer goes. The get/put methods are this process's, the read/save methods go
 * across processes.
 */
public class PreferenceStore {

    private final SettingsManager manager;

    private PreferenceStore(SettingsManager manager) {
        this.manager = manager;
    }

    /**
     * The app's default preferences file.
     */
    public static PreferenceStore getInstance() {
        return new PreferenceStore(SettingsManager.getInstance());
    }

    public static PreferenceStore getInstance(Context context, String name) {
        return create(context, name);
    }

    /**
     * The named preferences file.
     */
    public static PreferenceStore create(Context context, String name) {
        return new PreferenceStore(SettingsManager.create(context, name));
    }

    /**
     * Tells the observer of each change of the key in the named file.
     */
    public static void registerObserver(ContentObserver observer, String fileName, String key) {
        SettingsManager.registerObserver(observer, fileName, key);
    }

    public static void unregisterObserver(ContentObserver observer) {
        SettingsManager.unregisterObserver(observer);
    }

    public boolean contains(String key) {
        return manager.contains(key);
    }

    public boolean isSet(String key) {
        return manager.isSet(key);
    }

    public void remove(String key) {
        manager.remove(key);
    }

    public void delete(String key) {
        manager.delete(key);
    }

    public void clear() {
        manager.clear();
    }

    public int getInt(String key, int defaultValue) {
        return manager.getInt(key, defaultValue);
    }

    public int readInt(String key, int defaultValue) {
        return manager.readInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return manager.getString(key, defaultValue);
    }

    public String readString(String key, String defaultValue) {
        return manager.readString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return manager.getLong(key, defaultValue);
    }

    public long readLong(String key, long defaultValue) {
        return manager.readLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return manager.getFloat(key, defaultValue);
    }

    public float readFloat(String key, float defaultValue) {
        return manager.readFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return manager.getBoolean(key, defaultValue);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return manager.readBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        manager.putString(key, value);
    }

    public void saveString(String key, String value) {
        manager.saveString(key, value);
    }

    public void putInt(String key, int value) {
        manager.putInt(key, value);
    }

    public void saveInt(String key, int value) {
        manager.saveInt(key, value);
    }

    public void putLong(String key, long value) {
        manager.putLong(key, value);
    }

    public void saveLong(String key, long value) {
        manager.saveLong(key, value);
    }

    public void putBoolean(String key, boolean value) {
        manager.putBoolean(key, value);
    }

    public void saveBoolean(String key, boolean value) {
        manager.saveBoolean(key, value);
    }

    public void putFloat(String key, float value) {
        manager.putFloat(key, value);
    }

    public void saveFloat(String key, float value) {
        manager.saveFloat(key, value);
    }
}
