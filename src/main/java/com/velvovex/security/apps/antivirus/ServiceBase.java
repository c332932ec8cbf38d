package com.velvovex.security.apps.antivirus;

import net.vallara.common.config.RemoteConfigProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's configuration by key path (for example "Application", "Modules", "AutoActive"),
 * read through RemoteConfigFacade from RemoteConfigProvider. The variants that take a default
 * return it where the path holds no value of that type; the others return 0, false, "" or an
 * empty list or map.
 */
public class ServiceBase {

    private static boolean testMode;

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    // boolean

    public static boolean getBoolean(String... path) {
        return RemoteConfigFacade.getBoolean(path);
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return RemoteConfigFacade.optBoolean(defaultValue, path);
    }

    public static boolean getBooleanConfig(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    public static boolean getBooleanOrDefault(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    public static boolean getBooleanValue(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    public static boolean getBooleanValueOrDefault(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    public static boolean getConfigBoolean(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    public static boolean isFeatureEnabled(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    public static boolean isModuleEnabled(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    // int

    public static int getInt(String... path) {
        return RemoteConfigFacade.getInteger(path);
    }

    public static int getInt(int defaultValue, String... path) {
        return RemoteConfigFacade.optInteger(defaultValue, path);
    }

    public static int getConfigInt(String... path) {
        return getInt(path);
    }

    public static int getConfigInt(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static int getIntConfig(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static int getIntOrDefault(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static int getIntValue(String... path) {
        return getInt(path);
    }

    public static int getIntValueOrDefault(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static int getInteger(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static int readInt(String... path) {
        return getInt(path);
    }

    // float

    public static float getFloat(float defaultValue, String... path) {
        return RemoteConfigFacade.optFloat(defaultValue, path);
    }

    public static float getConfigFloat(float defaultValue, String... path) {
        return getFloat(defaultValue, path);
    }

    public static float getFloatConfig(float defaultValue, String... path) {
        return getFloat(defaultValue, path);
    }

    // String

    public static String getString(String... path) {
        return RemoteConfigFacade.getString(path);
    }

    public static String getStringValue(String... path) {
        return getString(path);
    }

    public static String getStringConfig(String defaultValue, String... path) {
        return RemoteConfigFacade.optString(defaultValue, path);
    }

    public static String getStringValueOrDefault(String defaultValue, String... path) {
        return getStringConfig(defaultValue, path);
    }

    public static String getConfigString(String defaultValue, String... path) {
        return getStringConfig(defaultValue, path);
    }

    public static String getConfigValue(String defaultValue, String... path) {
        return getStringConfig(defaultValue, path);
    }

    public static String readConfigString(String defaultValue, String... path) {
        return getStringConfig(defaultValue, path);
    }

    // lists and maps

    public static <T> List<T> getList(String... path) {
        return (List<T>) RemoteConfigFacade.getList(path);
    }

    public static <T> Map<String, T> getMap(String... path) {
        return (Map<String, T>) RemoteConfigFacade.getMap(path);
    }

    public static Object getConfigObject(String... path) {
        return RemoteConfigProvider.find(RemoteConfigFacade.getConfigMap(), path);
    }

    /** The map at the path with each value as an Integer; a value that is no number throws. */
    public static Map<String, Integer> getIntegerMap(String... path) {
        Map<String, ?> map = RemoteConfigFacade.getMap(path);
        Map<String, Integer> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            result.put(entry.getKey(), value instanceof Number ? ((Number) value).intValue()
                    : Integer.parseInt(String.valueOf(value).trim()));
        }
        return result;
    }

    public static Map<String, Integer> parseWeights(String... path) {
        return getIntegerMap(path);
    }

    // files

    /** The text encoding of a configuration file at this address; the files are UTF-8 JSON. */
    public static String getEncoding(String url) {
        return "UTF-8";
    }

    /** Parses a configuration file; null when it is no JSON object. */
    public static Map<String, ?> parseMap(InputStream in, String encoding) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return RemoteConfigProvider.toMap(new JSONObject(out.toString(encoding)));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
