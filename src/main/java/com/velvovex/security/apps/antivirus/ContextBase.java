package com.velvovex.security.apps.antivirus;

import net.vallara.common.config.RemoteConfigProvider;

import java.util.Map;

/**
 * Reads typed values out of a configuration map by a key path, one map level a key. A missing or
 * mistyped value gives the default.
 */
public class ContextBase {

    public static <T> Map<String, T> getMap(Map<String, ?> map, String... path) {
        Object value = map == null ? null : RemoteConfigProvider.find(map, path);
        return value instanceof Map ? (Map<String, T>) value : null;
    }

    public static int getInt(Map<String, ?> map, int defaultValue, String... path) {
        Object value = map == null ? null : RemoteConfigProvider.find(map, path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static int getIntValueOrDefault(Map<String, ?> map, int defaultValue, String... path) {
        return getInt(map, defaultValue, path);
    }

    public static String getString(Map<String, ?> map, String defaultValue, String... path) {
        Object value = map == null ? null : RemoteConfigProvider.find(map, path);
        return value == null || value instanceof Map ? defaultValue : String.valueOf(value);
    }

    public static String getStringValueOrDefault(Map<String, ?> map, String defaultValue, String... path) {
        return getString(map, defaultValue, path);
    }
}
