/*
 * Singleton front for Google Play services availability checks. It also turns an availability
 * error code into an Intent or PendingIntent that a user can act on. checkAvailability passes the
 * class's required version to resolveErrorCode, which reports 18 instead of the raw result while
 * services may be updating. getResolutionIntent chooses an install intent, a details intent or
 * none by code, and getErrorPendingIntent wraps that choice. Most remaining methods forward
 * directly to PlayServicesUtil.
 */
package com.velvovex.security.apps.antivirus;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PlayServicesAvailability {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";
    /**
     * Assigned in the static block. It is the required version in checkAvailability and the
     * version segment of the gcore key.
     */
    public static final int GOOGLE_PLAY_SERVICES_VERSION;
    private static final PlayServicesAvailability INSTANCE;

    /**
     * Package-private, so code outside the package reaches the shared INSTANCE through
     * getInstance.
     */
    PlayServicesAvailability() {

    }

    /** Builds "gcore_&lt;version&gt;-&lt;tag&gt;-&lt;package&gt;-&lt;app version code&gt;". */
    @ContentValuesConstructor
    private static String buildGcoreKey(@Nullable Context context, @Nullable String tag) {
        // The dashes are appended unconditionally, so a null context and an empty tag give
        // "gcore_<version>--" with three empty segments. Version V, tag "t", package "p" and
        // versionCode 7 give "gcore_V-t-p-7".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("gcore_");
        stringBuilder.append(GOOGLE_PLAY_SERVICES_VERSION);
        stringBuilder.append("-");
        if (!TextUtils.isEmpty(tag)) {
            stringBuilder.append(tag);
        }
        stringBuilder.append("-");
        if (context != null) {
            stringBuilder.append(context.getPackageName());
        }
        stringBuilder.append("-");
        if (context != null) {
            try {
                // If the package is not found, the last segment is left empty rather than the call
                // failing.
                stringBuilder.append(PackageManagers.making(context).getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException ignored) {

            }
        }
        return stringBuilder.toString();
    }

    public static PlayServicesAvailability getInstance() {
        return INSTANCE;
    }

    public int checkAvailability(Context context) {
        return resolveErrorCode(context, GOOGLE_PLAY_SERVICES_VERSION);
    }

    @Nullable
    public PendingIntent getErrorPendingIntent(Context context, int errorCode, int requestCode) {
        return getErrorPendingIntent(context, errorCode, requestCode, null);
    }

    @Nullable
    public PendingIntent getErrorPendingIntent(Context context, int errorCode, int requestCode, @Nullable String tag) {
        Intent errorResolutionIntent = getResolutionIntent(context, errorCode, tag);
        // With FLAG_UPDATE_CURRENT the extras in an existing matching PendingIntent are replaced.
        // The result is null when the code has no resolution intent.
        return errorResolutionIntent == null ? null : PendingIntent.getActivity(context, requestCode, errorResolutionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public boolean isUserRecoverableError(int errorCode) {
        return PlayServicesUtil.isUserRecoverableError(errorCode);
    }

    public int getClientVersion(Context context) {
        return PlayServicesUtil.getClientVersion(context);
    }

    /**
     * The version to check against is passed through to PlayServicesUtil. The result is then
     * replaced with 18 if an update may be in progress.
     */
    public int resolveErrorCode(Context context, int i) {
        i = PlayServicesUtil.isGooglePlayServicesAvailable(context, i);
        // 18 is reported while Play services may be in the middle of an update
        return PlayServicesUtil.isPlayServicesPossiblyUpdating(context, i) ? 18 : i;
    }

    @Deprecated
    @Nullable
    public Intent getErrorResolutionIntent(int errorCode) {
        // With no context, codes 1 and 2 give the install intent whose key has empty package and
        // version segments.
        return getResolutionIntent(null, errorCode, null);
    }

    @Nullable
    public Intent getResolutionIntent(Context context, int errorCode, @Nullable String tag) {
        switch (errorCode) {
            case 1:
            case 2:
                // The fallback is used only when a context is given and the device reports no Play
                // Store; with a null context the install intent is returned.
                return (context == null || !DeviceFeatures.isWithoutPlayStore(context)) ? IntentFactory.createInstallIntent(GOOGLE_PLAY_SERVICES_PACKAGE, buildGcoreKey(context, tag)) : IntentFactory.createFallbackIntent();
            case 3:
                return IntentFactory.createPackageDetailsIntent(GOOGLE_PLAY_SERVICES_PACKAGE);
            // Any other code has no resolution, which makes getErrorPendingIntent return null.
            default:
                return null;
        }
    }

    public boolean isUninstalledAppPossiblyUpdating(Context context, String packageName) {
        return PlayServicesUtil.isUninstalledAppPossiblyUpdating(context, packageName);
    }

    public int getApkVersion(Context context) {
        return PlayServicesUtil.getApkVersion(context);
    }

    public String getErrorString(int errorCode) {
        return PlayServicesUtil.getErrorString(errorCode);
    }

    public boolean isPlayServicesPossiblyUpdating(Context context, int errorCode) {
        return PlayServicesUtil.isPlayServicesPossiblyUpdating(context, errorCode);
    }

    public boolean isPlayStorePossiblyUpdating(Context context, int errorCode) {
        return PlayServicesUtil.isPlayStorePossiblyUpdating(context, errorCode);
    }

    /**
     * Failure is signalled through the two declared exception types rather than through a return
     * value.
     */
    public void ensurePlayServicesAvailable(Context context) throws RecoverableErrorException, ErrorCodeException {
        PlayServicesUtil.ensurePlayServicesAvailable(context);
    }

    public void ensurePlayServicesAvailable(Context context, int minVersion) throws RecoverableErrorException, ErrorCodeException {
        PlayServicesUtil.ensurePlayServicesAvailable(context, minVersion);
    }

    public void cancelAvailabilityErrorNotifications(Context context) {
        PlayServicesUtil.cancelAvailabilityErrorNotifications(context);
    }

    static {
        INSTANCE = new PlayServicesAvailability();
        // Read once at class load, so the version stays fixed for the life of the process.
        GOOGLE_PLAY_SERVICES_VERSION = PlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    }
}
