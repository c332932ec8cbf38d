package com.velvovex.security.apps.antivirus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads typed values from a nested config map along a path of keys. The get and opt forms that
 * take a default give it for a missing key or a value of another type; the strict forms (no
 * default: getInt, getFloat, getBoolean, getDate) throw IllegalArgumentException there.
 * getValue, getString, getList and getMap without a default give null for a missing key.
 */
public final class ConfigUtils {
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    private ConfigUtils() {
    }

    public static Object getValue(Map<String, ?> map, String... path) {
        Object value = map;
        for (String key : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public static boolean contains(Map<String, ?> map, String... path) {
        return getValue(map, path) != null;
    }


    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> getMap(Map<String, ?> map, String... path) {
        Object value = getValue(map, path);
        return value instanceof Map ? (Map<String, T>) value : null;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Map<String, ?> map, String... path) {
        Object value = getValue(map, path);
        return value instanceof List ? (List<T>) value : null;
    }

    public static String getString(Map<String, ?> map, String[] path) {
        Object value = getValue(map, path);
        return value == null ? null : String.valueOf(value);
    }

    public static String getString(Map<String, ?> map, String defaultValue, String... path) {
        Object value = getValue(map, path);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static String optString(Map<String, ?> map, String defaultValue, String... path) {
        return getString(map, defaultValue, path);
    }


    public static boolean getBoolean(Map<String, ?> map, boolean defaultValue, String... path) {
        Boolean value = toBoolean(getValue(map, path));
        return value == null ? defaultValue : value;
    }

    public static boolean optBoolean(Map<String, ?> map, boolean defaultValue, String... path) {
        return getBoolean(map, defaultValue, path);
    }

    public static boolean getBoolean(Map<String, ?> map, String... path) {
        Boolean value = toBoolean(require(map, path));
        if (value == null) {
            throw new IllegalArgumentException("not a boolean: " + join(path));
        }
        return value;
    }

    public static int getInt(Map<String, ?> map, int defaultValue, String... path) {
        Number value = toNumber(getValue(map, path));
        return value == null ? defaultValue : value.intValue();
    }

    public static int optInt(Map<String, ?> map, int defaultValue, String... path) {
        return getInt(map, defaultValue, path);
    }

    public static int getInt(Map<String, ?> map, String... path) {
        return requireNumber(map, path).intValue();
    }


    public static float getFloat(Map<String, ?> map, float defaultValue, String... path) {
        Number value = toNumber(getValue(map, path));
        return value == null ? defaultValue : value.floatValue();
    }

    public static float optFloat(Map<String, ?> map, float defaultValue, String... path) {
        return getFloat(map, defaultValue, path);
    }

    public static float getFloat(Map<String, ?> map, String... path) {
        return requireNumber(map, path).floatValue();
    }


    public static Date getDate(Map<String, ?> map, Date defaultValue, String... path) {
        Date value = toDate(getValue(map, path));
        return value == null ? defaultValue : value;
    }

    public static Date optDate(Map<String, ?> map, Date defaultValue, String... path) {
        return getDate(map, defaultValue, path);
    }

    public static Date getDate(Map<String, ?> map, String... path) {
        Date value = toDate(require(map, path));
        if (value == null) {
            throw new IllegalArgumentException("not a date: " + join(path));
        }
        return value;
    }


    private static Object require(Map<String, ?> map, String... path) {
        Object value = getValue(map, path);
        if (value == null) {
            throw new IllegalArgumentException("config value not exist: " + join(path));
        }
        return value;
    }

    private static Number requireNumber(Map<String, ?> map, String... path) {
        Number value = toNumber(require(map, path));
        if (value == null) {
            throw new IllegalArgumentException("not a number: " + join(path));
        }
        return value;
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equalsIgnoreCase(String.valueOf(value)) || "false".equalsIgnoreCase(String.valueOf(value))) {
            return Boolean.parseBoolean(String.valueOf(value));
        }
        return null;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value instanceof String) {
            for (String format : DATE_FORMATS) {
                try {
                    return new SimpleDateFormat(format, Locale.US).parse((String) value);
                } catch (ParseException ignored) {
                }
            }
        }
        return null;
    }

    private static String join(String... path) {
        StringBuilder sb = new StringBuilder();
        for (String key : path) {
            sb.append(sb.length() > 0 ? "." : "").append(key);
        }
        return sb.toString();
    }
}
