// Stand-in for the ad SDK's config provider (the ad config service is not rebuilt), reached from every process: it keeps each config file's map, read from the bundled config of the endpoint that METHOD_INIT names, and the file's settings (expiry, test percentage, region, user level, channels) in preferences. No remote config is fetched; a change is announced on the provider's uri.
package net.vallara.goldeneye.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.velvovex.security.apps.antivirus.ConfigLoader;
import com.velvovex.security.apps.antivirus.JsonConfigParser;
import com.velvovex.security.apps.antivirus.Endpoints;

import java.util.HashMap;
import java.util.Map;

public class AcbAdConfigProvider extends ContentProvider {

    private final Map<String, HashMap<String, ?>> configs = new HashMap<>();

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + "." + AcbAdConfigProvider.class.getName());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (extras == null) {
            return result;
        }
        String fileName = extras.getString("EXTRA_CONFIG_FILE_NAME", "");
        SharedPreferences prefs = getContext().getSharedPreferences(fileName + "_config_settings", Context.MODE_PRIVATE);
        switch (method) {
            case "METHOD_INIT":
                prefs.edit().putString("endpoint", extras.getString("EXTRA_AD_CONFIG")).apply();
                load(fileName, prefs);
                break;
            case "METHOD_RELOAD_LOCAL_CONFIG":
                load(fileName, prefs);
                break;
            case "METHOD_GET_CONFIG_MAP":
                HashMap<String, ?> map = configs.get(fileName);
                result.putSerializable("EXTRA_VALUE_RESULT", map != null ? map : new HashMap<String, Object>());
                break;
            case "METHOD_GET_EXPIRED_MINUTES":
                result.putInt("EXTRA_EXPIRED_MINUTES", prefs.getInt("EXTRA_EXPIRED_MINUTES", 0));
                break;
            case "METHOD_GET_TEST_PERCENTAGE":
                result.putInt("EXTRA_TEST_PERCENTAGE", prefs.getInt("EXTRA_TEST_PERCENTAGE", -1));
                break;
            case "METHOD_SET_EXPIRED_MINUTES":
            case "METHOD_SET_TEST_PERCENTAGE":
            case "METHOD_SET_REGION":
            case "METHOD_SET_USER_LEVEL":
            case "METHOD_SET_DOWNLOAD_CHANNEL":
            case "METHOD_SET_CHANNEL":
            case "METHOD_UPDATE_PLACEMENT":
                SharedPreferences.Editor editor = prefs.edit();
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof String) {
                        editor.putString(key, (String) value);
                    }
                }
                editor.apply();
                break;
            default:
                // METHOD_FETCH_REMOTE: there is no config server.
                break;
        }
        return result;
    }

    private void load(String fileName, SharedPreferences prefs) {
        HashMap<String, Object> map = new HashMap<>();
        String endpoint = prefs.getString("endpoint", null);
        byte[] bytes = endpoint == null ? null
                : ConfigLoader.readConfig(getContext(), Endpoints.EndpointKey.valueOf(endpoint), true);
        if (bytes != null) {
            Map<String, ?> parsed = JsonConfigParser.parseToMap(new String(bytes));
            if (parsed != null) {
                map.putAll(parsed);
            }
        }
        configs.put(fileName, map);
        getContext().getContentResolver().notifyChange(getContentUri(getContext()), null);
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
