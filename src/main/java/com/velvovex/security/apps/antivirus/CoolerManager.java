/*
 * Persists the cooler's state behind a ContentProvider, in ChargingUtils preferences: three
 * timestamps (last scan, last clean, end of the last session that had a clean), two session flags,
 * a clean count and a cooldown amount. Each static getter or setter sends a method name, plus a
 * value Bundle for setters, to this provider's authority through EventMessage.call. The call
 * override then reads or writes the matching preference key. Getters fall back to 0 or false when
 * no bundle comes back. A read followed by a write, as in incrementCleanCount, is two separate
 * round trips.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import android.support.annotation.Nullable;

public class CoolerManager extends ContentProvider {
    /**
     * Window used by SessionReceiver: a session starting less than 120000 ms (two minutes) after
     * the last cleaned session ended keeps the clean result valid.
     */
    public static final long RESCAN_COOLDOWN_MS = 120000L;
    /**
     * The same two-minute span, which BatteryEstimator.isCooldownExpired measures against the last
     * scan time.
     */
    public static final long COOLDOWN_MS = 120000L;
    /**
     * Preference key for the last cleaned time; unlike the other keys it is visible outside the
     * class.
     */
    public static final String LAST_CLEANED_TIME_PREF = "PREF_KEY_LAST_CLEANED_TIME";

    /**
     * Appended to the package name in buildAuthorityUri to form the authority.
     */
    private static final String AUTHORITY_SUFFIX = ".cpu_cooler";
    /**
     * Preference keys written by call. Each pairs with one extra key below and with one GET and
     * one SET method name.
     */
    private static final String LAST_SCAN_TIME_PREF = "PREF_KEY_LAST_SCAN_TIME";
    private static final String LAST_CLEANED_SESSION_END_TIME_PREF = "PREF_KEY_LAST_CLEANED_SESSION_END_TIME";
    private static final String HAS_CLEANED_IN_SESSION_PREF = "PREF_KEY_HAS_CLEANED_IN_SESSION";
    private static final String CLEAN_RESULT_VALID_PREF = "PREF_KEY_CLEAN_RESULT_VALID_IN_SESSION";
    private static final String CLEAN_COUNT_PREF = "PREF_KEY_CLEAN_COUNT";
    private static final String COOLDOWN_TEMPERATURE_PREF = "PREF_KEY_COOLDOWN_TEMPERATURE";

    /**
     * Bundle keys that carry a value between the static helpers and call, in both directions.
     */
    private static final String LAST_SCAN_TIME_EXTRA = "EXTRA_KEY_LAST_SCAN_TIME";
    private static final String LAST_CLEANED_TIME_EXTRA = "EXTRA_KEY_LAST_CLEANED_TIME";
    private static final String LAST_CLEANED_SESSION_END_TIME_EXTRA = "EXTRA_KEY_LAST_CLEANED_SESSION_END_TIME";
    private static final String HAS_CLEANED_IN_SESSION_EXTRA = "EXTRA_KEY_HAS_CLEANED_IN_SESSION";
    private static final String CLEAN_RESULT_VALID_EXTRA = "EXTRA_KEY_CLEAN_RESULT_VALID_IN_SESSION";
    private static final String CLEAN_COUNT_EXTRA = "EXTRA_KEY_CLEAN_COUNT";
    private static final String COOLDOWN_TEMPERATURE_EXTRA = "EXTRA_KEY_COOLDOWN_TEMPERATURE";

    /**
     * Method names that call switches on. A name matching no case leaves the returned bundle
     * empty, so the getters then read their defaults.
     */
    private static final String GET_LAST_SCAN_TIME_METHOD = "METHOD_GET_LAST_SCAN_TIME";
    private static final String GET_LAST_CLEANED_TIME_METHOD = "METHOD_GET_LAST_CLEANED_TIME";
    private static final String GET_LAST_CLEANED_SESSION_END_TIME_METHOD = "METHOD_GET_LAST_CLEANED_SESSION_END_TIME";
    private static final String GET_HAS_CLEANED_IN_SESSION_METHOD = "METHOD_GET_HAS_CLEANED_IN_SESSION";
    private static final String GET_CLEAN_RESULT_VALID_METHOD = "METHOD_GET_CLEAN_RESULT_VALID_IN_SESSION";
    private static final String GET_CLEAN_COUNT_METHOD = "METHOD_GET_CLEAN_COUNT";
    private static final String GET_COOLDOWN_TEMPERATURE_METHOD = "METHOD_GET_COOLDOWN_TEMPERATURE";

    private static final String SET_LAST_SCAN_TIME_METHOD = "METHOD_SET_LAST_SCAN_TIME";
    private static final String SET_LAST_CLEANED_TIME_METHOD = "METHOD_SET_LAST_CLEANED_TIME";
    private static final String SET_LAST_CLEANED_SESSION_END_TIME_METHOD = "METHOD_SET_LAST_CLEANED_SESSION_END_TIME";
    private static final String SET_HAS_CLEANED_IN_SESSION_METHOD = "METHOD_SET_HAS_CLEANED_IN_SESSION";
    private static final String SET_CLEAN_RESULT_VALID_METHOD = "METHOD_SET_CLEAN_RESULT_VALID_IN_SESSION";
    private static final String SET_CLEAN_COUNT_METHOD = "METHOD_SET_CLEAN_COUNT";
    private static final String SET_COOLDOWN_TEMPERATURE_METHOD = "METHOD_SET_COOLDOWN_TEMPERATURE";

    private static Uri buildAuthorityUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX + "/");
    }

    public static long getLastScanTime() {
        // Sends only the method name. A null reply reads as 0, the same value a never-stored
        // timestamp gives.
        Bundle bundle = EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), GET_LAST_SCAN_TIME_METHOD, null, null);
        return bundle != null ? bundle.getLong(LAST_SCAN_TIME_EXTRA, 0L) : 0L;
    }

    public static void setLastScanTime(long timeStamp) {
        // Setters put the value in a fresh bundle under the extra key that call reads back, and
        // ignore the reply.
        Bundle bundle = new Bundle();
        bundle.putLong(LAST_SCAN_TIME_EXTRA, timeStamp);
        EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), SET_LAST_SCAN_TIME_METHOD, null, bundle);
    }

    public static long getLastCleanedTime() {
        Bundle bundle = EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), GET_LAST_CLEANED_TIME_METHOD, null, null);
        return bundle != null ? bundle.getLong(LAST_CLEANED_TIME_EXTRA, 0L) : 0L;
    }

    public static void setLastCleanedTime(long timeStamp) {
        Bundle bundle = new Bundle();
        bundle.putLong(LAST_CLEANED_TIME_EXTRA, timeStamp);
        EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), SET_LAST_CLEANED_TIME_METHOD, null, bundle);
    }

    public static long getLastCleanedSessionEndTime() {
        Bundle bundle = EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), GET_LAST_CLEANED_SESSION_END_TIME_METHOD, null, null);
        return bundle != null ? bundle.getLong(LAST_CLEANED_SESSION_END_TIME_EXTRA, 0L) : 0L;
    }

    public static void setLastCleanedSessionEndTime(long timeStamp) {
        Bundle bundle = new Bundle();
        bundle.putLong(LAST_CLEANED_SESSION_END_TIME_EXTRA, timeStamp);
        EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), SET_LAST_CLEANED_SESSION_END_TIME_METHOD, null, bundle);
    }

    public static boolean hasCleanedInSession() {
        Bundle bundle = EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), GET_HAS_CLEANED_IN_SESSION_METHOD, null, null);
        // False both when no bundle comes back and when the flag was never stored.
        return bundle != null && bundle.getBoolean(HAS_CLEANED_IN_SESSION_EXTRA, false);
    }

    public static void setHasCleanedInSession(boolean hasCleaned) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAS_CLEANED_IN_SESSION_EXTRA, hasCleaned);
        EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), SET_HAS_CLEANED_IN_SESSION_METHOD, null, bundle);
    }

    public static boolean isCleanResultValidInSession() {
        Bundle bundle = EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), GET_CLEAN_RESULT_VALID_METHOD, null, null);
        return bundle != null && bundle.getBoolean(CLEAN_RESULT_VALID_EXTRA, false);
    }

    public static void setCleanResultValidInSession(boolean valid) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(CLEAN_RESULT_VALID_EXTRA, valid);
        EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), SET_CLEAN_RESULT_VALID_METHOD, null, bundle);
    }

    public static int getCleanCount() {
        Bundle bundle = EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), GET_CLEAN_COUNT_METHOD, null, null);
        return bundle != null ? bundle.getInt(CLEAN_COUNT_EXTRA, 0) : 0;
    }

    public static void incrementCleanCount() {
        Bundle bundle = new Bundle();
        // Reads the count through a GET round trip, then writes it plus one through a SET round
        // trip, so a stored 3 becomes 4. A failed read counts as 0, so 1 is stored.
        bundle.putInt(CLEAN_COUNT_EXTRA, getCleanCount() + 1);
        EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), SET_CLEAN_COUNT_METHOD, null, bundle);
    }

    public static int getCooldownTemperature() {
        Bundle bundle = EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), GET_COOLDOWN_TEMPERATURE_METHOD, null, null);
        // 0 when no amount has been stored, which is then what
        // BatteryEstimator.generateCooldownTemperature(false) returns.
        return bundle != null ? bundle.getInt(COOLDOWN_TEMPERATURE_EXTRA, 0) : 0;
    }

    public static void setCooldownTemperature(int temperature) {
        Bundle bundle = new Bundle();
        bundle.putInt(COOLDOWN_TEMPERATURE_EXTRA, temperature);
        EventMessage.call(buildAuthorityUri(MainApplication.getAppContext()), SET_COOLDOWN_TEMPERATURE_METHOD, null, bundle);
    }

    @Nullable
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A fresh bundle is returned for every method. GET cases fill it with the stored value;
        // SET cases leave it empty after writing.
        Bundle bundle = new Bundle();

        // Each case reopens the store through ChargingUtils.getPrefs. SET cases read the value
        // from extras with the same 0 or false default used when reading.
        switch (method) {
            case GET_LAST_SCAN_TIME_METHOD:
                // The default of 0 here matches the helper's fallback, so to callers an unset key
                // and a failed call look the same.
                bundle.putLong(LAST_SCAN_TIME_EXTRA, ChargingUtils.getPrefs().getLong(LAST_SCAN_TIME_PREF, 0L));
                break;
            case SET_LAST_SCAN_TIME_METHOD:
                ChargingUtils.getPrefs().putLong(LAST_SCAN_TIME_PREF, extras.getLong(LAST_SCAN_TIME_EXTRA, 0L));
                break;
            case GET_LAST_CLEANED_TIME_METHOD:
                bundle.putLong(LAST_CLEANED_TIME_EXTRA, ChargingUtils.getPrefs().getLong(LAST_CLEANED_TIME_PREF, 0L));
                break;
            case SET_LAST_CLEANED_TIME_METHOD:
                ChargingUtils.getPrefs().putLong(LAST_CLEANED_TIME_PREF, extras.getLong(LAST_CLEANED_TIME_EXTRA, 0L));
                break;
            case GET_LAST_CLEANED_SESSION_END_TIME_METHOD:
                bundle.putLong(LAST_CLEANED_SESSION_END_TIME_EXTRA, ChargingUtils.getPrefs().getLong(LAST_CLEANED_SESSION_END_TIME_PREF, 0L));
                break;
            case SET_LAST_CLEANED_SESSION_END_TIME_METHOD:
                ChargingUtils.getPrefs().putLong(LAST_CLEANED_SESSION_END_TIME_PREF, extras.getLong(LAST_CLEANED_SESSION_END_TIME_EXTRA, 0L));
                break;
            case GET_HAS_CLEANED_IN_SESSION_METHOD:
                bundle.putBoolean(HAS_CLEANED_IN_SESSION_EXTRA, ChargingUtils.getPrefs().getBoolean(HAS_CLEANED_IN_SESSION_PREF, false));
                break;
            case SET_HAS_CLEANED_IN_SESSION_METHOD:
                ChargingUtils.getPrefs().putBoolean(HAS_CLEANED_IN_SESSION_PREF, extras.getBoolean(HAS_CLEANED_IN_SESSION_EXTRA, false));
                break;
            case GET_CLEAN_RESULT_VALID_METHOD:
                bundle.putBoolean(CLEAN_RESULT_VALID_EXTRA, ChargingUtils.getPrefs().getBoolean(CLEAN_RESULT_VALID_PREF, false));
                break;
            case SET_CLEAN_RESULT_VALID_METHOD:
                ChargingUtils.getPrefs().putBoolean(CLEAN_RESULT_VALID_PREF, extras.getBoolean(CLEAN_RESULT_VALID_EXTRA, false));
                break;
            case GET_CLEAN_COUNT_METHOD:
                bundle.putInt(CLEAN_COUNT_EXTRA, ChargingUtils.getPrefs().getInt(CLEAN_COUNT_PREF, 0));
                break;
            case SET_CLEAN_COUNT_METHOD:
                ChargingUtils.getPrefs().putInt(CLEAN_COUNT_PREF, extras.getInt(CLEAN_COUNT_EXTRA, 0));
                break;
            case GET_COOLDOWN_TEMPERATURE_METHOD:
                bundle.putInt(COOLDOWN_TEMPERATURE_EXTRA, ChargingUtils.getPrefs().getInt(COOLDOWN_TEMPERATURE_PREF, 0));
                break;
            case SET_COOLDOWN_TEMPERATURE_METHOD:
                ChargingUtils.getPrefs().putInt(COOLDOWN_TEMPERATURE_PREF, extras.getInt(COOLDOWN_TEMPERATURE_EXTRA, 0));
                break;
        }

        return bundle;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, since every call reopens preferences through ChargingUtils.getPrefs.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The table-style operations return null or 0, so the stored state is reachable only
        // through call.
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
}
