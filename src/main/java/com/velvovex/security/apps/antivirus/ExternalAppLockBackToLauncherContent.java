/*
 * Decides whether to recommend locking the app the user has just left, and then shows that
 * recommendation. checkShouldShow runs its gates in order and reports the outcome through the
 * callback once on each path. It first gets a display way from ExternalControlUtils, then applies
 * the shared limits in ExternalAppLockUtils without the hour-of-day window, and finally checks the
 * specific app. The checks store their results in fields, and show5 reads those fields. For that
 * reason show5 depends on an earlier check that passed.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Map;

public class ExternalAppLockBackToLauncherContent implements ExitPopup {
    /**
     * Set only after the display way and the base limits pass, and read by
     * checkDisplayDetailsValid.
     */
    private String topAppPackageName;
    /**
     * -1 means no way is available. In show5, 1 selects a notification, 2 an alert and 3 a banner.
     */
    private int externalWay;
    /**
     * Reset to empty strings at the start of each details check. They are non-empty only after a
     * recommended-app config matches the top app.
     */
    private String displayPackageName, displayLabel, displayDescription;

    /**
     * The first failing gate decides the result, so the later and more expensive per-app checks
     * run only when the global limits allow a display.
     */
    @Override
    public void checkShouldShow(String topAppPackageName, ExitPopup.Callback callback) {
        externalWay = ExternalControlUtils.fetchValidExternalWay();
        if (externalWay == -1) {
            Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockBackToLauncherContent checkValid() externalWay is none," + "Result is false!");
            callback.onResult(false);
        } else if (!ExternalAppLockUtils.checkBaseConfigValid(false)) {
            callback.onResult(false);
            Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockBackToLauncherContent checkValid() BaseConfig is not valid,Result is false!");
        } else {
            // The package is stored only after the base checks pass, because
            // checkDisplayDetailsValid() reads it from this field.
            this.topAppPackageName = topAppPackageName;
            if (!checkDisplayDetailsValid()) {
                Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockBackToLauncherContent checkValid() Because of All App Have Displayed,Result is false!");
                callback.onResult(false);
            } else {
                Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockBackToLauncherContent checkValid() Result is true!");
                callback.onResult(true);
            }
        }
    }


    @Override
    public void show5() {
        // A value other than 1, 2 or 3 shows nothing and records nothing, because only the display
        // methods call recordDisplay.
        switch (externalWay) {
            case 1:
                ExternalAppLockUtils.displayNotification(displayPackageName, displayLabel, displayDescription, "AppBackToLauncher");
                break;
            case 2:
                ExternalAppLockUtils.displayAlert(displayPackageName, displayLabel, displayDescription, "AppBackToLauncher");
                break;
            case 3:
                ExternalAppLockUtils.displayBanner(displayPackageName, displayLabel, displayDescription, "AppBackToLauncher");
                break;
        }
    }

    @Override public  @NonNull
    String getContentKey() {
        // Returns the same key as ExternalAppLockUserPresentContent, so both placements report
        // under one content name.
        return "AppLockExternal";
    }

    /**
     * Rejects the top app if it cannot be launched, has no label, is already locked, or appears in
     * the displayed list. Otherwise it fills the display fields from the first recommended-app
     * config whose PackageName equals the top app. Example: a launchable, unlocked, never-shown
     * "com.x" labelled "X", with a config of DescriptionType 11, gets R.string.a3s formatted with
     * "X" and returns true.
     */
    private boolean checkDisplayDetailsValid() {
        Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockBackToLauncherContent checkDisplayDetailsValid() justTopAppPackageName = " + topAppPackageName);
        // Clearing the fields first keeps values from an earlier check from making this check pass
        // or from being shown.
        displayPackageName = "";
        displayLabel = "";
        displayDescription = "";
        if (!AppPackageFilter.isLaunchableApp(topAppPackageName)) {
            Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockBackToLauncherContent checkDisplayDetailsValid() justTop is not launch able app,Return" + " false!");
            return false;
        }
        String label = AppNameManager.getInstance().getAppLabel(topAppPackageName);
        if (TextUtils.isEmpty(label)) {
            Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockBackToLauncherContent checkDisplayDetailsValid() It do not have label,Return" + " false!");
            return false;
        }
        if (AppNotificationPolicy.isAppLocked(topAppPackageName)) {
            Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockBackToLauncherContent checkDisplayDetailsValid() It " + "have already locked,Return false!");
            return false;
        }
        // The stored list is joined with ";", and the check matches whole elements only, so
        // "com.x" does not match a stored "com.x.pro".
        if (Arrays.asList(ExternalAppLockUtils.getDisplayedPackages().split(";")).contains(topAppPackageName)) {
            Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockBackToLauncherContent checkDisplayDetailsValid() It have" + " already displayed,Return false!");
            return false;
        }
        // The loop stops at the first matching config, so a duplicate entry for the same package
        // later in the list is never read.
        for (Map<String, String> map : ColorExtractor.getRecommendedAppConfigs()) {
            String pkg = HelperBase.getString(map, "", new String[]{"PackageName"});
            if (!TextUtils.equals(pkg, topAppPackageName)) {
                continue;
            }
            displayPackageName = pkg;
            displayLabel = label;
            // A missing DescriptionType reads as 0. Cases 0 and 10 and any unlisted value give the
            // same string, and cases 11, 12 and 23 insert the app label into their strings.
            switch (HelperBase.getInt(map, 0, new String[]{"DescriptionType"})) {
                case 0:
                    displayDescription = BitmapUtils.getString(R.string.a3o);
                    break;
                case 1:
                    displayDescription = BitmapUtils.getString(R.string.a3x);
                    break;
                case 2:
                    displayDescription = BitmapUtils.getString(R.string.a3t);
                    break;
                case 3:
                    displayDescription = BitmapUtils.getString(R.string.a41);
                    break;
                case 4:
                    displayDescription = BitmapUtils.getString(R.string.a3y);
                    break;
                case 10:
                    displayDescription = BitmapUtils.getString(R.string.a3o);
                    break;
                case 11:
                    displayDescription = AppContext.getAppContext().getResources().getString(R.string.a3s, label);
                    break;
                case 12:
                    displayDescription = AppContext.getAppContext().getResources().getString(R.string.a3w, label);
                    break;
                case 13:
                    displayDescription = BitmapUtils.getString(R.string.a3m);
                    break;
                case 14:
                    displayDescription = BitmapUtils.getString(R.string.a42);
                    break;
                case 15:
                    displayDescription = BitmapUtils.getString(R.string.a3n);
                    break;
                case 16:
                    displayDescription = BitmapUtils.getString(R.string.a3r);
                    break;
                case 17:
                    displayDescription = BitmapUtils.getString(R.string.a3z);
                    break;
                case 18:
                    displayDescription = BitmapUtils.getString(R.string.a3v);
                    break;
                case 19:
                    displayDescription = BitmapUtils.getString(R.string.a40);
                    break;
                case 20:
                    displayDescription = BitmapUtils.getString(R.string.a3q);
                    break;
                case 21:
                    displayDescription = BitmapUtils.getString(R.string.a43);
                    break;
                case 22:
                    displayDescription = BitmapUtils.getString(R.string.a3p);
                    break;
                case 23:
                    displayDescription = AppContext.getAppContext().getResources().getString(R.string.a3u, label);
                    break;
                default:
                    displayDescription = BitmapUtils.getString(R.string.a3o);
                    break;
            }
            break;
        }
        // If no config names the top app, displayPackageName stays empty and the app is not shown,
        // even though the earlier gates passed.
        if (TextUtils.isEmpty(displayPackageName) || TextUtils.isEmpty(displayLabel) || TextUtils.isEmpty(displayDescription)) {
            return false;
        }
        return true;
    }
}
