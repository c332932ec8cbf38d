package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's remote config: the JSON asset that OptimizerApplication loads ("autopilot.json").
 * Values are read by nested key paths, such as getBoolean(false, "Application", "Modules",
 * "AutoActive"); a path that is missing or holds another type gives the default. Topic values (A/B
 * tests) are read from the autopilot's topics (topic id / "variations" / key), which start from
 * the asset's and take the fetched ones.
 */
public class RemoteConfig {
    private static final String DEFAULT_FILE = "autopilot.json";

    private static JSONObject config;
    private static String userId = "";

    /**
     * Reads the config asset and keeps it for every later read. The user id decides the user's
     * percentage. An asset that is missing or not JSON leaves an empty config, so every read gives
     * its default.
     */
    public static synchronized void loadConfig(Context context, String fileName, String userId) {
        RemoteConfig.userId = userId == null ? "" : userId;
        ConfigValues.primaryValue = fileName;
        config = readAsset(context, fileName);
        // a session start fetches through the config manager, from the same file, and logs the
        // app's open through the event tracker: both start here
        TopicInitializer.init();
        EventInitializer.init();
    }

    private static JSONObject readAsset(Context context, String fileName) {
        if (context != null) {
            try {
                InputStream in = context.getAssets().open(fileName);
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    return new JSONObject(out.toString("UTF-8"));
                } finally {
                    in.close();
                }
            } catch (IOException | JSONException e) {
                BaseLog.error("RemoteConfig", "cannot read " + fileName + ": " + e);
            }
        }
        return new JSONObject();
    }

    private static synchronized JSONObject config() {
        if (config == null) {
            String fileName = TextUtils.isEmpty(ConfigValues.primaryValue) ? DEFAULT_FILE : ConfigValues.primaryValue;
            Context context = AppContext.getAppContext();
            if (context == null) {
                return new JSONObject();
            }
            config = readAsset(context, fileName);
        }
        return config;
    }

    /**
     * The value at the path, or null where a key is missing or a step is not an object.
     */
    static Object find(String... path) {
        if (path == null || path.length == 0) {
            return null;
        }
        Object node = config();
        for (String key : path) {
            if (!(node instanceof JSONObject) || key == null) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node == JSONObject.NULL ? null : node;
    }

    /**
     * A topic's value as the autopilot holds it: the shipped asset's, or the one fetched for it.
     * It is read through getTopic, which records the read and reports the topic's test.
     */
    static Object findTopicValue(String topicId, String key) {
        JsonObject variations = AutopilotConfigManager.getInstance().getTopic(topicId).getAsJsonObject("variations");
        JsonElement value = variations == null ? null : variations.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString();
    }

    static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) return true;
            if ("false".equalsIgnoreCase((String) value)) return false;
        }
        return defaultValue;
    }

    static double toDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    static String toString(Object value, String defaultValue) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return defaultValue;
    }

    private static Object toJava(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    // Booleans

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return toBoolean(find(path), defaultValue);
    }

    public static boolean getBooleanValue(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    public static boolean getBooleanValueOrDefault(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    public static boolean isEnabled(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    // Numbers

    public static int getInt(int defaultValue, String... path) {
        return (int) toDouble(find(path), defaultValue);
    }

    /**
     * The int at the path, or 0.
     */
    public static int getInt(String... path) {
        return getInt(0, path);
    }

    public static int getInteger(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static int getIntValue(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static int getIntValueOrDefault(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static float getFloat(float defaultValue, String... path) {
        return (float) toDouble(find(path), defaultValue);
    }

    public static float getFloatValueOrDefault(float defaultValue, String... path) {
        return getFloat(defaultValue, path);
    }

    // Strings

    public static String getString(String defaultValue, String... path) {
        return toString(find(path), defaultValue);
    }

    /**
     * The string at the path given as an array, or "".
     */
    public static String getString(String[] path) {
        return toString(find(path), "");
    }

    public static String getStringValue(String defaultValue, String... path) {
        return getString(defaultValue, path);
    }

    /**
     * The string at the path, or null.
     */
    public static String getValue(String... path) {
        return toString(find(path), null);
    }

    // Lists and maps

    /**
     * The list at the path, or an empty list.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(String... path) {
        Object value = toJava(find(path));
        return value instanceof List ? (List<T>) value : new ArrayList<T>();
    }

    /**
     * The map at the path, or an empty map.
     */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> getMap(String... path) {
        Object value = toJava(find(path));
        return value instanceof Map ? (Map<String, V>) value : new LinkedHashMap<String, V>();
    }

    public static Map<String, Object> getModuleConfig(String... path) {
        return getMap(path);
    }

    /**
     * The map at the path with each value as an int; values that are not numbers are left out.
     */
    public static Map<String, Integer> getIntegerMap(String... path) {
        Map<String, Integer> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : RemoteConfig.<Object>getMap(path).entrySet()) {
            if (entry.getValue() instanceof Number) {
                result.put(entry.getKey(), ((Number) entry.getValue()).intValue());
            }
        }
        return result;
    }

    // Topics

    public static boolean getBoolean(String topicId, String key, boolean defaultValue) {
        return toBoolean(findTopicValue(topicId, key), defaultValue);
    }

    public static double getDouble(String topicId, String key, double defaultValue) {
        return toDouble(findTopicValue(topicId, key), defaultValue);
    }

    public static double getFloatValueOrDefault(String topicId, String key, double defaultValue) {
        return getDouble(topicId, key, defaultValue);
    }

    // User

    /**
     * The user's fixed place among 100 groups, from 0 to 99, taken from the user id that the
     * config was loaded with.
     */
    public static int getUserPercentage() {
        return (userId.hashCode() & 0x7fffffff) % 100;
    }

    /**
     * Stored for the autopilot: config fetches wait for an answer, and a refusal stops event
     * recording and upload.
     */
    public static void setGdprConsentGranted(Context context, boolean granted) {
        AutopilotPrefs.setGdprConsentGranted(context, granted);
    }
}
