package com.velvovex.security.apps.antivirus;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The notification organizer's store. "blocked_notifications" is a table of what the organizer
 * took from the shade (package_name, title, text, post_time); "unblocked_apps" keeps the apps
 * that are never blocked (METHOD_GET_UNBLOCKED_APP_LIST, METHOD_ADD_APP_TO_UNBLOCK_LIST,
 * METHOD_REMOVE_APP_FROM_UNBLOCK_LIST); "settings" answers
 * METHOD_GET_LAST_MAKING_TOAST_TIME and METHOD_SET_LAST_MAKING_TOAST_TIME (0 until a toast was
 * shown). Every change is announced on its address.
 */
public class NotificationOrganizerProvider extends ContentProvider {
    private static final String TABLE_BLOCKED = "blocked_notifications";
    private static final String KEY_LAST_TOAST_TIME = "PREF_KEY_LAST_MAKING_TOAST_TIME";
    private static final String KEY_UNBLOCKED_APPS = "PREF_KEY_UNBLOCKED_APPS";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "notification_organizer.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_BLOCKED + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "package_name TEXT NOT NULL, title TEXT, text TEXT, post_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private boolean isBlockedTable(Uri uri) {
        return TABLE_BLOCKED.equals(uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0));
    }

    private void checkBlockedTable(Uri uri) {
        if (!isBlockedTable(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkBlockedTable(uri);
        Cursor cursor = helper.getReadableDatabase().query(TABLE_BLOCKED, projection, selection, selectionArgs, null, null,
                sortOrder == null ? "post_time DESC" : sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return isBlockedTable(uri) ? "vnd.android.cursor.dir/vnd.notification_organizer.blocked" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkBlockedTable(uri);
        long rowId = helper.getWritableDatabase().insert(TABLE_BLOCKED, null, values);
        if (rowId < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkBlockedTable(uri);
        int count = helper.getWritableDatabase().delete(TABLE_BLOCKED, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkBlockedTable(uri);
        int count = helper.getWritableDatabase().update(TABLE_BLOCKED, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static ArrayList<String> readUnblockedApps(SharedPreferences prefs) {
        String stored = prefs.getString(KEY_UNBLOCKED_APPS, "");
        return TextUtils.isEmpty(stored) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(stored.split(",")));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        SharedPreferences prefs = context.getSharedPreferences(NotificationOrganizerUtils.PREFS_NAME, Context.MODE_PRIVATE);
        Bundle result = new Bundle();
        if ("METHOD_GET_LAST_MAKING_TOAST_TIME".equals(method)) {
            result.putLong("EXTRA_KEY_TIME_MILLIS", prefs.getLong(KEY_LAST_TOAST_TIME, 0));
        } else if ("METHOD_SET_LAST_MAKING_TOAST_TIME".equals(method) && extras != null) {
            prefs.edit().putLong(KEY_LAST_TOAST_TIME, extras.getLong("EXTRA_KEY_TIME_MILLIS")).apply();
            context.getContentResolver().notifyChange(NotificationOrganizerUtils.getSettingsUri(context), null);
        } else if ("METHOD_GET_UNBLOCKED_APP_LIST".equals(method)) {
            result.putStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST", readUnblockedApps(prefs));
        } else if (("METHOD_ADD_APP_TO_UNBLOCK_LIST".equals(method) || "METHOD_REMOVE_APP_FROM_UNBLOCK_LIST".equals(method))
                && extras != null && !TextUtils.isEmpty(extras.getString("EXTRA_APP_PACKAGE_NAME"))) {
            ArrayList<String> apps = readUnblockedApps(prefs);
            String packageName = extras.getString("EXTRA_APP_PACKAGE_NAME");
            apps.remove(packageName);
            if ("METHOD_ADD_APP_TO_UNBLOCK_LIST".equals(method)) {
                apps.add(packageName);
            }
            prefs.edit().putString(KEY_UNBLOCKED_APPS, TextUtils.join(",", apps)).apply();
            context.getContentResolver().notifyChange(NotificationOrganizerUtils.getUnblockedAppsUri(context), null);
        } else {
            return null;
        }
        return result;
    }
}
