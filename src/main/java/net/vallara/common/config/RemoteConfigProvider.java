package net.vallara.common.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvovex.security.apps.antivirus.ConfigValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Answers RemoteConfigFacade's calls from other processes with the app's configuration: the
 * asset that METHOD_INIT names or, before that, the one RemoteConfig loaded (autopilot.json).
 * Its text is JSON, which is also valid YAML. Values are read by a key path, one map level a key.
 */
public class RemoteConfigProvider extends ContentProvider {

    private static final String EXTRA_KEY_PATH = "EXTRA_KEY_PATH";
    private static final String EXTRA_VALUE_RESULT = "EXTRA_VALUE_RESULT";
    private static final String EXTRA_DEFAULT_VALUE = "EXTRA_DEFAULT_VALUE";

    private static final String DEFAULT_CONFIG = "autopilot.json";

    private static HashMap<String, Object> config;
    private static String configName;
    private int testUserToken;

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + "." + RemoteConfigProvider.class.getName());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized Map<String, Object> getConfig() {
        if (config == null) {
            load(TextUtils.isEmpty(configName) ? defaultConfigName() : configName);
        }
        return config;
    }

    private static String defaultConfigName() {
        return TextUtils.isEmpty(ConfigValues.primaryValue) ? DEFAULT_CONFIG : ConfigValues.primaryValue;
    }

    private synchronized void load(String assetName) {
        configName = assetName;
        config = new HashMap<>();
        if (TextUtils.isEmpty(assetName) || getContext() == null) {
            return;
        }
        try {
            InputStream in = getContext().getAssets().open(assetName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                config = toMap(new JSONObject(out.toString("UTF-8")));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /** Turns parsed JSON into HashMaps and ArrayLists, which a Bundle can carry. */
    public static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** The value at the key path, or null where a key is missing. */
    public static Object find(Map<String, ?> map, String... path) {
        Object value = map;
        if (path == null) {
            return null;
        }
        for (String key : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    private static Integer toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim().toLowerCase();
            if (text.equals("true") || text.equals("yes")) {
                return true;
            }
            if (text.equals("false") || text.equals("no")) {
                return false;
            }
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        String[] path = extras == null ? null : extras.getStringArray(EXTRA_KEY_PATH);
        Object value = find(getConfig(), path);
        switch (method) {
            case "METHOD_INIT":
                if (extras != null && extras.getBoolean("EXTRA_DELETE_CACHED_FILE")) {
                    config = null;
                }
                load(extras == null ? null : extras.getString("EXTRA_YAML_CONFIG_FILE"));
                break;
            case "METHOD_REFRESH_CONFIG":
            case "METHOD_FETCH_REMOTE":
                // No config server is reached: the shipped configuration is read again.
                load(configName == null ? defaultConfigName() : configName);
                break;
            case "METHOD_GET_TEST_USER_TOKEN":
                result.putInt("EXTRA_USER_TOKEN", testUserToken);
                break;
            case "METHOD_SET_TEST_USER_TOKEN":
                testUserToken = extras.getInt("EXTRA_USER_TOKEN");
                break;
            case "METHOD_IS_RESTRICT_USER":
                result.putBoolean("EXTRA_IS_RESTRICT_USER", false);
                break;
            case "METHOD_GET_RESTRICT_USER_DESCRIPTION":
                result.putString("EXTRA_RESTRICT_USER_DESCRIPTION", "");
                break;
            case "METHOD_GET_USER_LEVEL":
                Integer level = toInt(find(getConfig(), "UserLevel"));
                result.putInt("EXTRA_USER_LEVEL", level == null ? -1 : level);
                break;
            case "METHOD_GET_CONFIG_MAP":
                result.putSerializable(EXTRA_VALUE_RESULT, new HashMap<>(getConfig()));
                break;
            case "METHOD_EXISTS":
                result.putBoolean("EXTRA_EXIST", value != null);
                break;
            case "METHOD_GET_INTEGER":
            case "METHOD_OPT_INTEGER":
                Integer intValue = toInt(value);
                result.putInt(EXTRA_VALUE_RESULT, intValue != null ? intValue
                        : extras.getInt(EXTRA_DEFAULT_VALUE));
                break;
            case "METHOD_GET_FLOAT":
            case "METHOD_OPT_FLOAT":
                Float floatValue = toFloat(value);
                result.putFloat(EXTRA_VALUE_RESULT, floatValue != null ? floatValue
                        : extras.getFloat(EXTRA_DEFAULT_VALUE));
                break;
            case "METHOD_GET_BOOLEAN":
            case "METHOD_OPT_BOOLEAN":
                Boolean booleanValue = toBoolean(value);
                result.putBoolean(EXTRA_VALUE_RESULT, booleanValue != null ? booleanValue
                        : extras.getBoolean(EXTRA_DEFAULT_VALUE));
                break;
            case "METHOD_GET_STRING":
            case "METHOD_OPT_STRING":
                result.putString(EXTRA_VALUE_RESULT, value != null && !(value instanceof Map) && !(value instanceof List)
                        ? String.valueOf(value) : extras.getString(EXTRA_DEFAULT_VALUE));
                break;
            case "METHOD_GET_DATE":
            case "METHOD_OPT_DATE":
                Serializable date = extras.getSerializable(EXTRA_DEFAULT_VALUE);
                if (value instanceof Number) {
                    date = new Date(((Number) value).longValue());
                }
                result.putSerializable(EXTRA_VALUE_RESULT, date);
                break;
            case "METHOD_GET_LIST":
                if (value instanceof List) {
                    result.putSerializable(EXTRA_VALUE_RESULT, new ArrayList<>((List<?>) value));
                }
                break;
            case "METHOD_GET_MAP":
                if (value instanceof Map) {
                    result.putSerializable(EXTRA_VALUE_RESULT, new HashMap<>((Map<?, ?>) value));
                }
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
