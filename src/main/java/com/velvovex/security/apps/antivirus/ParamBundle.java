/*
 * Stores named parameters in two separate places: numbers, booleans, strings and their arrays go
 * into an Android Bundle, while arbitrary objects, lists and object arrays go into a map. Each
 * getter reads only the store its matching put method wrote, so a key stored with putObject is
 * invisible to getString, and the same key can hold one value in each store at once.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class ParamBundle {
    private final Bundle bundle = new Bundle();
    /**
     * putObject, putList and putObjectArray share this map, so a later call with the same key
     * replaces the earlier value whatever its kind.
     */
    private final Map<String, Object> objects = new CompactMap<>();

    public double getDouble(String key, double defaultValue) {
        return this.bundle.getDouble(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return this.bundle.getFloat(key, defaultValue);
    }

    /**
     * The default is returned only when the key is missing or holds another type; a stored 0 comes
     * back as 0.
     */
    public int getInt(String key, int defaultValue) {
        return this.bundle.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return this.bundle.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        String result = this.bundle.getString(key);
        // Unlike getString(key), an empty string also falls back: a stored "" returns
        // defaultValue.
        return TextUtils.isEmpty(result) ? defaultValue : result;
    }

    public void putObject(String key, Object value) {
        this.objects.put(key, value);
    }

    public void putList(String key, List<?> value) {
        this.objects.put(key, value);
    }

    public void putDoubleArray(String key, double[] value) {
        this.bundle.putDoubleArray(key, value);
    }

    public void putFloatArray(String key, float[] value) {
        this.bundle.putFloatArray(key, value);
    }

    public void putIntArray(String key, int[] value) {
        this.bundle.putIntArray(key, value);
    }

    public void putLongArray(String key, long[] value) {
        this.bundle.putLongArray(key, value);
    }

    public void putObjectArray(String key, Object[] value) {
        this.objects.put(key, value);
    }

    public void putStringArray(String key, String[] value) {
        this.bundle.putStringArray(key, value);
    }

    public void putBooleanArray(String key, boolean[] value) {
        this.bundle.putBooleanArray(key, value);
    }

    /**
     * Bundle returns false when the key is absent or holds another type; the one-argument numeric
     * getters likewise return 0.
     */
    public boolean getBoolean(String key) {
        return this.bundle.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return this.bundle.getBoolean(key, defaultVal);
    }

    public void putDouble(String key, double value) {
        this.bundle.putDouble(key, value);
    }

    public void putFloat(String key, float value) {
        this.bundle.putFloat(key, value);
    }

    public void putInt(String key, int value) {
        this.bundle.putInt(key, value);
    }

    public void putLong(String key, long value) {
        this.bundle.putLong(key, value);
    }

    public void putString(String key, String value) {
        this.bundle.putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        this.bundle.putBoolean(key, value);
    }

    public boolean[] getBooleanArray(String key) {
        return this.bundle.getBooleanArray(key);
    }

    public int getInt(String key) {
        return this.bundle.getInt(key);
    }

    public int[] getIntArray(String key) {
        return this.bundle.getIntArray(key);
    }

    public long getLong(String key) {
        return this.bundle.getLong(key);
    }

    public long[] getLongArray(String key) {
        return this.bundle.getLongArray(key);
    }

    public float getFloat(String key) {
        return this.bundle.getFloat(key);
    }

    public float[] getFloatArray(String key) {
        return this.bundle.getFloatArray(key);
    }

    public double getDouble(String key) {
        return this.bundle.getDouble(key);
    }

    public double[] getDoubleArray(String key) {
        return this.bundle.getDoubleArray(key);
    }

    /**
     * Returns null for a missing key and returns an empty string as stored.
     */
    public String getString(String key) {
        return this.bundle.getString(key);
    }

    public String[] getStringArray(String key) {
        return this.bundle.getStringArray(key);
    }

    public Object getObject(String key) {
        return this.objects.get(key);
    }

    /**
     * Returns null both when nothing is stored and when the value is not an Object[]; a List put
     * with putList, for example, gives null here.
     */
    public Object[] getObjectArray(String key) {
        Object value = this.objects.get(key);
        if (value == null) {
            return null;
        }
        try {
            return (Object[]) value;
        } catch (ClassCastException e) {
            return null;
        }
    }

    public List<?> getList(String key) {
        Object value = this.objects.get(key);
        if (value == null) {
            return null;
        }
        try {
            // The cast checks only that the value is a List; its element types are not checked.
            return (List) value;
        } catch (ClassCastException e) {
            return null;
        }
    }
}
