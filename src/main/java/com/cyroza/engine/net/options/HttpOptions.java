package com.cyroza.engine.net.options;

import java.util.HashMap;
import java.util.Map;

/** Connection settings by name: CONNECT_TIMEOUT, READ_TIMEOUT, INSTANCE_FOLLOW_REDIRECTS, GZIP, ... */
public final class HttpOptions {
    private final Map<String, Object> values = new HashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }
}
