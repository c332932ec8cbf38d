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

public class PackageLists extends ContentProvider {
    /**
     * The ignore list is saved as one comma-joined string, so a package name that contains a comma
     * would come back as two entries.
     */
    private static final String LIST_SEPARATOR = ",";

    /**
     * Preferences file opened with PreferenceStore.create for every read and write in call().
     */
    public static final String CLEAN_PREFS_NAME = "optimizer_memory_boost";

    public final static String PREF_LAST_CLEAN_SIZE_KEY = "PREF_LAST_CLEAN_SIZE";
    public final static String PREF_MEMORY_SIZE_BEFORE_CLEAN_KEY = "PREF_MEMORY_SIZE_BEFORE_CLEAN";
    public final static String PREF_IGNORE_LIST_KEY = "PREF_KEY_IGNORE_LIST";
    public final static String EXTRA_LAST_CLEAN_SIZE = "EXTRA_LAST_CLEAN_SIZE";
    public static final String EXTRA_ADD_TO_IGNORE_LIST = "EXTRA_APP_ADD_TO_IGNORE_LIST";
    public static final String EXTRA_REMOVE_FROM_IGNORE_LIST = "EXTRA_APP_REMOVE_FROM_IGNORE_LIST";
    public static final String EXTRA_MEMORY_SIZE_BEFORE_CLEAN = "EXTRA_MEMORY_SIZE_BEFORE_CLEAN";

    /**
     * Appended to the app's package name to form the authority; the URI only reaches this provider
     * if it is declared under that authority.
     */
    public static final String MEMORY_BOOST_AUTHORITY_SUFFIX = ".memory_boost";

