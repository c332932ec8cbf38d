/*
 * Same display as BatteryRateAlertDurationRule, but canShow has no remaining-minutes check. It
 * requires the BatterySaver placement, a nonzero config threshold, no earlier battery rate alert,
 * the global rate-alert check, a real clean this session, and a clean count at or above the
 * threshold.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

public class BatteryRateAlertRule implements Placement {
    @Override
    @ResultAnnotation
    public String getContentKey() {
        return "BatteryRateAlert";
    }

    @Override
    public boolean canShow(String placement) {
        // A config value of 0 disables the alert; otherwise that same value (default 2) is the
        // minimum clean count.
        return "BatterySaver".equals(placement)
                && RemoteConfig.getIntValueOrDefault(2, "Application", "Modules", "RateAlert", "Battery") != 0
                && !RateAlertPrefs.isBatterySaverRateAlertShowed()
                && RateAlertPrefs.shouldShowRateAlert()
                && PackageListProvider.getRealCleanInCurrentSession()
                && PackageListProvider.getCleanCount() >= RemoteConfig.getIntValueOrDefault(2, "Application", "Modules", "RateAlert", "Battery");
    }

    @Override
    public void show(BaseActivity context) {
        // The shown flag is set first, so canShow returns false on every later call.
        RateAlertPrefs.setBatterySaverRateAlertShowed();
        RateAlertPrefs.recordRateAlertShown();
        DialogLauncher.show(context, context.getString(R.string.vm, PackageListProvider.getLastCleanSaveTime()), context.getString(R.string.vh, context.getString(R.string.a8y)), "Battery");
    }

    /**
     * Reads hours and minutes by dropping each token's last character: "2h 5m" gives 125 and "30m"
     * gives 30. A token left without digits makes parseInt throw.
     */
    private int getRemainingMinutes() {
        int remainingMinutes = 0;
        if (!TextUtils.isEmpty(PackageListProvider.getLastCleanSaveTime())) {
            String timeInfo = PackageListProvider.getLastCleanSaveTime();
            String[] timeArray = timeInfo.trim().split(" ");
            if (timeArray.length > 0 && !TextUtils.isEmpty(timeArray[0])) {
                if (timeArray.length > 1) {
                    remainingMinutes = 60 * Integer.parseInt(timeArray[0].substring(0, timeArray[0].length() - 1)) + Integer.parseInt(timeArray[1].substring(0, timeArray[1].length() - 1));
                } else {
                    remainingMinutes = Integer.parseInt(timeArray[0].substring(0, timeArray[0].length() - 1));
                }
            }
        }
        return remainingMinutes;
    }
}
