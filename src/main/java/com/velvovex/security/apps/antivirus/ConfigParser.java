package com.velvovex.security.apps.antivirus;

import java.util.List;
import java.util.Map;

/**
 * Reads typed values from a nested config map along a path of keys. A missing key, a value of
 * another type or a null map gives the default.
 */
public final class ConfigParser {
    private ConfigParser() {
    }

    private static Object get(Map<String, ?> map, String... path) {
        Object value = map;
        for (String key : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, ?> getMap(Map<String, ?> map, String... path) {
        Object value = get(map, path);
        return value instanceof Map ? (Map<String, ?>) value : null;
    }

    public static List<?> getList(Map<String, ?> map, String... path) {
        Object value = get(map, path);
        return value instanceof List ? (List<?>) value : null;
    }

    /**
     * The string at the key, or null.
     */
    public static String getString(Map<String, ?> map, String key) {
        Object value = get(map, key);
        return value == null ? null : String.valueOf(value);
    }

    public static String getString(Map<String, ?> map, String defaultValue, String... path) {
        Object value = get(map, path);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static boolean getBoolean(Map<String, ?> map, boolean defaultValue, String... path) {
        Object value = get(map, path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    public static int getInt(Map<String, ?> map, int defaultValue, String... path) {
        Object value = get(map, path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static float getFloat(Map<String, ?> map, float defaultValue, String... path) {
        Object value = get(map, path);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
