/*
 * Keeps battery-saver state in one preferences file behind a ContentProvider: an ignore list, an
 * unignore list, clean timestamps, a clean counter and per-session flags. Each public static
 * helper packs its argument into a Bundle under a method-specific key and sends it through
 * ProviderCaller.call to the URI from getProviderUri. call() matches the method string, reads or
 * writes PreferenceStore, and returns a Bundle that the getter unpacks. Lists are stored as one
 * comma-joined string. The list edits and the counter update run under LOCK, and the list edits
 * read the current list by calling back into the provider through the public getters.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Serves data only through call(). The cursor-based query, insert, update, delete and getType
 * methods return null or 0, so the stored values can be reached only through the method strings
 * declared below.
 */
public class PackageListProvider extends ContentProvider {
    /**
     * Instance lock that makes each list read-modify-write and the clean-count increment run as
     * one step. The single-value get and set branches in call() do not take it, because each of
     * them is a single put or get.
     */
    private final Object LOCK = new Object();

    private static final String BATTERY_AUTHORITY_SUFFIX = ".battery";
    private static final String LIST_SEPARATOR = ",";

    public static Uri getProviderUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + BATTERY_AUTHORITY_SUFFIX + "/");
    }

    /**
     * Every branch of call() opens this same file, so all keys below share one preferences
     * namespace.
     */
    public static final String PREFS_FILE_NAME = "optimizer_battery_saver";

    private static final String SET_REAL_CLEAN_IN_SESSION_METHOD = "METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String REAL_CLEAN_IN_SESSION_PREF_KEY = "PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String SET_REAL_CLEAN_IN_SESSION_EXTRA_KEY = "EXTRA_KEY_SET_REAL_CLEAN_IN_CURRENT_SESSION";

    private static final String GET_REAL_CLEAN_IN_SESSION_METHOD = "METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String GET_REAL_CLEAN_IN_SESSION_EXTRA_KEY = "EXTRA_KEY_GET_REAL_CLEAN_IN_CURRENT_SESSION";

    /**
     * Writes only to the provider. A later getRealCleanInCurrentSession() sees the value because
     * both sides use the same pref key.
     */
    public static void setRealCleanInCurrentSession(boolean value) {
        Bundle extra = new Bundle();
        extra.putBoolean(SET_REAL_CLEAN_IN_SESSION_EXTRA_KEY, value);
        ProviderCaller.call(getProviderUri(AppContext.get()), SET_REAL_CLEAN_IN_SESSION_METHOD, null, extra);
    }

    public static boolean getRealCleanInCurrentSession() {
        // An unknown or unset value still comes back as a non-null Bundle, because call() always
        // returns one. The null branch applies only when ProviderCaller yields no Bundle.
        Bundle extra = ProviderCaller.call(getProviderUri(AppContext.get()), GET_REAL_CLEAN_IN_SESSION_METHOD, null, null);
        if (null != extra) {
            return extra.getBoolean(GET_REAL_CLEAN_IN_SESSION_EXTRA_KEY, false);
        }

        return false;
    }

    private static final String SET_CLEAN_VALID_IN_SESSION_METHOD = "METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String CLEAN_VALID_IN_SESSION_PREF_KEY = "PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String SET_CLEAN_VALID_IN_SESSION_EXTRA_KEY = "EXTRA_KEY_SET_CLEAN_VALID_IN_CURRENT_SESSION";

    private static final String GET_CLEAN_VALID_IN_SESSION_METHOD = "METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String GET_CLEAN_VALID_IN_SESSION_EXTRA_KEY = "EXTRA_KEY_GET_CLEAN_VALID_IN_CURRENT_SESSION";

    public static void setCleanValidInCurrentSession(boolean value) {
        Bundle extra = new Bundle();
        extra.putBoolean(SET_CLEAN_VALID_IN_SESSION_EXTRA_KEY, value);
        ProviderCaller.call(getProviderUri(AppContext.get()), SET_CLEAN_VALID_IN_SESSION_METHOD, null, extra);
    }

    public static boolean getCleanValidInCurrentSession() {
        // Read back from CLEAN_VALID_IN_SESSION_PREF_KEY, which defaults to false in call() when
        // never set.
        Bundle extra = ProviderCaller.call(getProviderUri(AppContext.get()), GET_CLEAN_VALID_IN_SESSION_METHOD, null, null);
        if (null != extra) {
            return extra.getBoolean(GET_CLEAN_VALID_IN_SESSION_EXTRA_KEY, false);
        }

        return false;
    }

    /**
     * The count is never written directly. It goes up by one inside the SET_REAL_CLEAN_TIME
     * branch, each time setRealCleanTime is called.
     */
    private static final String CLEAN_COUNT_PREF_KEY = "PREF_KEY_CLEAN_COUNT";
    private static final String GET_CLEAN_COUNT_METHOD = "METHOD_GET_CLEAN_COUNT";
    private static final String CLEAN_COUNT_EXTRA_KEY = "EXTRA_KEY_CLEAN_COUNT";

    /**
     * Public so other code can refer to the same stored clean time that the provider writes.
     */
    public static final String REAL_CLEAN_TIME_PREF_KEY = "PREF_KEY_REAL_CLEAN_TIME";
    private static final String SET_REAL_CLEAN_TIME_METHOD = "METHOD_SET_REAL_CLEAN_TIME";
    private static final String REAL_CLEAN_TIME_EXTRA_KEY = "EXTRA_KEY_REAL_CLEAN_TIME";
    private static final String GET_REAL_CLEAN_TIME_METHOD = "METHOD_GET_REAL_CLEAN_TIME";

    // 保存上次优化省电时间
    private static final String SET_CLEAN_SAVE_TIME_METHOD = "METHOD_SET_CLEAN_SAVE_TIME";
    private static final String CLEAN_SAVE_TIME_PREF_KEY = "PREF_KEY_CLEAN_SAVE_TIME";
    private static final String LAST_CLEAN_SAVE_TIME_EXTRA_KEY = "EXTRA_KEY_LAST_CLEAN_SAVE_TIME";
    private static final String GET_LAST_CLEAN_SAVE_TIME_METHOD = "METHOD_GET_LAST_CLEAN_SAVE_TIME";

    /**
     * Stores the string as given. The provider does not parse or check its format.
     */
    public static void setLastCleanSaveTime(String time) {
        Bundle extra = new Bundle();
        extra.putString(LAST_CLEAN_SAVE_TIME_EXTRA_KEY, time);
        ProviderCaller.call(getProviderUri(AppContext.get()), SET_CLEAN_SAVE_TIME_METHOD, null, extra);
    }

    public static String getLastCleanSaveTime() {
        // "1h" is returned only when no Bundle comes back. If the value was never set, the
        // provider answers with its own default "", so the caller gets "" rather than "1h".
        Bundle extra = ProviderCaller.call(getProviderUri(AppContext.get()), GET_LAST_CLEAN_SAVE_TIME_METHOD, null, null);
        if (null != extra) {
            return extra.getString(LAST_CLEAN_SAVE_TIME_EXTRA_KEY);
        } else {
            return "1h";
        }
    }

    /**
     * Counts calls to setRealCleanTime. For example, a stored 2 becomes 3 after one more
     * setRealCleanTime, and this getter then returns 3.
     */
    public static int getCleanCount() {
        Bundle extra = ProviderCaller.call(getProviderUri(AppContext.get()), GET_CLEAN_COUNT_METHOD, null, null);
        if (null != extra) {
            return extra.getInt(CLEAN_COUNT_EXTRA_KEY, 0);
        }

        return 0;
    }

    /**
     * Besides storing the time, this call also increments the clean count in the provider under
     * LOCK.
     */
    public static void setRealCleanTime(long time) {
        Bundle extra = new Bundle();
        extra.putLong(REAL_CLEAN_TIME_EXTRA_KEY, time);
        ProviderCaller.call(getProviderUri(AppContext.get()), SET_REAL_CLEAN_TIME_METHOD, null, extra);
    }

    public static long getRealCleanTime() {
        Bundle extra = ProviderCaller.call(getProviderUri(AppContext.get()), GET_REAL_CLEAN_TIME_METHOD, null, null);
        if (null != extra) {
            return extra.getLong(REAL_CLEAN_TIME_EXTRA_KEY, 0);
        }

        return 0;
    }

    /**
     * Public flag that picks the list source. While it is false, reads of the ignore list return
     * the built-in defaults. Once any add or remove sets it to true, reads return the stored
     * string.
     */
    public static final String BATTERY_IGNORE_LIST_USER_CHANGED_PREF_KEY = "PREF_KEY_BATTERY_IGNORE_LIST_USER_CHANGED";
    private static final String GET_IGNORE_LIST_METHOD = "METHOD_GET_IGNORE_LIST";
    private static final String IGNORE_LIST_PREF_KEY = "PREF_KEY_IGNORE_LIST";
    private static final String IGNORE_LIST_EXTRA_KEY = "EXTRA_KEY_IGNORE_LIST";
    private static final String GET_UNIGNORE_LIST_METHOD = "METHOD_GET_UNIGNORE_LIST";
    private static final String UNIGNORE_LIST_PREF_KEY = "PREF_KEY_UNIGNORE_LIST";
    private static final String UNIGNORE_LIST_EXTRA_KEY = "EXTRA_KEY_UNIGNORE_LIST";

    private static final String REMOVE_APP_FROM_IGNORE_LIST_METHOD = "METHOD_REMOVE_APP_FROM_IGNORE_LIST";
    private static final String REMOVE_APP_FROM_IGNORE_LIST_EXTRA_KEY = "EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST";
    private static final String REMOVE_APP_FROM_UNIGNORE_LIST_METHOD = "METHOD_REMOVE_APP_FROM_UNIGNORE_LIST";
    private static final String REMOVE_APP_FROM_UNIGNORE_LIST_EXTRA_KEY = "EXTRA_KEY_REMOVE_APP_FORM_UNIGNORE_LIST";

    private static final String ADD_IGNORE_LIST_METHOD = "METHOD_ADD_IGNORE_LIST";
    /**
     * Shared by the ignore and unignore add methods. The method string alone decides which list
     * receives the entries.
     */
    private static final String ADD_APP_LIST_EXTRA_KEY = "EXTRA_KEY_ADD_APP_LIST";
    private static final String ADD_UNIGNORE_LIST_METHOD = "METHOD_ADD_UNIGNORE_LIST";

    /**
     * Session end time is stored as a long. It reads back as 0 when never set.
     */
    private static final String SET_REAL_CLEAN_SESSION_END_TIME_METHOD = "METHOD_SET_REAL_CLEAN_SESSION_END_TIME";
    private static final String REAL_CLEAN_SESSION_END_TIME_PREF_KEY = "PREF_KEY_REAL_CLEAN_SESSION_END_TIME";
    private static final String SET_REAL_CLEAN_SESSION_END_TIME_EXTRA_KEY = "EXTRA_KEY_SET_REAL_CLEAN_SESSION_END_TIME";

    public static void setRealCleanSessionEndTime(long time) {
        Bundle extra = new Bundle();
        extra.putLong(SET_REAL_CLEAN_SESSION_END_TIME_EXTRA_KEY, time);
        ProviderCaller.call(getProviderUri(AppContext.get()), SET_REAL_CLEAN_SESSION_END_TIME_METHOD, null, extra);
    }

    private static final String GET_REAL_CLEAN_SESSION_END_TIME_METHOD = "METHOD_GET_REAL_CLEAN_SESSION_END_TIME";
    private static final String GET_REAL_CLEAN_SESSION_END_TIME_EXTRA_KEY = "EXTRA_KEY_GET_REAL_CLEAN_SESSION_END_TIME";

    public static long getRealCleanSessionEndTime() {
        Bundle extra = ProviderCaller.call(getProviderUri(AppContext.get()), GET_REAL_CLEAN_SESSION_END_TIME_METHOD, null, null);
        if (null != extra) {
            return extra.getLong(GET_REAL_CLEAN_SESSION_END_TIME_EXTRA_KEY, 0);
        }

        return 0;
    }

    /**
     * Stored as a long under its own pref key. The separate SET and GET extra keys must stay
     * paired with the branches in call().
     */
    private static final String SET_DETAIL_DISAPPEAR_TIME_METHOD = "METHOD_SET_DETAIL_DISAPPEAR_TIME";
    private static final String DETAIL_DISAPPEAR_TIME_PREF_KEY = "PREF_KEY_DETAIL_DISAPPEAR_TIME";
    private static final String SET_DETAIL_DISAPPEAR_TIME_EXTRA_KEY = "EXTRA_KEY_SET_DETAIL_DISAPPEAR_TIME";

    public static void setDetailDisappearTime(long time) {
        Bundle extra = new Bundle();
        extra.putLong(SET_DETAIL_DISAPPEAR_TIME_EXTRA_KEY, time);
        ProviderCaller.call(getProviderUri(AppContext.get()), SET_DETAIL_DISAPPEAR_TIME_METHOD, null, extra);
    }

    private static final String GET_DETAIL_DISAPPEAR_TIME_METHOD = "METHOD_GET_DETAIL_DISAPPEAR_TIME";
    private static final String GET_DETAIL_DISAPPEAR_TIME_EXTRA_KEY = "EXTRA_KEY_GET_DETAIL_DISAPPEAR_TIME";

    public static long getDetailDisappearTime() {
        Bundle extra = ProviderCaller.call(getProviderUri(AppContext.get()), GET_DETAIL_DISAPPEAR_TIME_METHOD, null, null);
        if (null != extra) {
            return extra.getLong(GET_DETAIL_DISAPPEAR_TIME_EXTRA_KEY, 0);
        }

        return 0;
    }

    /**
     * Removes one occurrence if present. Even when pkg is absent, the provider still marks the
     * list as user-changed, which freezes the current defaults as the stored list.
     */
    public static void removeAppFromIgnoreList(String pkg) {
        Bundle extra = new Bundle();
        extra.putString(REMOVE_APP_FROM_IGNORE_LIST_EXTRA_KEY, pkg);
        ProviderCaller.call(getProviderUri(AppContext.get()), REMOVE_APP_FROM_IGNORE_LIST_METHOD, null, extra);
    }

    public static ArrayList<String> getIgnoreList() {
        Bundle extra = ProviderCaller.call(getProviderUri(AppContext.get()), GET_IGNORE_LIST_METHOD, null, null);
        // With no Bundle this returns a fresh empty list. Otherwise it returns whatever list the
        // provider put under IGNORE_LIST_EXTRA_KEY.
        return (null == extra ? new ArrayList<>() : extra.getStringArrayList(IGNORE_LIST_EXTRA_KEY));
    }

    /**
     * Entries already in the list are skipped in the provider, so re-adding is harmless. The call
     * also sets the user-changed flag.
     */
    public static void addIgnoreList(ArrayList<String> list) {
        Bundle extra = new Bundle();
        extra.putStringArrayList(ADD_APP_LIST_EXTRA_KEY, list);
        ProviderCaller.call(getProviderUri(AppContext.get()), ADD_IGNORE_LIST_METHOD, null, extra);
    }

    /**
     * Wraps one package in a list so it goes through the same deduplicating add path.
     */
    public static void addIgnoreApp(String pkg) {
        ArrayList<String> list = new ArrayList<>();
        list.add(pkg);
        addIgnoreList(list);
    }

    public static ArrayList<String> getUnignoreList() {
        Bundle extra = ProviderCaller.call(getProviderUri(AppContext.get()), GET_UNIGNORE_LIST_METHOD, null, null);
        // This list has no defaults and no user-changed flag. An empty or missing stored string
        // yields an empty list.
        return (null == extra ? new ArrayList<>() : extra.getStringArrayList(UNIGNORE_LIST_EXTRA_KEY));
    }

    public static void removeAppFromUnignoreList(String pkg) {
        Bundle extra = new Bundle();
        extra.putString(REMOVE_APP_FROM_UNIGNORE_LIST_EXTRA_KEY, pkg);
        ProviderCaller.call(getProviderUri(AppContext.get()), REMOVE_APP_FROM_UNIGNORE_LIST_METHOD, null, extra);
    }

    /**
     * Builds the single-entry Bundle inline and targets ADD_UNIGNORE_LIST_METHOD with the shared
     * add key.
     */
    public static void addUnignoreApp(String pkg) {
        ArrayList<String> list = new ArrayList<>();
        list.add(pkg);

        Bundle extra = new Bundle();
        extra.putStringArrayList(ADD_APP_LIST_EXTRA_KEY, list);
        ProviderCaller.call(getProviderUri(AppContext.get()), ADD_UNIGNORE_LIST_METHOD, null, extra);
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here. A fresh PreferenceStore is created on each call() instead.
        return true;
    }

    @Nullable
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        ArrayList<String> list;
        // Always returned, even for set methods and unrecognized method strings. For those,
        // callers receive an empty Bundle and fall back to their getX defaults.
        Bundle result = new Bundle();
        PreferenceStore prefStore = PreferenceStore.create(getContext(), PREFS_FILE_NAME);
        if (TextUtils.equals(method, GET_IGNORE_LIST_METHOD)) {
            synchronized (LOCK) {
                list = new ArrayList<>();
                // While the flag is false, each read rewrites the stored string from SOCIAL_APPS.
                // The flag stays false, so any stored value is overwritten until an add or remove
                // sets the flag.
                if (!prefStore.getBoolean(BATTERY_IGNORE_LIST_USER_CHANGED_PREF_KEY, false)) {
                    // Until the user edits the list, start from the built-in defaults
                    for (String pkg : BatteryScanData.SOCIAL_APPS) {
                        list.add(pkg);
                    }

                    prefStore.putString(IGNORE_LIST_PREF_KEY, TextUtils.join(LIST_SEPARATOR, list));
                } else {
                    // split drops trailing empty strings, and an empty stored value splits to a
                    // single "", which is skipped. So "" gives an empty list, and "a,b" gives [a,
                    // b].
                    for (String item : prefStore.getString(IGNORE_LIST_PREF_KEY, "").split(LIST_SEPARATOR)) {
                        if (!TextUtils.equals(item, "")) {
                            list.add(item);
                        }
                    }
                }
                result.putStringArrayList(IGNORE_LIST_EXTRA_KEY, list);
            }
        } else if (TextUtils.equals(method, REMOVE_APP_FROM_IGNORE_LIST_METHOD)) {
            synchronized (LOCK) {
                final String pkg = extras.getString(REMOVE_APP_FROM_IGNORE_LIST_EXTRA_KEY);
                // Reads the list through the public helper, so this re-enters call() on the GET
                // branch. Before the first edit, that branch supplies the defaults, which then
                // become the base for the removal.
                list = getIgnoreList();
                list.remove(pkg);
                prefStore.putString(IGNORE_LIST_PREF_KEY, TextUtils.join(LIST_SEPARATOR, list));
                // After this, reads use the stored string. For example, defaults [x, y] minus x
                // are stored as "y", and the defaults are no longer applied.
                prefStore.putBoolean(BATTERY_IGNORE_LIST_USER_CHANGED_PREF_KEY, true);
            }
        } else if (TextUtils.equals(method, ADD_IGNORE_LIST_METHOD)) {
            synchronized (LOCK) {
                list = extras.getStringArrayList(ADD_APP_LIST_EXTRA_KEY);
                // Starts from the current list, which is the defaults if the user has not edited
                // it yet, and appends new entries in order.
                ArrayList<String> cur_list = getIgnoreList();
                for (String pkg : list) {
                    // The check runs against the growing list, so duplicates inside the incoming
                    // list are also dropped. Current [a] plus incoming [b, a, b] gives [a, b].
                    if (!cur_list.contains(pkg)) {
                        cur_list.add(pkg);
                    }
                }
                prefStore.putString(IGNORE_LIST_PREF_KEY, TextUtils.join(LIST_SEPARATOR, cur_list));
                prefStore.putBoolean(BATTERY_IGNORE_LIST_USER_CHANGED_PREF_KEY, true);
            }
        } else if (TextUtils.equals(method, SET_REAL_CLEAN_SESSION_END_TIME_METHOD)) {
            // A missing extra stores 0, which is Bundle.getLong's default.
            prefStore.putLong(REAL_CLEAN_SESSION_END_TIME_PREF_KEY, extras.getLong(SET_REAL_CLEAN_SESSION_END_TIME_EXTRA_KEY));
        } else if (TextUtils.equals(method, GET_REAL_CLEAN_SESSION_END_TIME_METHOD)) {
            result.putLong(GET_REAL_CLEAN_SESSION_END_TIME_EXTRA_KEY, prefStore.getLong(REAL_CLEAN_SESSION_END_TIME_PREF_KEY, 0L));
        } else if (TextUtils.equals(method, SET_DETAIL_DISAPPEAR_TIME_METHOD)) {
            prefStore.putLong(DETAIL_DISAPPEAR_TIME_PREF_KEY, extras.getLong(SET_DETAIL_DISAPPEAR_TIME_EXTRA_KEY));
        } else if (TextUtils.equals(method, GET_DETAIL_DISAPPEAR_TIME_METHOD)) {
            result.putLong(GET_DETAIL_DISAPPEAR_TIME_EXTRA_KEY, prefStore.getLong(DETAIL_DISAPPEAR_TIME_PREF_KEY, 0L));
        } else if (TextUtils.equals(method, SET_REAL_CLEAN_IN_SESSION_METHOD)) {
            // Stores false when the extra key is absent.
            prefStore.putBoolean(REAL_CLEAN_IN_SESSION_PREF_KEY, extras.getBoolean(SET_REAL_CLEAN_IN_SESSION_EXTRA_KEY, false));
        } else if (TextUtils.equals(method, GET_REAL_CLEAN_IN_SESSION_METHOD)) {
            result.putBoolean(GET_REAL_CLEAN_IN_SESSION_EXTRA_KEY, prefStore.getBoolean(REAL_CLEAN_IN_SESSION_PREF_KEY, false));
        } else if (TextUtils.equals(method, SET_CLEAN_VALID_IN_SESSION_METHOD)) {
            prefStore.putBoolean(CLEAN_VALID_IN_SESSION_PREF_KEY, extras.getBoolean(SET_CLEAN_VALID_IN_SESSION_EXTRA_KEY, false));
        } else if (TextUtils.equals(method, GET_CLEAN_VALID_IN_SESSION_METHOD)) {
            result.putBoolean(GET_CLEAN_VALID_IN_SESSION_EXTRA_KEY, prefStore.getBoolean(CLEAN_VALID_IN_SESSION_PREF_KEY, false));
        } else if (TextUtils.equals(method, SET_REAL_CLEAN_TIME_METHOD)) {
            // The time write and the counter read-increment-write stay together under LOCK, so two
            // concurrent setRealCleanTime calls each add one to the count.
            synchronized (LOCK) {
                prefStore.putLong(REAL_CLEAN_TIME_PREF_KEY, extras.getLong(REAL_CLEAN_TIME_EXTRA_KEY, 0L));
                prefStore.putInt(CLEAN_COUNT_PREF_KEY, prefStore.getInt(CLEAN_COUNT_PREF_KEY, 0) + 1);
            }
        } else if (TextUtils.equals(method, GET_REAL_CLEAN_TIME_METHOD)) {
            result.putLong(REAL_CLEAN_TIME_EXTRA_KEY, prefStore.getLong(REAL_CLEAN_TIME_PREF_KEY, 0L));
        } else if (TextUtils.equals(method, GET_CLEAN_COUNT_METHOD)) {
            // Reports the counter as maintained by the SET_REAL_CLEAN_TIME branch, with 0 before
            // the first clean.
            result.putInt(CLEAN_COUNT_EXTRA_KEY, prefStore.getInt(CLEAN_COUNT_PREF_KEY, 0));
        } else if (TextUtils.equals(method, SET_CLEAN_SAVE_TIME_METHOD)) {
            prefStore.putString(CLEAN_SAVE_TIME_PREF_KEY, extras.getString(LAST_CLEAN_SAVE_TIME_EXTRA_KEY));
        } else if (TextUtils.equals(method, GET_LAST_CLEAN_SAVE_TIME_METHOD)) {
            // The default here is "", which is distinct from the "1h" fallback in
            // getLastCleanSaveTime.
            result.putString(LAST_CLEAN_SAVE_TIME_EXTRA_KEY, prefStore.getString(CLEAN_SAVE_TIME_PREF_KEY, ""));
        } else if (TextUtils.equals(method, GET_UNIGNORE_LIST_METHOD)) {
            synchronized (LOCK) {
                list = new ArrayList<>();
                // Same parsing as the stored ignore list: empty pieces are skipped, so an unset
                // key yields an empty list.
                for (String item : prefStore.getString(UNIGNORE_LIST_PREF_KEY, "").split(LIST_SEPARATOR)) {
                    if (!TextUtils.equals(item, "")) {
                        list.add(item);
                    }
                }
                result.putStringArrayList(UNIGNORE_LIST_EXTRA_KEY, list);
            }
        } else if (TextUtils.equals(method, REMOVE_APP_FROM_UNIGNORE_LIST_METHOD)) {
            synchronized (LOCK) {
                final String pkg = extras.getString(REMOVE_APP_FROM_UNIGNORE_LIST_EXTRA_KEY);
                // Goes back through the provider to read the list, then writes it back without the
                // first match of pkg. An absent pkg leaves the stored string unchanged in content.
                list = getUnignoreList();
                list.remove(pkg);
                prefStore.putString(UNIGNORE_LIST_PREF_KEY, TextUtils.join(LIST_SEPARATOR, list));
            }
        } else if (TextUtils.equals(method, ADD_UNIGNORE_LIST_METHOD)) {
            synchronized (LOCK) {
                list = extras.getStringArrayList(ADD_APP_LIST_EXTRA_KEY);
                ArrayList<String> cur_list = getUnignoreList();
                // Same in-order, duplicate-skipping merge as the ignore list, but without touching
                // any user-changed flag.
                for (String pkg : list) {
                    if (!cur_list.contains(pkg)) {
                        cur_list.add(pkg);
                    }
                }
                prefStore.putString(UNIGNORE_LIST_PREF_KEY, TextUtils.join(LIST_SEPARATOR, cur_list));
            }
        }

        return result;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Cursor access is not supported. All data goes through call().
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
        // Nothing is deleted through this path. It always reports zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
