/*
 * Supplies the in-page security content. loadContent reports through the callback whether the
 * content may show, and findPresenter builds a SecurityPromoteContent for the placement. The check
 * requires a config switch, an elapsed interval since SecurityPromoteContent last stored its
 * promoted time, and a last scan at least three days old.
 */
package com.velvovex.security.apps.antivirus;

public class SecurityContentCreator implements PagePresenterProvider {
    @Override
    public String getContentKey() {
        return "Security";
    }

    @Override
    public void loadContent(ContentSource.Callback callback) {
        // The check runs synchronously, so the callback fires before loadContent returns.
        callback.onResult(isValid11());
    }

    private boolean isValid11() {
        if (!ScanServiceBase.getBoolean(false, "Application", "ContentRecommendRule", "Content", "Security", "Enable")) {
            Logger2.log("RR_CONTENT", "SecurityContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }

        // Config hours to milliseconds; e.g. 24 gives 86,400,000. The last time is written by
        // SecurityPromoteContent whenever its view is created.
        long diffHour = (long) (ScanServiceBase.getFloat(0F, "Application", "ContentRecommendRule", "Content", getContentKey(), "TimeIntervalInHour") * 60 * 60 * 1000);
        long lastTime = SettingsManager.create(MainApplication.getAppContext(), SecurityPromoteContent.CONTENT_PREFS_NAME).readLong(SecurityPromoteContent.KEY_LAST_PROMOTED_TIME, 0L);

        if ((System.currentTimeMillis() - lastTime) < diffHour) {
            Logger2.log("RR_CONTENT", "SecurityContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }

        // 3 * 24 * 60 * 60 * 1000L is three days in milliseconds, 259,200,000; the L keeps the
        // product in long arithmetic.
        if ((System.currentTimeMillis() - SecurityProvider.getLastScanTime(MainApplication.getAppContext())) < 3 * 24 * 60 * 60 * 1000L) {
            Logger2.log("RR_CONTENT", "SecurityContentCreator isValid() result = false. reason: security scan not expired");
            return false;
        }

        Logger2.log("RR_CONTENT", "SecurityContentCreator isValid() result = true");
        return true;
    }

    @Override
    public ContentPresenter findPresenter(String placementName) {
        return new SecurityPromoteContent(placementName);
    }
}
