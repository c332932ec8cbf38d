/*
 * Keeps the security module's switches, counters, timestamps and two package lists in one
 * preference store, and reaches that store only through this content provider's call() entry
 * point. Each static helper packs its argument into a Bundle under a KEY_ constant, sends it with
 * ProviderCaller to the authority built from the package name plus ".security", and reads the
 * reply under the same key. call() switches on the method string, reads or writes the
 * PreferenceStore named PREFERENCE_NAME, and returns a Bundle that getter cases fill and setter
 * cases leave empty. Client getters fall back to false or 0 when the reply is null or lacks the
 * key, so a helper and its switch case must agree on both the method string and the Bundle key.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves data only through call(): the query, insert, update, delete and getType overrides return
 * null or 0, so no data moves through row access on URIs. The static helpers are the client side
 * of each exchange, and the switch in call() is the server side that touches the store.
 */
public class BrowsingHistoryCounter extends ContentProvider {
    /**
     * Method names sent to call(). A helper and its case must use the same constant; a name with
     * no matching case runs no branch and comes back as an empty Bundle, which the getters read as
     * false or 0.
     */
    private static final String METHOD_GET_REAL_TIME_PROTECTION_SWITCH = "METHOD_GET_REAL_TIME_PROTECTION_SWITCH";
    private static final String METHOD_SET_REAL_TIME_PROTECTION_SWITCH = "METHOD_SET_REAL_TIME_PROTECTION_SWITCH";
    private static final String METHOD_IS_APP_LOCK_ALREADY_RECOMMEND = "METHOD_IS_APP_LOCK_ALREADY_RECOMMEND";
    private static final String METHOD_SET_APP_LOCK_IS_ALREADY_RECOMMEND = "METHOD_SET_APP_LOCK_IS_ALREADY_RECOMMEND";
    private static final String METHOD_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE = "METHOD_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE";
    private static final String METHOD_SET_APP_LOCK_AUTHORITY_IS_ALREADY_IGNORE = "METHOD_SET_APP_LOCK_AUTHORITY_IS_ALREADY_IGNORE";
    private static final String METHOD_HAS_SCANNED_APP_IN_SESSION = "METHOD_HAS_SCANNED_APP_IN_SESSION";
    private static final String METHOD_SET_HAS_SCANNED_APP_IN_SESSION = "METHOD_SET_HAS_SCANNED_APP_IN_SESSION";
    private static final String METHOD_HAS_SCANNED_APK_IN_SESSION = "METHOD_HAS_SCANNED_APK_IN_SESSION";
    private static final String METHOD_SET_HAS_SCANNED_APK_IN_SESSION = "METHOD_SET_HAS_SCANNED_APK_IN_SESSION";
    private static final String METHOD_ADD_VIRUS_APP_PACKAGE_NAME = "METHOD_ADD_VIRUS_APP_PACKAGE_NAME";
    private static final String METHOD_REMOVE_VIRUS_APP_PACKAGE_NAME = "METHOD_REMOVE_VIRUS_APP_PACKAGE_NAME";
    private static final String METHOD_GET_VIRUS_APP_PACKAGE_NAME_LIST = "METHOD_GET_VIRUS_APP_PACKAGE_NAME_LIST";
    private static final String METHOD_CLEAR_VIRUS_APP_PACKAGE_NAME_LIST = "METHOD_CLEAR_VIRUS_APP_PACKAGE_NAME_LIST";
    private static final String METHOD_GET_RISK_ISSUES_COUNT = "METHOD_GET_RISK_ISSUES_COUNT";
    private static final String METHOD_SET_RISK_ISSUES_COUNT = "METHOD_SET_RISK_ISSUES_COUNT";
    private static final String METHOD_GET_SUGGESTION_ISSUES_COUNT = "METHOD_GET_SUGGESTION_ISSUES_COUNT";
    private static final String METHOD_SET_SUGGESTION_ISSUES_COUNT = "METHOD_SET_SUGGESTION_ISSUES_COUNT";
    private static final String METHOD_GET_RISK_ISSUES_BE_SCANNED_COUNT = "METHOD_GET_RISK_ISSUES_BE_SCANNED_COUNT";
    private static final String METHOD_SET_RISK_ISSUES_BE_SCANNED_COUNT = "METHOD_SET_RISK_ISSUES_BE_SCANNED_COUNT";
    private static final String METHOD_GET_VIRUS_BE_SCANNED_COUNT = "METHOD_GET_VIRUS_BE_SCANNED_COUNT";
    private static final String METHOD_SET_VIRUS_BE_SCANNED_COUNT = "METHOD_SET_VIRUS_BE_SCANNED_COUNT";
    private static final String METHOD_GET_SUGGESTION_ISSUES_BE_SCANNED_COUNT = "METHOD_GET_SUGGESTION_ISSUES_BE_SCANNED_COUNT";
    private static final String METHOD_SET_SUGGESTION_ISSUES_BE_SCANNED_COUNT = "METHOD_SET_SUGGESTION_ISSUES_BE_SCANNED_COUNT";
    /**
     * KEY_ constants name values inside the exchanged Bundles, while PREF_KEY_ constants name
     * entries in the store. The two sets are separate strings, so renaming a KEY_ constant changes
     * only the wire format, and renaming a PREF_KEY_ constant makes earlier stored values
     * unreachable.
     */
    private static final String KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT = "KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT";
    private static final String METHOD_GET_BROWSER_HISTORY_COUNT = "METHOD_GET_BROWSER_HISTORY_COUNT";
    private static final String METHOD_SET_BROWSER_HISTORY_COUNT = "METHOD_SET_BROWSER_HISTORY_COUNT";
    private static final String KEY_BROWSER_HISTORY_COUNT = "KEY_BROWSER_HISTORY_COUNT";
    /**
     * Name of the preferences call() opens on every request; it is public, so other code can open
     * the same store by this name.
     */
    public static final String PREFERENCE_NAME = "optimizer_security";
    private static final String METHOD_GET_HAS_EVER_SCANNED = "METHOD_GET_HAS_EVER_SCANNED";
    private static final String METHOD_SET_HAS_EVER_SCANNED = "METHOD_SET_HAS_EVER_SCANNED";
    private static final String KEY_HAS_EVER_SCANNED = "KEY_HAS_EVER_SCANNED";
    private static final String METHOD_GET_HAS_EVER_RESOLVED_ALL = "METHOD_GET_HAS_EVER_RESOLVED_ALL";
    private static final String METHOD_SET_HAS_EVER_RESOLVED_ALL = "METHOD_SET_HAS_EVER_RESOLVED_ALL";
    private static final String KEY_HAS_EVER_RESOLVED_ALL = "KEY_HAS_EVER_RESOLVED_ALL";
    private static final String METHOD_GET_LAST_SCAN_TIME = "METHOD_GET_LAST_SCAN_TIME";
    private static final String METHOD_SET_LAST_SCAN_TIME = "METHOD_SET_LAST_SCAN_TIME";
    private static final String KEY_LAST_SCAN_TIME = "KEY_LAST_SCAN_TIME";
    private static final String METHOD_GET_LAST_CLEAN_TIME = "METHOD_GET_LAST_CLEAN_TIME";
    private static final String METHOD_SET_LAST_CLEAN_TIME = "METHOD_SET_LAST_CLEAN_TIME";
    private static final String KEY_LAST_CLEAN_TIME = "KEY_LAST_CLEAN_TIME";
    private static final String METHOD_GET_LAST_CHECKED_VIRUSDB_UPDATE_TIME = "METHOD_GET_LAST_CHECKED_VIRUSDB_UPDATE_TIME";
    private static final String METHOD_SET_LAST_CHECKED_VIRUSDB_UPDATE_TIME = "METHOD_SET_LAST_CHECKED_VIRUSDB_UPDATE_TIME";
    private static final String KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME = "KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME";
    private static final String METHOD_GET_AUTO_UPDATE_VIRUS_DATABASE = "METHOD_GET_AUTO_UPDATE_VIRUS_DATABASE";
    private static final String METHOD_GET_HUGE_VIRUS_ENGINE = "METHOD_GET_HUGE_VIRUS_ENGINE";
    private static final String METHOD_SET_HUGE_VIRUS_ENGINE = "METHOD_SET_HUGE_VIRUS_ENGINE";
    private static final String METHOD_GET_FIRST_SCAN_RESULT = "METHOD_GET_FIRST_SCAN_RESULT";
    private static final String METHOD_SET_FIRST_SCAN_RESULT = "METHOD_SET_FIRST_SCAN_RESULT";
    private static final String KEY_FIRST_SCAN_RESULT = "KEY_FIRST_SCAN_RESULT";
    private static final String METHOD_SET_LAST_SCANNED_APP_COUNT = "METHOD_SET_LAST_SCANNED_APP_COUNT";
    private static final String METHOD_GET_LAST_SCANNED_APP_COUNT = "METHOD_GET_LAST_SCANNED_APP_COUNT";
    private static final String METHOD_SET_CLEAN_COUNT = "METHOD_SET_CLEAN_COUNT";
    private static final String METHOD_GET_CLEAN_COUNT = "METHOD_GET_CLEAN_COUNT";
    /**
     * Shared Bundle key for three switches: real-time protection, automatic virus database update
     * and the huge engine. Each travels under its own method name and is stored under its own
     * PREF_KEY_, so reusing this key causes no clash.
     */
    private static final String KEY_IS_OPEN = "KEY_IS_OPEN";
    private static final String KEY_IS_APP_LOCK_ALREADY_RECOMMEND = "KEY_IS_APP_LOCK_ALREADY_RECOMMEND";
    private static final String KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE = "KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE";
    private static final String KEY_HAS_SCANNED_APP_IN_SESSION = "KEY_HAS_SCANNED_APP_IN_SESSION";
    private static final String KEY_HAS_SCANNED_APK_IN_SESSION = "KEY_HAS_SCANNED_APK_IN_SESSION";
    /**
     * Carries one package name to the add and remove cases; the list key below instead carries the
     * whole stored string back, with a separator after each entry.
     */
    private static final String KEY_VIRUS_APP_PACKAGE_NAME = "KEY_VIRUS_APP_PACKAGE_NAME";
    private static final String KEY_VIRUS_APP_PACKAGE_NAME_LIST = "KEY_VIRUS_APP_PACKAGE_NAME_LIST";
    private static final String KEY_RISK_ISSUES_COUNT = "KEY_RISK_ISSUES_COUNT";
    private static final String KEY_SUGGESTION_ISSUES_COUNT = "KEY_SUGGESTION_ISSUES_COUNT";
    private static final String KEY_RISK_ISSUES_BE_SCANNED_COUNT = "KEY_RISK_ISSUES_BE_SCANNED_COUNT";
    private static final String KEY_VIRUS_BE_SCANNED_COUNT = "KEY_VIRUS_BE_SCANNED_COUNT";

