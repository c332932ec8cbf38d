package com.velvovex.security.apps.antivirus;

import net.vallara.common.config.RemoteConfigProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The app's configuration by key path (for example "Application", "Modules", "AutoActive"), as
 * RemoteConfig holds it. The variants that take a default return it where the path holds no
 * value of that type; the others return 0, false, "" or an empty list or map.
 */
public class ServiceBase {

    private static boolean testMode;

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    // boolean

    public static boolean getBoolean(String... path) {
        return RemoteConfig.getBoolean(false, path);
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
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
        return RemoteConfig.getInt(path);
    }

    public static int getInt(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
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

    public static int getIntValue(int defaultValue, String... path) {
        return getInt(defaultValue, path);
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
        return RemoteConfig.getFloat(defaultValue, path);
    }

    public static float getConfigFloat(float defaultValue, String... path) {
        return getFloat(defaultValue, path);
    }

    public static float getFloatConfig(float defaultValue, String... path) {
        return getFloat(defaultValue, path);
    }

    // String

    public static String getString(String... path) {
        return RemoteConfig.getString("", path);
    }

    public static String getStringValue(String... path) {
        return getString(path);
    }

    public static String getStringConfig(String defaultValue, String... path) {
        return RemoteConfig.getString(defaultValue, path);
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

    public static List getList(String... path) {
        return RemoteConfig.getList(path);
    }

    public static <T> Map<String, T> getMap(String... path) {
        return RemoteConfig.getMap(path);
    }

    /** The list, map or plain value at the path, or null. */
    public static Object getConfigObject(String... path) {
        Object value = RemoteConfig.find(path);
        if (value instanceof JSONArray) {
            return RemoteConfig.getList(path);
        }
        if (value instanceof JSONObject) {
            return RemoteConfig.getMap(path);
        }
        return value;
    }

    /** The map at the path with each number as an Integer. */
    public static Map<String, Integer> getIntegerMap(String... path) {
        return RemoteConfig.getIntegerMap(path);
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
