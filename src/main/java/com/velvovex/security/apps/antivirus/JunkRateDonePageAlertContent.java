/*
 * Offers the rate prompt on the JunkClean done page; isValidFor gates it and show() marks it shown
 * before opening the dialog.
 */
package com.velvovex.security.apps.antivirus;

public class JunkRateDonePageAlertContent implements ContentPlacement {
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    private static final int MIN_JUNK_SIZE_BYTES = 20 * 1024 * 1024;

    @NeverNull
    @Override
    public String getContentKey() {
        return "JunkRateAlert";
    }

    @Override
    public boolean isValidFor(String placementName) {
        // The config value (default 2) must be nonzero and is also the minimum junk rate; the size
        // check comes last, but the result does not depend on the order.
        return "JunkClean".equals(placementName)
                && ScanServiceBase.getIntValueOrDefault(2, new String[]{"Application", "Modules", "RateAlert", "Clean"}) != 0
                && !RateAlertPrefs.isJunkCleanRateAlertShowed()
                && RateAlertPrefs.shouldShowRateAlert()
                && JunkCleanChecker.hasScanResult()
                && JunkCleanChecker.getJunkRate() >= ScanServiceBase.getIntValueOrDefault(2, new String[]{"Application", "Modules", "RateAlert", "Clean"})
                && JunkCleanChecker.getJunkSize() >= MIN_JUNK_SIZE_BYTES;
    }

    @Override
    public void show(BaseActivity activity) {
        // Once marked shown, isValidFor returns false afterwards.
        RateAlertPrefs.setJunkCleanRateAlertShowed();
        RateAlertPrefs.recordRateAlertShown();
        DialogLauncher.show(activity,
                activity.getString(R.string.vp, new FileSizeFormatter(JunkCleanChecker.getJunkSize()).formatted),
                activity.getString(R.string.vh, activity.getString(R.string.a8y)),
                "Junk");
    }
}