    /**
     * Path added to the authority for change notifications: call() notifies getPathUri(context,
     * PATH_VIRUS_APP) after it adds or removes a virus package name, so observers registered on
     * that URI learn the list changed.
     */
    public static final String PATH_VIRUS_APP = "PATH_VIRUS_APP";

    private static final String KEY_LAST_SCANNED_APP_COUNT = "KEY_LAST_SCANNED_APP_COUNT";
    private static final String KEY_CLEAN_COUNT = "KEY_CLEAN_COUNT";

    /**
     * Serves both as the Bundle key of the ignore list reply and as the store key under which
     * call() keeps the comma-joined list; there is no separate PREF_KEY_ for it.
     */
    private static final String KEY_IGNORE_LIST = "KEY_IGNORE_LIST";
    private static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    private static final String METHOD_ADD_APP_TO_IGNORE_LIST = "METHOD_ADD_APP_TO_IGNORE_LIST";
    private static final String METHOD_REMOVE_APP_FROM_IGNORE_LIST = "METHOD_REMOVE_APP_FROM_IGNORE_LIST";
    private static final String METHOD_GET_IGNORE_LIST = "METHOD_GET_IGNORE_LIST";
    private static final String METHOD_CLEAR_IGNORE_LIST = "METHOD_CLEAR_IGNORE_LIST";
    private static final String METHOD_SET_SCAN_START_TIME = "METHOD_SET_SCAN_START_TIME";
    private static final String METHOD_GET_SCAN_START_TIME = "METHOD_GET_SCAN_START_TIME";
    /**
     * Like KEY_IGNORE_LIST, this one name is used both in the Bundles and as the store key.
     */
    private static final String KEY_SCAN_START_TIME = "KEY_SCAN_START_TIME";

