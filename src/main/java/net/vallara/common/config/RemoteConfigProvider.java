package net.vallara.common.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.velvovex.security.apps.antivirus.RemoteConfig;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Answers config reads from any process: each call names a key path and gets the value found in
 * the app's config (RemoteConfig), or the default it sent along. The config is the app's own, so
 * a fetch or refresh has nothing new to load. The test user token is kept here.
 */
public class RemoteConfigProvider extends ContentProvider {

    private static final String EXTRA_KEY_PATH = "EXTRA_KEY_PATH";
    private static final String EXTRA_DEFAULT_VALUE = "EXTRA_DEFAULT_VALUE";
    private static final String EXTRA_VALUE_RESULT = "EXTRA_VALUE_RESULT";
    private static final String EXTRA_USER_TOKEN = "EXTRA_USER_TOKEN";
    private static final String PREFS_NAME = "remote_config_provider";

    public static Uri a(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".remote_config/");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String[] path = extras == null ? null : extras.getStringArray(EXTRA_KEY_PATH);
        if (path == null) {
            path = new String[0];
        }
        Bundle result = new Bundle();
        switch (method) {
            case "METHOD_FETCH_REMOTE":
            case "METHOD_REFRESH_CONFIG":
                break;
            case "METHOD_GET_TEST_USER_TOKEN":
                result.putInt(EXTRA_USER_TOKEN, getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                        .getInt(EXTRA_USER_TOKEN, 0));
                break;
            case "METHOD_SET_TEST_USER_TOKEN":
                getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putInt(EXTRA_USER_TOKEN, extras == null ? 0 : extras.getInt(EXTRA_USER_TOKEN)).apply();
                break;
            case "METHOD_IS_RESTRICT_USER":
                result.putBoolean("EXTRA_IS_RESTRICT_USER", false);
                break;
            case "METHOD_GET_RESTRICT_USER_DESCRIPTION":
                result.putString("EXTRA_RESTRICT_USER_DESCRIPTION", "");
                break;
            case "METHOD_EXISTS":
                result.putBoolean("EXTRA_EXIST", RemoteConfig.getValue(path) != null
                        || !RemoteConfig.getList(path).isEmpty() || !RemoteConfig.getMap(path).isEmpty());
                break;
            case "METHOD_GET_INTEGER":
                result.putInt(EXTRA_VALUE_RESULT, RemoteConfig.getInt(0, path));
                break;
            case "METHOD_OPT_INTEGER":
                result.putInt(EXTRA_VALUE_RESULT, RemoteConfig.getInt(extras.getInt(EXTRA_DEFAULT_VALUE), path));
                break;
            case "METHOD_GET_FLOAT":
                result.putFloat(EXTRA_VALUE_RESULT, RemoteConfig.getFloat(0f, path));
                break;
            case "METHOD_OPT_FLOAT":
                result.putFloat(EXTRA_VALUE_RESULT, RemoteConfig.getFloat(extras.getFloat(EXTRA_DEFAULT_VALUE), path));
                break;
            case "METHOD_GET_BOOLEAN":
                result.putBoolean(EXTRA_VALUE_RESULT, RemoteConfig.getBoolean(false, path));
                break;
            case "METHOD_OPT_BOOLEAN":
                result.putBoolean(EXTRA_VALUE_RESULT, RemoteConfig.getBoolean(extras.getBoolean(EXTRA_DEFAULT_VALUE), path));
                break;
            case "METHOD_GET_STRING":
                result.putString(EXTRA_VALUE_RESULT, RemoteConfig.getString("", path));
                break;
            case "METHOD_OPT_STRING":
                result.putString(EXTRA_VALUE_RESULT, RemoteConfig.getString(extras.getString(EXTRA_DEFAULT_VALUE), path));
                break;
            case "METHOD_GET_DATE":
            case "METHOD_OPT_DATE":
                Date date = toDate(RemoteConfig.getValue(path));
                result.putSerializable(EXTRA_VALUE_RESULT, date != null ? date
                        : "METHOD_OPT_DATE".equals(method) ? extras.getSerializable(EXTRA_DEFAULT_VALUE) : null);
                break;
            case "METHOD_GET_LIST":
                result.putSerializable(EXTRA_VALUE_RESULT, new ArrayList<>(RemoteConfig.getList(path)));
                break;
            case "METHOD_GET_MAP":
                result.putSerializable(EXTRA_VALUE_RESULT, new HashMap<>(RemoteConfig.<Object>getMap(path)));
                break;
            default:
                return null;
        }
        return result;
    }

    /** A date written as epoch milliseconds, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; else null. */
    private static Date toDate(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new Date(Long.parseLong(value.trim()));
        } catch (NumberFormatException ignored) {
            // not a number of milliseconds
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value.trim());
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
