/*
 * Offers a rate prompt on the JunkClean placement after a large clean; canShow gates it and show3
 * marks it shown before launching the dialog.
 */
package com.velvovex.security.apps.antivirus;

public class JunkRateAlertContent implements Placement {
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
    public boolean canShow(String placementName) {
        // The config value (default 2) must be nonzero and also acts as the minimum junk rate, so
        // 30 MB at rate 1 fails with the default.
        return "JunkClean".equals(placementName)
                && ScanServiceBase.getIntValueOrDefault(2, new String[]{"Application", "Modules", "RateAlert", "Clean"}) != 0
                && !RateAlertPrefs.isJunkCleanRateAlertShowed()
                && RateAlertPrefs.shouldShowRateAlert()
                && JunkCleanChecker.hasScanResult()
                && (JunkCleanChecker.getJunkSize() >= MIN_JUNK_SIZE_BYTES &&
                JunkCleanChecker.getJunkRate() >= ScanServiceBase.getIntValueOrDefault(2, new String[]{"Application", "Modules", "RateAlert", "Clean"}));
    }

    @Override
    public void show3(BaseActivity activity) {
        // Marking it shown first makes later canShow calls return false.
        RateAlertPrefs.setJunkCleanRateAlertShowed();
        RateAlertPrefs.recordRateAlertShown();
        DialogLauncher.show(activity,
                activity.getString(R.string.vp, new FileSizeFormatter(JunkCleanChecker.getJunkSize()).formatted),
                activity.getString(R.string.vh, activity.getString(R.string.a8y)),
                "Junk");
    }
}
