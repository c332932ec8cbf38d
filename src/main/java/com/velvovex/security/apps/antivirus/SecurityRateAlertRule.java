/*
 * Decides whether the security rate alert may appear on the "Security" placement, and show3
 * displays it through DialogLauncher. canShow needs a non-zero config value, the alert not yet
 * shown, RateAlertPrefs allowing a rate alert, and a scan count reaching that same value. It also
 * needs at least two unhandled items. show3 marks the alert shown first, then builds the message
 * from the current count.
 */
package com.velvovex.security.apps.antivirus;

public class SecurityRateAlertRule implements Placement {

    @Override
    @NonNull
    public String getContentKey() {
        return "SecurityRateAlert";
    }

    @Override
    public boolean canShow(String placementName) {
        // One config value is both switch and threshold: the default of 1 needs one scan, and 0
        // disables the alert.
        return "Security".equals(placementName)
                && ScanServiceBase.getInt(1, "Application", "Modules", "RateAlert", "Security") != 0
                && !RateAlertPrefs.isSecurityRateAlertShowed()
                && RateAlertPrefs.shouldShowRateAlert()
                && SecurityProvider.getScanCount() >= ScanServiceBase.getInt(1, "Application", "Modules", "RateAlert", "Security")
                && countUnhandled() >= 2;
    }

    @Override
    public void show3(BaseActivity activity) {
        RateAlertPrefs.setSecurityRateAlertShowed();
        RateAlertPrefs.recordRateAlertShown();
        String message = activity.getString(R.string.vr, countUnhandled());
        String buttonText = activity.getString(R.string.vh, activity.getString(R.string.a8y));
        String placementName = "Security";

        DialogLauncher.show(activity, message, buttonText, placementName);
    }

    /**
     * Adds virus, privacy and system counts; e.g. 2 + 0 + 0 = 2 passes the minimum.
     */
    private int countUnhandled() {
        return SecurityProvider.getVirusCount(MainApplication.getAppContext())
                + SecurityProvider.getPrivacyCount(MainApplication.getAppContext())
                + SecurityProvider.getSystemCount(MainApplication.getAppContext());
    }
}
