/*
 * Runtime-permission and special-access helpers. The TYPE_* codes map to fixed permission groups:
 * requestPermission asks for a group, and showPermissionSettingsGuide sends the user to the app's
 * settings once the system no longer shows a rationale. isPermissionGranted and hasPermission
 * report every permission as granted before Marshmallow. Usage-stats access is read through
 * AppOpsManager, accessibility state comes from secure settings, and the open*Settings methods
 * launch the matching system screens. consumePermissionFlag keeps a one-shot flag per permission,
 * which the guide flow relies on.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 权限相关工具类
 */
public class PermissionUtils {

    /**
     * Each type code is also passed as the request code to requestPermissions, so the permission
     * result callback receives the same value and can tell the groups apart.
     */
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_CAMERA = 2;
    public static final int TYPE_CONTACTS = 3;
    public static final int TYPE_STORAGE = 4;
    public static final int TYPE_LOCATION = 5;
    private static final String PERMISSION_FILE_KEY = "PERMISSION_FILE_NAME";
    /**
     * Callers check only the first entry of each group, so the order matters: a group counts as
     * granted when its first permission is granted.
     */
    public static final String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.ANSWER_PHONE_CALLS};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] CONTACT_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Returns true exactly once per key. The first call reads the default true and writes false;
     * every later call reads false and changes nothing. For example, the first call with the
     * camera permission returns true and the second returns false.
     */
    public static boolean consumePermissionFlag(Context context, String permissionKey) {
        boolean originValue;
        SettingsManager settingsManager = SettingsManager.create(context, PERMISSION_FILE_KEY);
        originValue = settingsManager.getBoolean(permissionKey, true);
        if (originValue) {
            settingsManager.putBoolean(permissionKey, false);
        }
        return originValue;
    }

    public static void requestPermission(Activity context, int type) {
        // Below Marshmallow, permissions are granted at install time, so nothing is requested or
        // logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = null;
            switch (type) {
                case TYPE_PHONE:
                    permissions = PHONE_PERMISSIONS;
                    Analytics.logEvent("Phone_Access_Viewed");
                    break;
                case TYPE_CAMERA:
                    permissions = CAMERA_PERMISSIONS;
                    Analytics.logEvent("Camera_Access_Viewed");
                    break;
                case TYPE_CONTACTS:
                    permissions = CONTACT_PERMISSIONS;
                    Analytics.logEvent("Contact_Access_Viewed");
                    break;
                case TYPE_STORAGE:
                    permissions = STORAGE_PERMISSIONS;
                    Analytics.logEvent("Storage_Access_Viewed");
                    break;
                // Of the five types, location is the only one that logs no viewed event.
                case TYPE_LOCATION:
                    permissions = LOCATION_PERMISSIONS;
                    break;
                // An unknown type leaves permissions null, so nothing is logged or requested.
                default:
                    break;
            }
            if (permissions != null) {
                // Only the first permission decides. If it is granted, the rest of the group is
                // not requested, even if some of them are denied.
                boolean hasPermission = isPermissionGranted(context, permissions[0]);
                if (!hasPermission) {
                    ActivityCompat.requestPermissions(context, permissions, type);
                }
            }
        }
    }

    public static boolean hasPermission(String permission) {
        Context context = MainApplication.getAppContext();
        return isPermissionGranted(context, permission);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Before Marshmallow there are no runtime grants, so every permission is reported as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        int checkSelfPermissionResult = ContextCompat.checkSelfPermission(context, permission);
        return checkSelfPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only on API 22 or later when usage access is missing; older devices never need it.
     */
    public static boolean needsUsageStatsPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                && !hasUsageStatsAccess();
    }

    public static boolean hasUsageStatsAccess() {
        // Starts true for devices below API 22. On newer devices it is reset to false, so a failed
        // package lookup reports no access.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            granted = false;
            try {
                PackageManager packageManager = MainApplication.getAppContext().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(MainApplication.getAppContext().getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) MainApplication.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
                // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts as
                // granted, so MODE_DEFAULT is reported as not granted.
                int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats",
                        applicationInfo.uid, applicationInfo.packageName);

                granted = mode == AppOpsManager.MODE_ALLOWED;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return granted;
    }

    public static boolean isAccessibilityServiceEnabled() {
        // If the setting is missing, this stays 0 and accessibility is treated as off.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(MainApplication.getAppContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(MainApplication.getAppContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                // The enabled-services value lists component names separated by colons. A
                // case-insensitive substring match accepts any entry that contains this app's
                // package name.
                return settingValue.toLowerCase().contains(MainApplication.getAppContext().getPackageName().toLowerCase());
            }
        }

        return false;
    }

    public static void openAccessibilitySettings(Context context) {
        Intent intent = null;
        // An Activity can start the screen in its own task. Any other context needs
        // FLAG_ACTIVITY_NEW_TASK, which the else branch adds.
        if (context instanceof Activity) {
            try {
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

            } catch (SecurityException | ActivityNotFoundException e) {
                // If the settings screen is missing or the launch is refused, the error is only
                // printed; the caller gets no result telling it the screen did not open.
                e.printStackTrace();
            }
        } else {
            try {
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

            } catch (SecurityException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same launch pattern as openAccessibilitySettings, but for the usage-access screen.
     */
    public static void openUsageAccessSettings(Context context) {
        Intent intent = null;
        if (context instanceof Activity) {
            try {
                intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

            } catch (SecurityException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

            } catch (SecurityException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike isPermissionGranted, this does not return true early on old API levels. It returns
     * false for a null or empty name and for any runtime error thrown by the check.
     */
    public static boolean isPermissionAllowed(String permission) {
        try {
            return !TextUtils.isEmpty(permission) && (ContextCompat.checkSelfPermission(MainApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED);
        } catch (RuntimeException ignore) {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void showPermissionSettingsGuide(Activity activity, int permissionType) {
        String[] displayPermission = null;
        // Stays empty for unknown types. Together with the null array, this makes the guide do
        // nothing.
        String permissionName = "";
        switch (permissionType) {
            case TYPE_PHONE:
                displayPermission = PHONE_PERMISSIONS;
                permissionName = "Phone";
                break;
            case TYPE_CAMERA:
                displayPermission = CAMERA_PERMISSIONS;
                permissionName = "Camera";
                break;
            case TYPE_CONTACTS:
                displayPermission = CONTACT_PERMISSIONS;
                permissionName = "Contacts";
                break;
            case TYPE_STORAGE:
                displayPermission = STORAGE_PERMISSIONS;
                permissionName = "Storage";
                break;
            case TYPE_LOCATION:
                displayPermission = LOCATION_PERMISSIONS;
                permissionName = "Location";
                break;
            default:
                break;
        }
        //第一次检测只记录标志，之后不再需要提示理由时才打开应用设置界面
        if (displayPermission != null && !permissionName.isEmpty()
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, displayPermission[0])
                && !consumePermissionFlag(activity, displayPermission[0])) {
            // Runs only after the short-circuit order has been checked: the rationale test comes
            // first, so the one-shot flag is spent only when no rationale is due. Because
            // shouldShowRequestPermissionRationale is also false before any request, the first
            // call with no rationale just spends the flag, and a later one reaches this point.
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            // The hint activity is launched after the settings screen and receives the group's
            // display name.
            Intent intent = new Intent(activity, PermissionHintActivity.class);
            intent.putExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", 1004);
            intent.putExtra("EXTRA_PERMISSION_HINT_DESCRIPTION", permissionName);
            activity.startActivity(intent);
        }
    }

}
