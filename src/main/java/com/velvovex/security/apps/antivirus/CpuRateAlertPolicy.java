package com.velvovex.security.apps.antivirus;

/**
 * Rate alert for the "CpuCooler" placement. It is shown at most once, and only after enough
 * cleans, the last of them in this session.
 */
public class CpuRateAlertPolicy implements Placement {
    @Override
    public String getContentKey() {
        return "CpuRateAlert";
    }

    @Override
    public boolean canShow(String placementName) {
        // The remote value (default 2) is both the switch, where 0 turns the alert off, and the
        // minimum clean count.
        int minCleanCount = RemoteConfig.getIntValueOrDefault(2, "Application", "Modules", "RateAlert", "Cpu");
        return "CpuCooler".equals(placementName)
                && minCleanCount != 0
                && !RateAlertPrefs.isCpuCoolerRateAlertShowed()
                && RateAlertPrefs.shouldShowRateAlert()
                && CoolerManager.hasCleanedInSession()
                && CoolerManager.getCleanCount() >= minCleanCount;
    }

    @Override
    public void show3(BaseActivity activity) {
        RateAlertPrefs.setCpuCoolerRateAlertShowed();
        RateAlertPrefs.recordRateAlertShown();
        DialogLauncher.show(activity,
                activity.getString(R.string.cpu_rate_alert_title, CoolerManager.getCooldownTemperature()),
                activity.getString(R.string.vh, activity.getString(R.string.a8y)),
                "Cpu");
    }
}
