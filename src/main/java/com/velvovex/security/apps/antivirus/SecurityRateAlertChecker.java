/*
 * Decides whether the security rate alert may appear on the "Security" placement and shows it
 * through DialogLauncher. The check needs a non-zero config value, the alert not yet shown,
 * RateAlertPrefs allowing a rate alert, and a scan count reaching that same config value. It also
 * needs at least two unhandled items. show marks the alert as shown before building the dialog
 * text.
 */
package com.velvovex.security.apps.antivirus;

public class SecurityRateAlertChecker implements ContentPlacement {

    @Override
    @NonNull
    public String getContentKey() {
        return "SecurityRateAlert";
    }

    @Override
    public boolean isValidFor(String placementName) {
        // The config value acts as both switch and threshold: with the default of 1, one scan is
        // enough, and 0 turns the alert off.
        return "Security".equals(placementName)
                && ScanServiceBase.getInt(1, "Application", "Modules", "RateAlert", "Security") != 0
                && !RateAlertPrefs.isSecurityRateAlertShowed()
                && RateAlertPrefs.shouldShowRateAlert()
                && SecurityProvider.getScanCount() >= ScanServiceBase.getInt(1, "Application", "Modules", "RateAlert", "Security")
                && countUnhandled() >= 2;
    }

    @Override
    public void show(BaseActivity activity) {
        RateAlertPrefs.setSecurityRateAlertShowed();
        RateAlertPrefs.recordRateAlertShown();
        // The count is read again here, so the message shows the total at display time.
        String message = activity.getString(R.string.vr, countUnhandled());
        String buttonText = activity.getString(R.string.vh, activity.getString(R.string.a8y));
        String placementName = "Security";

        DialogLauncher.show(activity, message, buttonText, placementName);
    }

    /**
     * Sum of virus, privacy and system counts; e.g. 1 + 1 + 0 = 2 meets the minimum of two.
     */
    private int countUnhandled() {
        return SecurityProvider.getVirusCount(MainApplication.getAppContext())
                + SecurityProvider.getPrivacyCount(MainApplication.getAppContext())
                + SecurityProvider.getSystemCount(MainApplication.getAppContext());
    }
}
