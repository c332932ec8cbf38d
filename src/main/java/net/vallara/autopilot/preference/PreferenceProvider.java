/*
 * Exposes SharedPreferences files through ContentProvider.call so other processes can read and
 * write them. query, insert, update and delete are no-ops. Each call names the file in
 * FILE_NAME_EXTRA and the key in KEY_EXTRA. Gets take their default from DEFAULT_VALUE_EXTRA, and
 * puts take their value from VALUE_EXTRA. Every put is followed by a notifyChange on the base URI
 * plus /file/key.
 */
package net.vallara.autopilot.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.velvovex.security.apps.antivirus.Nullable;

public class PreferenceProvider extends ContentProvider {

    /**
     * Method names accepted by call().
     */
    public static final String CONTAINS_METHOD = "METHOD_CONTAINS";
    public static final String CLEAR_METHOD = "METHOD_CLEAR";
    public static final String REMOVE_METHOD = "METHOD_REMOVE";
    public static final String GET_INT_METHOD = "METHOD_GET_INT";
    public static final String GET_STRING_METHOD = "METHOD_GET_STRING";
    public static final String GET_LONG_METHOD = "METHOD_GET_LONG";
    public static final String GET_FLOAT_METHOD = "METHOD_GET_FLOAT";
    public static final String GET_BOOLEAN_METHOD = "METHOD_GET_BOOLEAN";
    public static final String PUT_INT_METHOD = "METHOD_PUT_INT";
    public static final String PUT_STRING_METHOD = "METHOD_PUT_STRING";
    public static final String PUT_LONG_METHOD = "METHOD_PUT_LONG";
    public static final String PUT_FLOAT_METHOD = "METHOD_PUT_FLOAT";
    public static final String PUT_BOOLEAN_METHOD = "METHOD_PUT_BOOLEAN";
    /**
     * Bundle keys that callers and call() both use.
     */
    public static final String FILE_NAME_EXTRA = "EXTRA_FILE_NAME";
    public static final String KEY_EXTRA = "EXTRA_KEY";
    public static final String DEFAULT_VALUE_EXTRA = "EXTRA_DEFAULT_VALUE";
    public static final String VALUE_EXTRA = "EXTRA_VALUE";

    /**
     * Preference用于监听变化的Uri
     */
    public static Uri buildContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".net.vallara.autopilot.PreferenceProvider");
    }

    @Override
    public boolean onCreate() {
        // Needs no setup, because preferences are opened by name on each call.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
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

    @Nullable
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Stays null when the provider has no context yet.
        Bundle result = null;
        if (getContext() != null) {
            result = new Bundle();
            String fileName = extras.getString(FILE_NAME_EXTRA);
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (CONTAINS_METHOD.equals(method)) {
                // The result is stored under the key itself, not under VALUE_EXTRA. If key "x"
                // exists, the bundle holds x=true.
                boolean contain = sharedPreferences.contains(extras.getString(KEY_EXTRA));
                result.putBoolean(extras.getString(KEY_EXTRA), contain);
            } else if (CLEAR_METHOD.equals(method)) {
                // apply updates memory at once and writes to disk later. Clear and remove send no
                // change notification.
                sharedPreferences.edit().clear().apply();
            } else if (REMOVE_METHOD.equals(method)) {
                sharedPreferences.edit().remove(extras.getString(KEY_EXTRA)).apply();
            } else if (GET_INT_METHOD.equals(method)) {
                // If DEFAULT_VALUE_EXTRA is absent, Bundle supplies 0, so a missing key reads as
                // 0. The other getters fall back to null, 0 or false in the same way.
                result.putInt(VALUE_EXTRA, sharedPreferences.getInt(extras.getString(KEY_EXTRA), extras.getInt(DEFAULT_VALUE_EXTRA)));
            } else if (GET_STRING_METHOD.equals(method)) {
                result.putString(VALUE_EXTRA, sharedPreferences.getString(extras.getString(KEY_EXTRA), extras.getString(DEFAULT_VALUE_EXTRA)));
            } else if (GET_LONG_METHOD.equals(method)) {
                result.putLong(VALUE_EXTRA, sharedPreferences.getLong(extras.getString(KEY_EXTRA), extras.getLong(DEFAULT_VALUE_EXTRA)));
            } else if (GET_FLOAT_METHOD.equals(method)) {
                result.putFloat(VALUE_EXTRA, sharedPreferences.getFloat(extras.getString(KEY_EXTRA), extras.getFloat(DEFAULT_VALUE_EXTRA)));
            } else if (GET_BOOLEAN_METHOD.equals(method)) {
                result.putBoolean(VALUE_EXTRA, sharedPreferences.getBoolean(extras.getString(KEY_EXTRA), extras.getBoolean(DEFAULT_VALUE_EXTRA)));
            } else if (PUT_INT_METHOD.equals(method)) {
                // Observers get the URI for this file and key. For file "cfg" and key "k", that is
                // the base URI followed by /cfg/k.
                sharedPreferences.edit().putInt(extras.getString(KEY_EXTRA), extras.getInt(VALUE_EXTRA)).apply();
                getContext().getContentResolver().notifyChange(Uri.parse(PreferenceProvider.buildContentUri(getContext()) + "/" + fileName + "/" + extras.getString(KEY_EXTRA)), null);
            } else if (PUT_STRING_METHOD.equals(method)) {
                sharedPreferences.edit().putString(extras.getString(KEY_EXTRA), extras.getString(VALUE_EXTRA)).apply();
                getContext().getContentResolver().notifyChange(Uri.parse(PreferenceProvider.buildContentUri(getContext()) + "/" + fileName + "/" + extras.getString(KEY_EXTRA)), null);
            } else if (PUT_LONG_METHOD.equals(method)) {
                sharedPreferences.edit().putLong(extras.getString(KEY_EXTRA), extras.getLong(VALUE_EXTRA)).apply();
                getContext().getContentResolver().notifyChange(Uri.parse(PreferenceProvider.buildContentUri(getContext()) + "/" + fileName + "/" + extras.getString(KEY_EXTRA)), null);
            } else if (PUT_FLOAT_METHOD.equals(method)) {
                sharedPreferences.edit().putFloat(extras.getString(KEY_EXTRA), extras.getFloat(VALUE_EXTRA)).apply();
                getContext().getContentResolver().notifyChange(Uri.parse(PreferenceProvider.buildContentUri(getContext()) + "/" + fileName + "/" + extras.getString(KEY_EXTRA)), null);
            } else if (PUT_BOOLEAN_METHOD.equals(method)) {
                sharedPreferences.edit().putBoolean(extras.getString(KEY_EXTRA), extras.getBoolean(VALUE_EXTRA)).apply();
                getContext().getContentResolver().notifyChange(Uri.parse(PreferenceProvider.buildContentUri(getContext()) + "/" + fileName + "/" + extras.getString(KEY_EXTRA)), null);
            }
        }
        // An unknown method returns an empty Bundle.
        return result;
    }
}