    /**
     * Joins package names in both stored lists, but the two lists use it differently: the ignore
     * list puts it only between entries ("a,b"), while the virus list puts it after every entry
     * ("a,b,").
     */
    private static final String SEPARATOR = ",";

    private static final String BUNDLE_TEST = "bundle_test";
    /**
     * The authority is the app's own package name plus this suffix; the provider must be
     * registered under that same authority for ProviderCaller to reach call().
     */
    private static final String AUTHORITY_SUFFIX = ".security";

    public static Uri getAuthorityUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX + "/");
    }

    public static Uri getPathUri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX + "/" + path);
    }

    /**
     * Stores an explicit choice; once a value is stored, the get case no longer uses its remote
     * config default.
     */
    public static void setRealTimeProtectionSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_REAL_TIME_PROTECTION_SWITCH, null, bundle);
    }

    /**
     * A missing reply reads as false here, even though the provider's own fallback starts from
     * true when nothing is stored, so a failed provider call reports protection as off.
     */
    public static boolean isRealTimeProtectionOn(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_REAL_TIME_PROTECTION_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    private static final String PREF_KEY_REAL_TIME_PROTECTION_SWITCH = "PREF_KEY_REAL_TIME_PROTECTION_SWITCH";
    /**
     * Old store key for automatic update. The get case reads it only to copy its value into
     * SecurityEngineHelper, then deletes it.
     */
    private static final String PREF_KEY_AUTO_UPDATE_VIRUS_DATABASE = "PREF_KEY_AUTO_UPDATE_VIRUS_DATABASE";

    /**
     * Writes straight to SecurityEngineHelper without the provider, and the context argument is
     * unused. If the old PREF_KEY_AUTO_UPDATE_VIRUS_DATABASE entry is still stored, the next
     * isAutoUpdateVirusDatabase call copies that old value into SecurityEngineHelper and replaces
     * what was set here.
     */
    public static void setAutoUpdateVirusDatabase(Context context, boolean isOpen) {
        SecurityEngineHelper.setAutoUpdateEnabled(isOpen);
    }

    /**
     * Goes through the provider so that the move from the old store key in call() runs before the
     * engine setting is read; a null reply gives false.
     */
    public static boolean isAutoUpdateVirusDatabase(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_AUTO_UPDATE_VIRUS_DATABASE, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    private static final String PREF_KEY_HUGE_VIRUS_ENGINE = "PREF_KEY_HUGE_VIRUS_ENGINE";


    public static void setHugeVirusEngine(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_HUGE_VIRUS_ENGINE, null, bundle);
    }

    /**
     * Off by default: the provider reads false when nothing has been stored, and a null reply also
     * gives false.
     */
    public static boolean isHugeVirusEngine(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_HUGE_VIRUS_ENGINE, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Adding a name that is already on the list leaves the stored string as it is; the add case in
     * call() compares whole entries.
     */
    public static void addAppToIgnoreList(Context context, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PACKAGE_NAME, packageName);
        ProviderCaller.call(getAuthorityUri(context), METHOD_ADD_APP_TO_IGNORE_LIST, null, bundle);
    }

    /**
     * Removes one matching entry; a name not on the list causes no write.
     */
    public static void removeAppFromIgnoreList(Context context, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PACKAGE_NAME, packageName);
        ProviderCaller.call(getAuthorityUri(context), METHOD_REMOVE_APP_FROM_IGNORE_LIST, null, bundle);
    }

    /**
     * Returns a non-null list in every case: a missing reply or missing key gives a new empty
     * list, otherwise it returns the provider's list with one empty entry already dropped. The key
     * is looked up twice, once for the null test and once for the result.
     */
    public static ArrayList<String> getIgnoreList(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_IGNORE_LIST, null, null);
        return bundle == null || bundle.getStringArrayList(KEY_IGNORE_LIST) == null ? new ArrayList<>() :
                bundle.getStringArrayList(KEY_IGNORE_LIST);
    }

    /**
     * The provider stores null, which its get case treats the same as a list that was never
     * written.
     */
    public static void clearIgnoreList(Context context) {
        ProviderCaller.call(getAuthorityUri(context), METHOD_CLEAR_IGNORE_LIST, null, null);
    }

    /**
     * The value is stored as passed, with no unit or clock applied in this class.
     */
    public static void setScanStartTime(Context context, long scanStartTime) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_SCAN_START_TIME, scanStartTime);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_SCAN_START_TIME, null, bundle);
    }

    /**
     * 0 means either never set or a failed call; callers cannot tell the two apart.
     */
    public static long getScanStartTime(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_SCAN_START_TIME, null, null);
        return bundle == null ? 0 : bundle.getLong(KEY_SCAN_START_TIME, 0);
    }

    private static final String PREF_KEY_IS_APP_LOCK_ALREADY_RECOMMEND = "PREF_KEY_IS_APP_LOCK_ALREADY_RECOMMEND";

    /**
     * Reads false until setAppLockAlreadyRecommend stores true, since both the store default and
     * the null-reply fallback are false.
     */
    public static boolean isAppLockAlreadyRecommend(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_IS_APP_LOCK_ALREADY_RECOMMEND, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_APP_LOCK_ALREADY_RECOMMEND);
    }

    public static void setAppLockAlreadyRecommend(Context context, boolean isAlreadyRecommend) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_APP_LOCK_ALREADY_RECOMMEND, isAlreadyRecommend);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_APP_LOCK_IS_ALREADY_RECOMMEND, null, bundle);
    }

    private static final String PREF_KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE = "PREF_KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE";

    /**
     * Same pattern as the flag above: false until the setter stores true, and false on a null
     * reply.
     */
    public static boolean isAppLockAuthorityFailAlreadyIgnore(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE
                , null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE);
    }

    public static void setAppLockAuthorityFailAlreadyIgnore(Context context
            , boolean isAlreadyIgnore) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE, isAlreadyIgnore);
        ProviderCaller.call(getAuthorityUri(context)
                , METHOD_SET_APP_LOCK_AUTHORITY_IS_ALREADY_IGNORE, null, bundle);
    }

    private static final String PREF_KEY_HAS_SCANNED_APP_IN_SESSION = "PREF_KEY_HAS_SCANNED_APP_IN_SESSION";
    private static final String PREF_KEY_HAS_SCANNED_APK_IN_SESSION = "PREF_KEY_HAS_SCANNED_APK_IN_SESSION";

    /**
     * The app flag and the apk flag below live under separate store keys, so setting one leaves
     * the other unchanged.
     */
    public static boolean hasScannedAppInSession(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_HAS_SCANNED_APP_IN_SESSION, null
                , null);
        return bundle != null && bundle.getBoolean(KEY_HAS_SCANNED_APP_IN_SESSION);
    }

    public static void setHasScannedAppInSession(Context context, boolean isScanned) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HAS_SCANNED_APP_IN_SESSION, isScanned);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_HAS_SCANNED_APP_IN_SESSION, null, bundle);
    }

    public static boolean hasScannedApkInSession(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_HAS_SCANNED_APK_IN_SESSION, null
                , null);
        return bundle != null && bundle.getBoolean(KEY_HAS_SCANNED_APK_IN_SESSION);
    }

    public static void setHasScannedApkInSession(Context context, boolean isScanned) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HAS_SCANNED_APK_IN_SESSION, isScanned);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_HAS_SCANNED_APK_IN_SESSION, null, bundle);
    }

    /**
     * The provider ignores null or empty names and does not add a name twice; observers of the
     * PATH_VIRUS_APP URI are notified only when the stored string actually changes.
     */
    public static void addVirusAppPackageName(Context context, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VIRUS_APP_PACKAGE_NAME, packageName);
        ProviderCaller.call(getAuthorityUri(context), METHOD_ADD_VIRUS_APP_PACKAGE_NAME, null, bundle);
    }

    /**
     * Removing a name that is not listed, or an empty name, changes nothing and sends no
     * notification.
     */
    public static void removeVirusAppPackageName(Context context, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VIRUS_APP_PACKAGE_NAME, packageName);
        ProviderCaller.call(getAuthorityUri(context), METHOD_REMOVE_VIRUS_APP_PACKAGE_NAME, null, bundle);
    }

    private static final String PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST = "PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST";

    /**
     * Counts entries by splitting the stored string. Because String.split drops trailing empty
     * strings, the separator after the last entry adds nothing: "a,b," splits to [a, b] and gives
     * 2. An empty or missing string returns 0 without splitting, because splitting "" would give
     * one empty element and a count of 1.
     */
    public static int getVirusAppPackageNameCount(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_VIRUS_APP_PACKAGE_NAME_LIST, null
                , null);
        int count = 0;
        if (bundle != null) {
            String names = bundle.getString(KEY_VIRUS_APP_PACKAGE_NAME_LIST, "");
            if (!TextUtils.isEmpty(names)) {
                count = names.split(SEPARATOR).length;
            }
        }

        return count;
    }

    /**
     * Parses the string the same way as the count and returns a new modifiable list: "a,b," gives
     * [a, b], and an empty store or a failed call gives an empty list.
     */
    public static List<String> getVirusAppPackageNameList(Context context) {
        List<String> list = new ArrayList<>();
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_VIRUS_APP_PACKAGE_NAME_LIST, null
                , null);

        if (bundle != null) {
            String names = bundle.getString(KEY_VIRUS_APP_PACKAGE_NAME_LIST, "");
            if (!TextUtils.isEmpty(names)) {
                list.addAll(Arrays.asList(names.split(SEPARATOR)));
            }
        }

        return list;
    }

    /**
     * The provider writes an empty string, which both readers treat as no entries; only the add
     * and remove cases send a notification to PATH_VIRUS_APP observers.
     */
    public static void clearVirusAppPackageNameList(Context context) {
        ProviderCaller.call(getAuthorityUri(context), METHOD_CLEAR_VIRUS_APP_PACKAGE_NAME_LIST, null, null);
    }

    private static final String PREF_KEY_RISK_ISSUES_BE_SCANNED_COUNT = "PREF_KEY_RISK_ISSUES_BE_SCANNED_COUNT";
    private static final String PREF_KEY_VIRUS_BE_SCANNED_COUNT = "PREF_KEY_VIRUS_BE_SCANNED_COUNT";
    private static final String PREF_KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT = "PREF_KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT";

    private static final String PREF_KEY_RISK_ISSUES_COUNT = "PREF_KEY_RISK_ISSUES_COUNT";
    private static final String PREF_KEY_SUGGESTION_ISSUES_COUNT = "PREF_KEY_SUGGESTION_ISSUES_COUNT";
    private static final String PREF_KEY_BROWSER_HISTORY_COUNT = "PREF_KEY_BROWSER_HISTORY_COUNT";

    /**
     * Each counter pair stores the int as given, with no range check, and its getter returns 0
     * when nothing was stored or the call failed.
     */
    public static void setRiskIssuesCount(Context context, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RISK_ISSUES_COUNT, count);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_RISK_ISSUES_COUNT, null, bundle);
    }

    /**
     * Bundle.getInt without a default returns 0 for a missing key, which matches the provider's
     * own store default.
     */
    public static int getRiskIssuesCount(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_RISK_ISSUES_COUNT, null, null);
        if (bundle == null) return 0;
        return bundle.getInt(KEY_RISK_ISSUES_COUNT);
    }

    public static void setSuggestionIssuesCount(Context context, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SUGGESTION_ISSUES_COUNT, count);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_SUGGESTION_ISSUES_COUNT, null, bundle);
    }

    public static int getSuggestionIssuesCount(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_SUGGESTION_ISSUES_COUNT, null
                , null);
        if (bundle == null) return 0;
        return bundle.getInt(KEY_SUGGESTION_ISSUES_COUNT);
    }

    /**
     * Kept apart from the risk issues count above, under its own method, Bundle and store keys.
     */
    public static void setRiskIssuesBeScannedCount(Context context, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RISK_ISSUES_BE_SCANNED_COUNT, count);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_RISK_ISSUES_BE_SCANNED_COUNT, null, bundle);
    }

    public static int getRiskIssuesBeScannedCount(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_RISK_ISSUES_BE_SCANNED_COUNT
                , null, null);
        if (bundle == null) return 0;
        return bundle.getInt(KEY_RISK_ISSUES_BE_SCANNED_COUNT);
    }

    public static void setVirusBeScannedCount(Context context, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_VIRUS_BE_SCANNED_COUNT, count);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_VIRUS_BE_SCANNED_COUNT, null, bundle);
    }

    public static int getVirusBeScannedCount(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_VIRUS_BE_SCANNED_COUNT, null
                , null);
        if (bundle == null) return 0;
        return bundle.getInt(KEY_VIRUS_BE_SCANNED_COUNT);
    }

    public static void setSuggestionIssuesBeScannedCount(Context context, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT, count);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_SUGGESTION_ISSUES_BE_SCANNED_COUNT, null
                , bundle);
    }

    public static int getSuggestionIssuesBeScannedCount(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_SUGGESTION_ISSUES_BE_SCANNED_COUNT
                , null, null);
        if (bundle == null) return 0;
        return bundle.getInt(KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT);
    }

    /**
     * Follows the counter pattern: 0 on a null reply or a missing key, otherwise the stored int.
     */
    public static int getBrowserHistoryCount(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_BROWSER_HISTORY_COUNT, null
                , null);
        if (bundle == null) return 0;
        return bundle.getInt(KEY_BROWSER_HISTORY_COUNT);
    }

    public static void setBrowserHistoryCount(Context context, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BROWSER_HISTORY_COUNT, count);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_BROWSER_HISTORY_COUNT, null, bundle);
    }


    /**
     * Reads false until setHasEverScanned(true) runs; the flag is a plain stored boolean and can
     * be set back to false.
     */
    public static boolean hasEverScanned(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_HAS_EVER_SCANNED, null, null);
        return bundle != null && bundle.getBoolean(KEY_HAS_EVER_SCANNED);
    }

    public static void setHasEverScanned(Context context, boolean hasEverScanned) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HAS_EVER_SCANNED, hasEverScanned);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_HAS_EVER_SCANNED, null, bundle);
    }

    /**
     * Same stored-boolean pattern: false until the setter writes true.
     */
    public static boolean hasEverResolvedAll(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_HAS_EVER_RESOLVED_ALL, null
                , null);
        return bundle != null && bundle.getBoolean(KEY_HAS_EVER_RESOLVED_ALL);
    }

    public static void setHasEverResolvedAll(Context context, boolean hasEverResolvedAll) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HAS_EVER_RESOLVED_ALL, hasEverResolvedAll);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_HAS_EVER_RESOLVED_ALL, null, bundle);
    }

    /**
     * Sent under KEY_LAST_SCANNED_APP_COUNT but stored under PREF_KEY_LAST_SCAN_APP_COUNT; the get
     * case reads that same store key, so the two stay matched.
     */
    public static void setLastScannedAppCount(Context context, int countAll) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LAST_SCANNED_APP_COUNT, countAll);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_LAST_SCANNED_APP_COUNT, null, bundle);
    }

    public static int getLastScannedAppCount(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_LAST_SCANNED_APP_COUNT, null
                , null);
        return bundle == null ? 0 : bundle.getInt(KEY_LAST_SCANNED_APP_COUNT, 0);
    }

    /**
     * Returns whatever long setLastScanTime last stored, or 0 when none was stored or the call
     * failed.
     */
    public static long getLastScanTime(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_LAST_SCAN_TIME, null
                , null);
        return bundle == null ? 0 : bundle.getLong(KEY_LAST_SCAN_TIME, 0);
    }

    public static void setLastScanTime(Context context, long lastScanTime) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_LAST_SCAN_TIME, lastScanTime);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_LAST_SCAN_TIME, null, bundle);
    }

    public static long getLastCleanTime(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_LAST_CLEAN_TIME, null
                , null);
        return bundle == null ? 0 : bundle.getLong(KEY_LAST_CLEAN_TIME, 0);
    }

    public static void setLastCleanTime(Context context, long lastCleanTime) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_LAST_CLEAN_TIME, lastCleanTime);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_LAST_CLEAN_TIME, null, bundle);
    }

    /**
     * Same long pattern as the scan and clean times: 0 until a value is stored or when the reply
     * is null.
     */
    public static long getLastCheckedVirusDbUpdateTime(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context)
                , METHOD_GET_LAST_CHECKED_VIRUSDB_UPDATE_TIME, null
                , null);
        return bundle == null ? 0 : bundle.getLong(KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME, 0);
    }

    public static void setLastCheckedVirusDbUpdateTime(Context context
            , long lastCheckedVirusDbUpdateTime) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME, lastCheckedVirusDbUpdateTime);
        ProviderCaller.call(getAuthorityUri(context)
                , METHOD_SET_LAST_CHECKED_VIRUSDB_UPDATE_TIME, null
                , bundle);
    }

    private static final String PREF_KEY_HAS_EVER_SCANNED = "PREF_KEY_HAS_EVER_SCANNED";

    private static final String PREF_KEY_HAS_EVER_RESOLVED_ALL = "PREF_KEY_HAS_EVER_RESOLVED_ALL";

    private static final String PREF_KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";

    private static final String PREF_KEY_LAST_CLEAN_TIME = "PREF_KEY_LAST_CLEAN_TIME";

    private static final String PREF_KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME = "PREF_KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME";
    private static final String PREF_KEY_LAST_SCAN_APP_COUNT = "PREF_KEY_LAST_SCAN_APP_COUNT";


    /**
     * Stored under PREF_KEY_IS_FIRST_RESULT, a store key whose name differs from the Bundle key
     * KEY_FIRST_SCAN_RESULT.
     */
    public static void setFirstScanResult(Context context, boolean firstScanResult) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FIRST_SCAN_RESULT, firstScanResult);
        ProviderCaller.call(getAuthorityUri(context), METHOD_SET_FIRST_SCAN_RESULT, null, bundle);
    }

    public static boolean isFirstScanResult(Context context) {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(context), METHOD_GET_FIRST_SCAN_RESULT, null, null);
        return bundle != null && bundle.getBoolean(KEY_FIRST_SCAN_RESULT);
    }

    private static final String PREF_KEY_IS_FIRST_RESULT = "PREF_KEY_IS_FIRST_RESULT";

    private static final String PREF_KEY_CLEAN_COUNT = "PREF_KEY_CLEAN_COUNT";

    /**
     * Unlike the other helpers, takes no Context and builds the authority from
     * AppContext.getAppContext(), so it depends on that call returning a context.
     */
    public static void setCleanCount(int count) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CLEAN_COUNT, count);
        ProviderCaller.call(getAuthorityUri(AppContext.getAppContext()), METHOD_SET_CLEAN_COUNT, null, bundle);
    }

    /**
     * 0 when the reply is null or lacks the key.
     */
    public static int getCleanCount() {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(AppContext.getAppContext()), METHOD_GET_CLEAN_COUNT, null, null);
        return bundle != null ? bundle.getInt(KEY_CLEAN_COUNT, 0) : 0;
    }

    /**
     * Does no setup: the store is opened anew inside each call() request, so there is nothing to
     * initialise here.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Row queries are not supported; this and the other CRUD overrides return null or 0, and every
     * read goes through call().
     */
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
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Handles one request: opens the store, runs the case matching method, and returns result.
     * Setter cases read extras without a null check, so they rely on the Bundle that the matching
     * client helper always builds; the clear cases never read extras, which is why their helpers
     * pass null.
     */
    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        // Created before the switch so that every path, including an unknown method, returns a
        // non-null Bundle.
        Bundle result = new Bundle();
        // A new PreferenceStore handle for the preferences named PREFERENCE_NAME is created on
        // every request.
        PreferenceStore store = PreferenceStore.create(getContext(), PREFERENCE_NAME);
        switch (method) {
            case METHOD_GET_REAL_TIME_PROTECTION_SWITCH: {
                // The RemoteConfig lookup, called with true and the path
                // Application/Modules/Security/SwitchRealtimeProtection, is passed as the default
                // to store.getBoolean, so it applies only while no value has been stored by the
                // setter.
                result.putBoolean(KEY_IS_OPEN, store.getBoolean(PREF_KEY_REAL_TIME_PROTECTION_SWITCH, RemoteConfig.getBoolean(true
                        , new String[]{"Application", "Modules", "Security", "SwitchRealtimeProtection"})));
            }
            break;
            case METHOD_SET_REAL_TIME_PROTECTION_SWITCH: {
                // Setter cases return the empty result; the client helpers ignore it.
                store.putBoolean(PREF_KEY_REAL_TIME_PROTECTION_SWITCH, extras.getBoolean(KEY_IS_OPEN));
            }
            break;
            case METHOD_GET_AUTO_UPDATE_VIRUS_DATABASE: {
                // A value still kept under the old preference key is moved to the engine setting once
                if (store.contains(PREF_KEY_AUTO_UPDATE_VIRUS_DATABASE)) {
                    boolean isOpen = store.getBoolean(PREF_KEY_AUTO_UPDATE_VIRUS_DATABASE, true);
                    // The old entry is removed before the value is handed to the engine, so later
                    // gets take the else branch and read SecurityEngineHelper. The reply carries
                    // the moved value, so this first get already matches what the engine holds.
                    store.remove(PREF_KEY_AUTO_UPDATE_VIRUS_DATABASE);
                    SecurityEngineHelper.setAutoUpdateEnabled(isOpen);
                    result.putBoolean(KEY_IS_OPEN, isOpen);
                }else{
                    result.putBoolean(KEY_IS_OPEN, SecurityEngineHelper.isAutoUpdateEnabled());

                }

            }
            break;
            case METHOD_GET_HUGE_VIRUS_ENGINE: {
                // Defaults to false when the setter has never run.
                result.putBoolean(KEY_IS_OPEN, store.getBoolean(PREF_KEY_HUGE_VIRUS_ENGINE, false));
            }
            break;
            case METHOD_SET_HUGE_VIRUS_ENGINE: {
                store.putBoolean(PREF_KEY_HUGE_VIRUS_ENGINE, extras.getBoolean(KEY_IS_OPEN));
            }
            break;
            case METHOD_ADD_APP_TO_IGNORE_LIST: {
                // The list is rebuilt from the stored string on each request, and a null stored
                // value starts an empty list. Example: stored "a,b" plus package "c" writes
                // "a,b,c"; adding "b" finds it and writes nothing.
                List<String> set = new ArrayList<>();
                String value = store.getString(KEY_IGNORE_LIST, null);
                if (value != null) {
                    set.addAll(Arrays.asList(value.split(SEPARATOR)));
                }
                // List.contains compares whole entries, so "a" is not mistaken for part of "ab".
                if (!set.contains(extras.getString(KEY_PACKAGE_NAME))) {
                    set.add(extras.getString(KEY_PACKAGE_NAME));
                    store.putString(KEY_IGNORE_LIST, TextUtils.join(SEPARATOR, set));
                }
            }
            break;
            case METHOD_REMOVE_APP_FROM_IGNORE_LIST: {
                // List.remove(Object) drops the first equal entry and returns true only when it
                // removed something, so a missing name causes no write. Example: "a,b,c" minus "b"
                // is stored as "a,c", and removing the last entry stores an empty string.
                List<String> set = new ArrayList<>();
                String value = store.getString(KEY_IGNORE_LIST, null);
                if (value != null) {
                    set.addAll(Arrays.asList(value.split(SEPARATOR)));
                }
                if (set.remove(extras.getString(KEY_PACKAGE_NAME))) {
                    store.putString(KEY_IGNORE_LIST, TextUtils.join(SEPARATOR, set));
                }
            }
            break;
            case METHOD_CLEAR_IGNORE_LIST: {
                // Storing null makes the get case see the same state as a list that was never
                // written.
                store.putString(KEY_IGNORE_LIST, null);
            }
            break;
            case METHOD_GET_IGNORE_LIST: {
                // A null or empty stored value gives an empty list. After splitting, remove("")
                // drops only the first empty entry: ",a" splits to ["", "a"] and becomes [a].
                ArrayList<String> arrayList = new ArrayList<>();
                String value = store.getString(KEY_IGNORE_LIST, null);
                if (!TextUtils.isEmpty(value)) {
                    arrayList.addAll(Arrays.asList(value.split(SEPARATOR)));
                }
                arrayList.remove("");
                result.putStringArrayList(KEY_IGNORE_LIST, arrayList);
            }
            break;
            case METHOD_GET_SCAN_START_TIME: {
                // Read and written under the Bundle key itself, matching the setter case below.
                result.putLong(KEY_SCAN_START_TIME, store.getLong(KEY_SCAN_START_TIME, 0));
            }
            break;
            case METHOD_SET_SCAN_START_TIME: {
                store.putLong(KEY_SCAN_START_TIME, extras.getLong(KEY_SCAN_START_TIME));
            }
            break;
            case METHOD_IS_APP_LOCK_ALREADY_RECOMMEND: {
                // Both app lock flags default to false until their setters store a value.
                result.putBoolean(KEY_IS_APP_LOCK_ALREADY_RECOMMEND, store.getBoolean(
                        PREF_KEY_IS_APP_LOCK_ALREADY_RECOMMEND, false));
            }
            break;
            case METHOD_SET_APP_LOCK_IS_ALREADY_RECOMMEND: {
                store.putBoolean(PREF_KEY_IS_APP_LOCK_ALREADY_RECOMMEND,
                        extras.getBoolean(KEY_IS_APP_LOCK_ALREADY_RECOMMEND));
            }
            break;
            case METHOD_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE: {
                result.putBoolean(KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE, store
                        .getBoolean(PREF_KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE, false));
            }
            break;
            case METHOD_SET_APP_LOCK_AUTHORITY_IS_ALREADY_IGNORE: {
                store.putBoolean(PREF_KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE, extras
                        .getBoolean(KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE));
            }
            break;
            case METHOD_HAS_SCANNED_APP_IN_SESSION: {
                // Session flags default to false; this provider never resets them itself, only the
                // setters change them.
                result.putBoolean(KEY_HAS_SCANNED_APP_IN_SESSION, store.getBoolean(
                        PREF_KEY_HAS_SCANNED_APP_IN_SESSION, false));
            }
            break;
            case METHOD_SET_HAS_SCANNED_APP_IN_SESSION: {
                store.putBoolean(PREF_KEY_HAS_SCANNED_APP_IN_SESSION,
                        extras.getBoolean(KEY_HAS_SCANNED_APP_IN_SESSION));
            }
            break;
            case METHOD_HAS_SCANNED_APK_IN_SESSION: {
                result.putBoolean(KEY_HAS_SCANNED_APK_IN_SESSION, store.getBoolean(
                        PREF_KEY_HAS_SCANNED_APK_IN_SESSION, false));
            }
            break;
            case METHOD_SET_HAS_SCANNED_APK_IN_SESSION: {
                store.putBoolean(PREF_KEY_HAS_SCANNED_APK_IN_SESSION,
                        extras.getBoolean(KEY_HAS_SCANNED_APK_IN_SESSION));
            }
            break;
            case METHOD_ADD_VIRUS_APP_PACKAGE_NAME: {
                // value defaults to "", so the first add stores "pkg,". Example: value "a," with
                // package "b" is stored as "a,b,".
                String value = store.getString(PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST, "");
                String packageName = extras.getString(KEY_VIRUS_APP_PACKAGE_NAME);
                if (!TextUtils.isEmpty(packageName)) {
                    // Match whole entries so that a name contained in another one is still added
                    if (!(SEPARATOR + value).contains(SEPARATOR + packageName + SEPARATOR)) {
                        // Putting the separator after every entry keeps the form the contains test
                        // relies on: once one extra separator is added in front, each entry has a
                        // comma on both sides.
                        store.putString(PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST, new StringBuilder(value)
                                .append(packageName).append(SEPARATOR).toString());
                        // Notifies through the application context's resolver on the URI built
                        // from this provider's context, and only when the string changed.
                        AppContext.getAppContext().getContentResolver().notifyChange(getPathUri(getContext(), PATH_VIRUS_APP), null);
                    }
                }
            }
            break;
            case METHOD_REMOVE_VIRUS_APP_PACKAGE_NAME: {
                String packageName = extras.getString(KEY_VIRUS_APP_PACKAGE_NAME);
                if (!TextUtils.isEmpty(packageName)) {
                    String value = store.getString(PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST, "");
                    // Example: value "a,b," and package "a": ",a,b," contains ",a,", the replace
                    // turns it into ",b,", and substring(1) drops the added leading comma to store
                    // "b,". replace acts on every match, and the add case does not store a name
                    // that is already present.
                    if ((SEPARATOR + value).contains(SEPARATOR + packageName + SEPARATOR)) {
                        store.putString(PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST, (SEPARATOR + value).replace(SEPARATOR
                                + packageName + SEPARATOR, SEPARATOR).substring(1));
                        AppContext.getAppContext().getContentResolver().notifyChange(getPathUri(getContext() , PATH_VIRUS_APP), null);
                    }
                }
            }
            break;
            case METHOD_GET_VIRUS_APP_PACKAGE_NAME_LIST: {
                // Returns the raw string with its trailing separator; the client helpers do the
                // splitting.
                result.putString(KEY_VIRUS_APP_PACKAGE_NAME_LIST, store.getString(PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST
                        , ""));
            }
            break;
            case METHOD_CLEAR_VIRUS_APP_PACKAGE_NAME_LIST: {
                // An empty string rather than null, matching the "" default that the add, remove
                // and get cases read.
                store.putString(PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST, "");
            }
            break;
            case METHOD_GET_RISK_ISSUES_COUNT: {
                // All counters default to 0 in the store when their setters have never run.
                result.putInt(KEY_RISK_ISSUES_COUNT, store.getInt(PREF_KEY_RISK_ISSUES_COUNT, 0));
            }
            break;
            case METHOD_SET_RISK_ISSUES_COUNT: {
                store.putInt(PREF_KEY_RISK_ISSUES_COUNT, extras.getInt(KEY_RISK_ISSUES_COUNT));
            }
            break;
            case METHOD_GET_SUGGESTION_ISSUES_COUNT: {
                result.putInt(KEY_SUGGESTION_ISSUES_COUNT, store.getInt(PREF_KEY_SUGGESTION_ISSUES_COUNT,
                        0));
            }
            break;
            case METHOD_SET_SUGGESTION_ISSUES_COUNT: {
                store.putInt(PREF_KEY_SUGGESTION_ISSUES_COUNT, extras.getInt(KEY_SUGGESTION_ISSUES_COUNT));
            }
            break;
            case METHOD_GET_RISK_ISSUES_BE_SCANNED_COUNT: {
                result.putInt(KEY_RISK_ISSUES_BE_SCANNED_COUNT, store.getInt(
                        PREF_KEY_RISK_ISSUES_BE_SCANNED_COUNT, 0));
            }
            break;
            case METHOD_SET_RISK_ISSUES_BE_SCANNED_COUNT: {
                store.putInt(PREF_KEY_RISK_ISSUES_BE_SCANNED_COUNT,
                        extras.getInt(KEY_RISK_ISSUES_BE_SCANNED_COUNT));
            }
            break;
            case METHOD_GET_VIRUS_BE_SCANNED_COUNT: {
                result.putInt(KEY_VIRUS_BE_SCANNED_COUNT, store.getInt(PREF_KEY_VIRUS_BE_SCANNED_COUNT, 0));
            }
            break;
            case METHOD_SET_VIRUS_BE_SCANNED_COUNT: {
                store.putInt(PREF_KEY_VIRUS_BE_SCANNED_COUNT, extras.getInt(KEY_VIRUS_BE_SCANNED_COUNT));
            }
            break;
            case METHOD_GET_SUGGESTION_ISSUES_BE_SCANNED_COUNT: {
                result.putInt(KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT, store.getInt(
                        PREF_KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT, 0));
            }
            break;
            case METHOD_SET_SUGGESTION_ISSUES_BE_SCANNED_COUNT: {
                store.putInt(PREF_KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT,
                        extras.getInt(KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT));
            }
            break;
            case METHOD_GET_BROWSER_HISTORY_COUNT: {
                // Like the other counters, stores and returns the int unchanged.
                result.putInt(KEY_BROWSER_HISTORY_COUNT, store.getInt(PREF_KEY_BROWSER_HISTORY_COUNT, 0));
            }
            break;
            case METHOD_SET_BROWSER_HISTORY_COUNT: {
                store.putInt(PREF_KEY_BROWSER_HISTORY_COUNT, extras.getInt(KEY_BROWSER_HISTORY_COUNT));

            }
            break;
            case METHOD_GET_HAS_EVER_SCANNED: {
                result.putBoolean(KEY_HAS_EVER_SCANNED, store.getBoolean(PREF_KEY_HAS_EVER_SCANNED, false));
            }
            break;
            case METHOD_SET_HAS_EVER_SCANNED: {
                store.putBoolean(PREF_KEY_HAS_EVER_SCANNED, extras.getBoolean(KEY_HAS_EVER_SCANNED));
            }
            break;
            case METHOD_GET_HAS_EVER_RESOLVED_ALL: {
                result.putBoolean(KEY_HAS_EVER_RESOLVED_ALL, store.getBoolean(PREF_KEY_HAS_EVER_RESOLVED_ALL,
                        false));
            }
            break;
            case METHOD_SET_HAS_EVER_RESOLVED_ALL: {
                store.putBoolean(PREF_KEY_HAS_EVER_RESOLVED_ALL, extras.getBoolean(KEY_HAS_EVER_RESOLVED_ALL));
            }
            break;
            case METHOD_GET_LAST_SCAN_TIME: {
                // Time values default to 0 in the store, which the client getters return
                // unchanged.
                result.putLong(KEY_LAST_SCAN_TIME, store.getLong(PREF_KEY_LAST_SCAN_TIME, 0));
            }
            break;
            case METHOD_SET_LAST_SCAN_TIME: {
                store.putLong(PREF_KEY_LAST_SCAN_TIME, extras.getLong(KEY_LAST_SCAN_TIME));
            }
            break;
            case METHOD_GET_LAST_CLEAN_TIME: {
                result.putLong(KEY_LAST_CLEAN_TIME, store.getLong(PREF_KEY_LAST_CLEAN_TIME, 0));
            }
            break;
            case METHOD_SET_LAST_CLEAN_TIME: {
                store.putLong(PREF_KEY_LAST_CLEAN_TIME, extras.getLong(KEY_LAST_CLEAN_TIME));
            }
            break;
            case METHOD_GET_FIRST_SCAN_RESULT: {
                // Reads and writes PREF_KEY_IS_FIRST_RESULT, default false.
                result.putBoolean(KEY_FIRST_SCAN_RESULT, store.getBoolean(PREF_KEY_IS_FIRST_RESULT, false));
            }
            break;
            case METHOD_SET_FIRST_SCAN_RESULT: {
                store.putBoolean(PREF_KEY_IS_FIRST_RESULT, extras.getBoolean(KEY_FIRST_SCAN_RESULT));
            }
            break;
            case METHOD_GET_LAST_CHECKED_VIRUSDB_UPDATE_TIME: {
                result.putLong(KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME, store.getLong(
                        PREF_KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME, 0));
            }
            break;
            case METHOD_SET_LAST_CHECKED_VIRUSDB_UPDATE_TIME: {
                store.putLong(PREF_KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME,
                        extras.getLong(KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME));
            }
            break;
            case METHOD_GET_LAST_SCANNED_APP_COUNT: {
                // Reads the same PREF_KEY_LAST_SCAN_APP_COUNT that the setter case below writes.
                result.putInt(KEY_LAST_SCANNED_APP_COUNT, store.getInt(PREF_KEY_LAST_SCAN_APP_COUNT, 0));
            }
            break;
            case METHOD_SET_LAST_SCANNED_APP_COUNT: {
                store.putInt(PREF_KEY_LAST_SCAN_APP_COUNT, extras.getInt(KEY_LAST_SCANNED_APP_COUNT));
            }
            break;
            case METHOD_SET_CLEAN_COUNT: {
                // Clean count pair: the setter stores the int and the getter returns it, or 0 if
                // never set.
                store.putInt(PREF_KEY_CLEAN_COUNT, extras.getInt(KEY_CLEAN_COUNT));
            }
            break;
            case METHOD_GET_CLEAN_COUNT: {
                result.putInt(KEY_CLEAN_COUNT, store.getInt(PREF_KEY_CLEAN_COUNT, 0));
            }
            break;
        }
        // Getter cases return the value under their KEY_; setter and clear cases return this
        // Bundle empty.
        return result;
    }
}
