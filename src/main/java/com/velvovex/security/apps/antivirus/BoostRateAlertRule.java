package com.velvovex.security.apps.antivirus;

/**
 * Rate alert for the "MemoryBoost" placement. It is shown at most once, and only after enough
 * real cleans, the last of them in this session.
 */
public class BoostRateAlertRule implements Placement {
    @Override
    public String getContentKey() {
        return "BoostRateAlert";
    }

    @Override
    public boolean canShow(String placementName) {
        // As for the battery alert, the remote value (default 2) is both the switch, where 0 turns
        // the alert off, and the minimum clean count.
        int minCleanCount = RemoteConfig.getIntValueOrDefault(2, "Application", "Modules", "RateAlert", "Boost");
        return "MemoryBoost".equals(placementName)
                && minCleanCount != 0
                && !RateAlertPrefs.isMemoryBoostRateAlertShowed()
                && RateAlertPrefs.shouldShowRateAlert()
                && PackageLists.isRealCleanInCurrentSession()
                && PackageLists.getRealCleanCount() >= minCleanCount;
    }

    @Override
    public void show3(BaseActivity activity) {
        RateAlertPrefs.setMemoryBoostRateAlertShowed();
        RateAlertPrefs.recordRateAlertShown();
        DialogLauncher.show(activity,
                activity.getString(R.string.boost_rate_alert_title, new FileSizeFormatter(PackageLists.getLastCleanedSize()).formatted),
                activity.getString(R.string.vh, activity.getString(R.string.a8y)),
                "Boost");
    }
}
