package com.velvovex.security.apps.antivirus;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values carried with a message. A missing value reads as null.
 */
public class DataBundle {

    private final Map<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }
}
