package com.velvovex.security.apps.antivirus;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

/**
 * Checks whether the Play services package is installed, enabled and recent enough. Error codes
 * are the ConnectionResult ones: 0 success, 1 missing, 2 update required, 3 disabled, 9 invalid.
 */
public final class PlayServicesUtil {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    public static final String GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending";
    /** Id of the notification shown for an availability error. */
    private static final int ERROR_NOTIFICATION_ID = 10436;

    private PlayServicesUtil() {
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    /** The version of Play services this client was built against. */
    public static int getClientVersion(Context context) {
        return GOOGLE_PLAY_SERVICES_VERSION_CODE;
    }

    public static int isGooglePlayServicesAvailable(Context context, int minVersion) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return 3;
        }
        return info.versionCode < minVersion ? 2 : 0;
    }

    /** The installed Play services version, or 0 when it is not installed. */
    public static int getApkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getErrorString(int errorCode) {
        switch (errorCode) {
            case 0:
                return "SUCCESS";
            case 1:
                return "SERVICE_MISSING";
            case 2:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3:
                return "SERVICE_DISABLED";
            case 9:
                return "SERVICE_INVALID";
            case 18:
                return "SERVICE_UPDATING";
            default:
                return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
        }
    }

    /** True when a missing or outdated package is being installed right now. */
    public static boolean isUninstalledAppPossiblyUpdating(Context context, String packageName) {
        try {
            for (PackageInstaller.SessionInfo session : context.getPackageManager().getPackageInstaller().getAllSessions()) {
                if (packageName.equals(session.getAppPackageName())) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isPlayServicesPossiblyUpdating(Context context, int errorCode) {
        return errorCode == 18 || (errorCode == 1 && isUninstalledAppPossiblyUpdating(context, GOOGLE_PLAY_SERVICES_PACKAGE));
    }

    public static boolean isPlayStorePossiblyUpdating(Context context, int errorCode) {
        return errorCode == 9 && isUninstalledAppPossiblyUpdating(context, GOOGLE_PLAY_STORE_PACKAGE);
    }

    public static void ensurePlayServicesAvailable(Context context) throws RecoverableErrorException, ErrorCodeException {
        ensurePlayServicesAvailable(context, GOOGLE_PLAY_SERVICES_VERSION_CODE);
    }

    public static void ensurePlayServicesAvailable(Context context, int minVersion) throws RecoverableErrorException, ErrorCodeException {
        int errorCode = isGooglePlayServicesAvailable(context, minVersion);
        if (errorCode == 0) {
            return;
        }
        if (isUserRecoverableError(errorCode)) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    android.net.Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE));
            throw new RecoverableErrorException(errorCode, "Google Play Services not available", intent);
        }
        throw new ErrorCodeException(errorCode);
    }

    public static void cancelAvailabilityErrorNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(ERROR_NOTIFICATION_ID);
        }
    }
}
