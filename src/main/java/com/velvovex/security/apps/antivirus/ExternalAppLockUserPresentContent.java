/*
 * Picks an app to recommend locking for the user-present placement and shows that recommendation.
 * checkValid2 applies the display way, then the shared limits including the hour-of-day window,
 * and then searches the recommended-app configs for a candidate. It reports through the callback
 * once on each path. The chosen package, label and description are kept in fields that show()
 * reads afterwards.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ExternalAppLockUserPresentContent implements ContentRule {
    /**
     * Holds the same way codes as the back-to-launcher content: -1 for none, then 1, 2 or 3 for
     * notification, alert or banner.
     */
    private int externalWay;
    private String displayPackageName, displayLabel, displayDescription;

    @Override
    public  @NonNull
    String getContentKey() {
        return "AppLockExternal";
    }

    /**
     * The gates run from cheapest to most specific, and the first one that fails ends the check
     * with false.
     */
    @Override public void checkValid2(ContentRuleCallback callback) {
        externalWay = ExternalControlUtils.fetchValidExternalWay();
        if (externalWay == -1) {
            Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUserPresentContent checkValid() " + "externalWay is none,Result is false!");
            callback.onValidityChecked(false);
        } else if (!ExternalAppLockUtils.checkBaseConfigValid(true)) {
            callback.onValidityChecked(false);
            Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUserPresentContent checkValid() BaseConfig is not valid,Result is false!");
        } else if (!checkDisplayDetailsValid()) {
            Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUserPresentContent checkValid() Because of All App " + "Have Displayed,Result is false!");
            callback.onValidityChecked(false);
        } else {
            Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUserPresentContent checkValid() Result is true!");
            callback.onValidityChecked(true);
        }
    }

    /**
     * The display methods use the placement name "UserPresent", which appears in the analytics
     * parameters and intent extras. A way outside 1–3 shows nothing.
     */
    @Override public void show() {
        switch (externalWay) {
            case 1:
                ExternalAppLockUtils.displayNotification(displayPackageName, displayLabel, displayDescription, "UserPresent");
                break;
            case 2:
                ExternalAppLockUtils.displayAlert(displayPackageName, displayLabel, displayDescription, "UserPresent");
                break;
            case 3:
                ExternalAppLockUtils.displayBanner(displayPackageName, displayLabel, displayDescription, "UserPresent");
                break;
        }
    }

    /**
     * Walks the configs in order and takes the first package that can be launched, has a label, is
     * not locked and has not been displayed. Example: with configs [com.a (locked), com.b (free)],
     * com.b is chosen.
     */
    private boolean checkDisplayDetailsValid() {
        Logger.log("EXTERNAL_RR_CONTENT", "ExternalAppLockUserPresentContent checkDisplayDetailsValid()");
        displayPackageName = "";
        displayLabel = "";
        displayDescription = "";
        // Both lists are read once before the loop rather than once for each config.
        List<String> list = AppNotificationPolicy.getAllLockedAppList();
        String displayed = ExternalAppLockUtils.getDisplayedPackages();
        // Splits on runs of any characters other than word characters and dots, so "com.a;com.b"
        // gives [com.a, com.b].
        List<String> displayedList = Arrays.asList(displayed.split("[^\\w.]+"));
        for (Map<String, String> map : ColorExtractor.getRecommendedAppConfigs()) {
            String pkg = HelperBase.getString(map, "", new String[]{"PackageName"});
            // Packages that cannot be launched are skipped before their labels are looked up.
            if (!AppPackageFilter.isLaunchableApp(pkg)) {
                continue;
            }
            String label = AppNameManager.getInstance().getAppLabel(pkg);
            if (!TextUtils.isEmpty(label) && !list.contains(pkg) && !displayedList.contains(pkg)) {
                displayPackageName = pkg;
                displayLabel = label;
                // Uses the same DescriptionType-to-string mapping as the back-to-launcher content,
                // with the label inserted for cases 11, 12 and 23.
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
        }
        // When no config passes every filter, displayPackageName stays empty and the result is
        // false.
        if (TextUtils.isEmpty(displayPackageName) || TextUtils.isEmpty(displayLabel) || TextUtils.isEmpty(displayDescription)) {
            return false;
        }
        return true;
    }

}