    public static Uri getMemoryBoostUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + MEMORY_BOOST_AUTHORITY_SUFFIX + "/");
    }

    /**
     * Bundle keys used in both directions: SET helpers put the value under them, and call()
     * returns GET results under the same key.
     */
    public final static String EXTRA_CLEAN_COUNT = "EXTRA_MEMORY_CLEAN_COUNT";
    public final static String EXTRA_REAL_CLEAN_IN_CURRENT_SESSION = "EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION";
    public final static String EXTRA_CLEAN_VALID_IN_CURRENT_SESSION = "EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION";
    public final static String EXTRA_REAL_CLEAN_SESSION_END_TIME = "EXTRA_MEMORY_REAL_CLEAN_SESSION_END_TIME";
    public final static String EXTRA_REAL_CLEAN_RESULT_PERCENT = "EXTRA_MEMORY_REAL_CLEAN_RESULT_PERCENT";
    public final static String EXTRA_REAL_CLEAN_TIME = "EXTRA_MEMORY_REAL_CLEAN_TIME";

    /**
     * Method names matched in call(); each SET has a GET partner that reads the same preference.
     */
    public final static String METHOD_SET_REAL_CLEAN_TIME = "METHOD_SET_MEMORY_REAL_CLEAN_TIME";
    public final static String METHOD_GET_REAL_CLEAN_TIME = "METHOD_GET_MEMORY_REAL_CLEAN_TIME";
    public final static String METHOD_SET_REAL_CLEAN_RESULT_PERCENT = "METHOD_SET_MEMORY_REAL_CLEAN_RESULT_PERCENT";
    public final static String METHOD_GET_REAL_CLEAN_RESULT_PERCENT = "METHOD_GET_MEMORY_REAL_CLEAN_RESULT_PERCENT";
    public final static String METHOD_SET_REAL_CLEAN_SESSION_END_TIME = "METHOD_SET_MEMORY_REAL_CLEAN_SESSION_END_TIME";
    public final static String METHOD_GET_REAL_CLEAN_SESSION_END_TIME = "METHOD_GET_MEMORY_REAL_CLEAN_SESSION_END_TIME";
    public final static String METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION = "METHOD_SET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION";
    public final static String METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION = "METHOD_GET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION";
    public final static String METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION = "METHOD_SET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION";
    public final static String METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION = "METHOD_GET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION";
    public final static String METHOD_SET_REAL_CLEAN_COUNT = "METHOD_SET_MEMORY_REAL_CLEAN_COUNT";
    public final static String METHOD_GET_REAL_CLEAN_COUNT = "METHOD_GET_MEMORY_REAL_CLEAN_COUNT";

    /**
     * Keys inside the optimizer_memory_boost preferences file, one per stored value.
     */
    public static final String PREF_REAL_CLEAN_TIME = "PREF_REAL_CLEAN_TIME";
    public static final String PREF_REAL_CLEAN_RESULT_PERCENT = "PREF_REAL_CLEAN_RESULT_PERCENT";
    public static final String PREF_REAL_CLEAN_SESSION_END_TIME = "PREF_REAL_CLEAN_SESSION_END_TIME";
    public static final String PREF_CLEAN_VALID_IN_CURRENT_SESSION = "PREF_CLEAN_VALID_IN_CURRENT_SESSION";
    public static final String PREF_REAL_CLEAN_IN_CURRENT_SESSION = "PREF_REAL_CLEAN_IN_CURRENT_SESSION";
    public static final String PREF_REAL_CLEAN_COUNT = "PREF_REAL_CLEAN_COUNT";

    /**
     * Unlike the others, the ignore-list GET returns its list under PREF_IGNORE_LIST_KEY rather
     * than an EXTRA_ key, and the list has add and remove methods instead of a plain set.
     */
    public final static String METHOD_GET_BOOST_IGNORE_LIST = "METHOD_GET_MEMORY_BOOST_IGNORE_LIST";
    public final static String METHOD_ADD_BOOST_IGNORE_LIST = "METHOD_ADD_MEMORY_BOOST_IGNORE_LIST";
    public final static String METHOD_REMOVE_FROM_BOOST_IGNORE_LIST = "METHOD_REMOVE_APP_FROM_BOOST_IGNORE_LIST";
    public final static String METHOD_SET_LAST_CLEANED_SIZE = "METHOD_SET_LAST_CLEANED_SIZE";
    public final static String METHOD_GET_LAST_CLEANED_SIZE = "METHOD_GET_LAST_CLEANED_SIZE";
    public final static String METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN = "METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN";
    public final static String METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN = "METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN";


    public static long getRealCleanTime() {
        Bundle ret = ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_GET_REAL_CLEAN_TIME, null, null);
        // A null answer gives 0, the same as the stored default, so 0 means "never set" either
        // way.
        return ret == null ? 0 : ret.getLong(EXTRA_REAL_CLEAN_TIME);
    }

    /**
     * Takes no argument and stamps the current wall-clock time in milliseconds.
     */
    public static void setRealCleanTime() {

        long currentTime = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_REAL_CLEAN_TIME, currentTime);
        ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_SET_REAL_CLEAN_TIME, null, bundle);
    }

    public static int getRealCleanResultPercent() {
        Bundle ret = ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_GET_REAL_CLEAN_RESULT_PERCENT, null, null);
        // Both a null answer and the stored default in call() give 30, so callers see 30 until a
        // value is written.
        return ret == null ? 30 : ret.getInt(EXTRA_REAL_CLEAN_RESULT_PERCENT);
    }

    public static void setRealCleanResultPercent(int realCleanResultPercent) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_REAL_CLEAN_RESULT_PERCENT, realCleanResultPercent);
        ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_SET_REAL_CLEAN_RESULT_PERCENT, null, bundle);
    }

    public static long getRealCleanSessionEndTime() {
        Bundle ret = ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_GET_REAL_CLEAN_SESSION_END_TIME, null, null);
        return ret == null ? 0 : ret.getLong(EXTRA_REAL_CLEAN_SESSION_END_TIME);
    }

    /**
     * Called by NormalBoostReceiver when a session ends after a real clean.
     */
    public static void setRealCleanSessionEndTime() {
        long currentTime = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_REAL_CLEAN_SESSION_END_TIME, currentTime);
        ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_SET_REAL_CLEAN_SESSION_END_TIME, null, bundle);
    }

    public static void setLastCleanedSize(long lastCleanedSize) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_LAST_CLEAN_SIZE, lastCleanedSize);
        ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_SET_LAST_CLEANED_SIZE, null, bundle);
    }

    public static long getLastCleanedSize() {
        Bundle ret = ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_GET_LAST_CLEANED_SIZE, null, null);
        return ret == null ? 0 : ret.getLong(EXTRA_LAST_CLEAN_SIZE);
    }

    /**
     * Overwrites the stored count with the given value; it does not add to it.
     */
    public static void setRealCleanCount(int cleanCount) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CLEAN_COUNT, cleanCount);
        ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_SET_REAL_CLEAN_COUNT, null, bundle);
    }

    public static int getRealCleanCount() {
        Bundle ret = ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_GET_REAL_CLEAN_COUNT, null, null);
        return ret == null ? 0 : ret.getInt(EXTRA_CLEAN_COUNT);
    }

    public static void setRealCleanInCurrentSession(boolean isValid) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_REAL_CLEAN_IN_CURRENT_SESSION, isValid);
        ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION, null, bundle);
    }

    public static boolean isRealCleanInCurrentSession() {
        Bundle ret = ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION, null, null);
        // False both when the provider gives no answer and when the flag was never written.
        return ret != null && ret.getBoolean(EXTRA_REAL_CLEAN_IN_CURRENT_SESSION);
    }

    public static boolean isCleanValidInCurrentSession() {
        Bundle ret = ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION, null, null);
        return ret != null && ret.getBoolean(EXTRA_CLEAN_VALID_IN_CURRENT_SESSION);
    }

    public static void setCleanValidInCurrentSession(boolean isValid) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_CLEAN_VALID_IN_CURRENT_SESSION, isValid);
        ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION, null, bundle);
    }

    /**
     * Ignores the context and never reads the stored list; it only returns a new empty list.
     */
    public static ArrayList<String> getEmptyIgnoreList(Context context) {
        return new ArrayList<>();
    }

    public static ArrayList<String> getIgnoreList(final Context context) {
        Bundle ret = ProviderCaller.call(PackageLists.getMemoryBoostUri(context), METHOD_GET_BOOST_IGNORE_LIST, null, null);
        // When the provider answers, the list has blank entries already removed; a null answer
        // gives a new empty list.
        return ret == null ? new ArrayList<String>() : ret.getStringArrayList(PREF_IGNORE_LIST_KEY);
    }

    /**
     * Only names not already stored are appended, in their given order; duplicates inside the
     * argument are dropped too, since each added name joins the list being checked.
     */
    public static void addToIgnoreList(final Context context, ArrayList<String> listNeedToAddIn) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(EXTRA_ADD_TO_IGNORE_LIST, listNeedToAddIn);
        ProviderCaller.call(PackageLists.getMemoryBoostUri(context), METHOD_ADD_BOOST_IGNORE_LIST, null, bundle);
    }

    /**
     * Removes one matching name; a name not in the list leaves the content unchanged, though the
     * list is still written back.
     */
    public static void removeFromIgnoreList(final Context context, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_REMOVE_FROM_IGNORE_LIST, packageName);
        ProviderCaller.call(PackageLists.getMemoryBoostUri(context), METHOD_REMOVE_FROM_BOOST_IGNORE_LIST, null, bundle);
    }

    public static void setMemorySizeBeforeClean(long memorySizeBeforeClean) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_MEMORY_SIZE_BEFORE_CLEAN, memorySizeBeforeClean);
        ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN, null, bundle);
    }

    public static long getMemorySizeBeforeClean() {
        // Same value as readMemorySizeBeforeClean.
        return readMemorySizeBeforeClean();
    }

    public static long readMemorySizeBeforeClean() {
        Bundle ret = ProviderCaller.call(PackageLists.getMemoryBoostUri(AppContext.getAppContext()), METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN, null, null);
        return ret == null ? 0 : ret.getLong(EXTRA_MEMORY_SIZE_BEFORE_CLEAN);
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up here, because preferences are opened anew in each call.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Cursor-based access is not served, so queries get null and writes report 0 rows.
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

        // Returned for every method: empty for SET methods and for names that match no branch.
        Bundle result = new Bundle();

        if (TextUtils.equals(method, METHOD_SET_REAL_CLEAN_TIME)) {
            // SET branches read extras without a null check, so callers must always send a Bundle.
            long realCleanTime = extras.getLong(EXTRA_REAL_CLEAN_TIME, 0);
            PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).putLong(PREF_REAL_CLEAN_TIME, realCleanTime);
        } else if (TextUtils.equals(method, METHOD_GET_REAL_CLEAN_TIME)) {
            long realCleanTime = PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).getLong(PREF_REAL_CLEAN_TIME, 0);
            result.putLong(EXTRA_REAL_CLEAN_TIME, realCleanTime);
        } else if (TextUtils.equals(method, METHOD_GET_REAL_CLEAN_RESULT_PERCENT)) {
            // The same default of 30 is used by getRealCleanResultPercent for a null answer.
            int realCleanResultPercent = PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).getInt(PREF_REAL_CLEAN_RESULT_PERCENT, 30);
            result.putInt(EXTRA_REAL_CLEAN_RESULT_PERCENT, realCleanResultPercent);
        } else if (TextUtils.equals(method, METHOD_SET_REAL_CLEAN_RESULT_PERCENT)) {
            // getInt with no default gives 0 when the key is missing, not the 30 used on the read
            // side.
            int realCleanResultPercent = extras.getInt(EXTRA_REAL_CLEAN_RESULT_PERCENT);
            PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).putInt(PREF_REAL_CLEAN_RESULT_PERCENT, realCleanResultPercent);
        } else if (TextUtils.equals(method, METHOD_GET_REAL_CLEAN_SESSION_END_TIME)) {
            long realCleanSessionEndTime = PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).getLong(PREF_REAL_CLEAN_SESSION_END_TIME, 0);
            result.putLong(EXTRA_REAL_CLEAN_SESSION_END_TIME, realCleanSessionEndTime);
        } else if (TextUtils.equals(method, METHOD_SET_REAL_CLEAN_SESSION_END_TIME)) {
            long realCleanSessionEndTime = extras.getLong(EXTRA_REAL_CLEAN_SESSION_END_TIME, 0);
            PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).putLong(PREF_REAL_CLEAN_SESSION_END_TIME, realCleanSessionEndTime);
        } else if (TextUtils.equals(method, METHOD_GET_BOOST_IGNORE_LIST)) {
            String stringArray = PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).getString(PREF_IGNORE_LIST_KEY, "");
            // A stored "a,,b" splits to [a, "", b] and the loop keeps [a, b]; an empty stored
            // string splits to [""], giving an empty list.
            String[] tempStringArray = stringArray.split(LIST_SEPARATOR);
            ArrayList<String> returnArray = new ArrayList<>();
            for (String stringTemp : tempStringArray) {
                if (!stringTemp.equals("")) {
                    returnArray.add(stringTemp);
                }
            }
            result.putStringArrayList(PREF_IGNORE_LIST_KEY, returnArray);
        } else if (TextUtils.equals(method, METHOD_ADD_BOOST_IGNORE_LIST)) {
            // The list is iterated directly, so the caller must send a non-null list.
            ArrayList<String> listNeedToAddIn = extras.getStringArrayList(EXTRA_ADD_TO_IGNORE_LIST);
            // The current list is read by calling the static getIgnoreList, a round trip through
            // ProviderCaller with the GET method, not by reading the preference here; if that call
            // gets no answer, the list starts empty and the write below keeps only the new names.
            ArrayList<String> prevData = getIgnoreList(getContext());
            for (String stringTemp : listNeedToAddIn) {
                if (!prevData.contains(stringTemp)) {
                    prevData.add(stringTemp);
                }
            }
            // Stored "a,b" plus [b, c] is saved as "a,b,c".
            PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).putString(PREF_IGNORE_LIST_KEY, TextUtils.join(LIST_SEPARATOR, prevData));
        } else if (TextUtils.equals(method, METHOD_REMOVE_FROM_BOOST_IGNORE_LIST)) {
            String packageName = extras.getString(EXTRA_REMOVE_FROM_IGNORE_LIST);
            ArrayList<String> prevData = getIgnoreList(getContext());
            // ArrayList.remove(Object) removes only the first equal entry; a missing extra passes
            // null, which matches nothing.
            prevData.remove(packageName);
            PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).putString(PREF_IGNORE_LIST_KEY, TextUtils.join(LIST_SEPARATOR, prevData));
        } else if (TextUtils.equals(method, METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION)) {
            // A missing key reads as false, the same as the read-side default.
            boolean isCleanValidInCurrentSession = extras.getBoolean(EXTRA_CLEAN_VALID_IN_CURRENT_SESSION);
            PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).putBoolean(PREF_CLEAN_VALID_IN_CURRENT_SESSION, isCleanValidInCurrentSession);
        } else if (TextUtils.equals(method, METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION)) {
            boolean isCleanValidInCurrentSession = PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).getBoolean(PREF_CLEAN_VALID_IN_CURRENT_SESSION, false);
            result.putBoolean(EXTRA_CLEAN_VALID_IN_CURRENT_SESSION, isCleanValidInCurrentSession);
        } else if (TextUtils.equals(method, METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION)) {
            boolean isRealCleanInCurrentSession = extras.getBoolean(EXTRA_REAL_CLEAN_IN_CURRENT_SESSION, false);
            PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).putBoolean(PREF_REAL_CLEAN_IN_CURRENT_SESSION, isRealCleanInCurrentSession);
        } else if (TextUtils.equals(method, METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION)) {
            boolean isRealCleanInCurrentSession = PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).getBoolean(PREF_REAL_CLEAN_IN_CURRENT_SESSION, false);
            result.putBoolean(EXTRA_REAL_CLEAN_IN_CURRENT_SESSION, isRealCleanInCurrentSession);
        } else if (TextUtils.equals(method, METHOD_SET_REAL_CLEAN_COUNT)) {
            // A missing count is saved as 0.
            int cleanCount = extras.getInt(EXTRA_CLEAN_COUNT, 0);
            PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).putInt(PREF_REAL_CLEAN_COUNT, cleanCount);
        } else if (TextUtils.equals(method, METHOD_GET_REAL_CLEAN_COUNT)) {
            int cleanCount = PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).getInt(PREF_REAL_CLEAN_COUNT, 0);
            result.putInt(EXTRA_CLEAN_COUNT, cleanCount);
        } else if (TextUtils.equals(method, METHOD_SET_LAST_CLEANED_SIZE)) {
            // A missing size is saved as 0, which matches the read-side default.
            long lastCleanSize = extras.getLong(EXTRA_LAST_CLEAN_SIZE);
            PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).putLong(PREF_LAST_CLEAN_SIZE_KEY, lastCleanSize);
        } else if (TextUtils.equals(method, METHOD_GET_LAST_CLEANED_SIZE)) {
            long lastCleanSize = PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).getLong(PREF_LAST_CLEAN_SIZE_KEY, 0);
            result.putLong(EXTRA_LAST_CLEAN_SIZE, lastCleanSize);
        } else if (TextUtils.equals(method, METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN)) {
            // A missing size is saved as 0.
            long memorySizeBeforeClean = extras.getLong(EXTRA_MEMORY_SIZE_BEFORE_CLEAN);
            PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).putLong(PREF_MEMORY_SIZE_BEFORE_CLEAN_KEY, memorySizeBeforeClean);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN)) {
            long memorySizeBeforeClean = PreferenceStore.create(getContext(), CLEAN_PREFS_NAME).getLong(PREF_MEMORY_SIZE_BEFORE_CLEAN_KEY, 0);
            result.putLong(EXTRA_MEMORY_SIZE_BEFORE_CLEAN, memorySizeBeforeClean);
        }

        return result;
    }
}
