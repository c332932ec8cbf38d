/*
 * Decides whether auto-booster content may be recommended. Both remote switches must be on. Then
 * the count stored by the creator must be below the remote limit, the configured hours must have
 * passed since the last promotion, and the booster must be off. Each outcome is logged with its
 * reason or values.
 */
package com.velvovex.security.apps.antivirus;

public class AutoBoosterContentValidator implements ContentValidator {

    @Override
    public boolean isValid() {
        boolean result = false;
        boolean contentSwitch = RemoteConfig.getBoolean(true, new String[]{"Application", "Modules", "AutoBooster", "SetSwitch"});
        if (!contentSwitch) {
            Logger.log("RR_CONTENT", "AutoBoosterContentCreator isValid() result = false. reason: Switch is false");
            return result;
        }
        // Defaults to false, so missing config means the content is never offered.
        boolean enable = RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "AutoBooster", "Enable"});
        if (!enable) {
            Logger.log("RR_CONTENT", "AutoBoosterContentCreator isValid() result = false. reason: is not enabled in config");
            return result;
        }
        SettingsManager settingsManager = SettingsManager.create(AppContext.getAppContext(), AutoBoosterContentCreator.CONTENT_PREFS);
        int hasPromotedCount = settingsManager.readInt(AutoBoosterContentCreator.KEY_PROMOTED_COUNT, 0);
        // Reads 0 when never promoted, so the time check passes on first use.
        long lastPromoteTime = settingsManager.readLong(AutoBoosterContentCreator.KEY_LAST_PROMOTED_TIME, 0);

        // Defaults to 0, and a count of 0 is not below 0, so without a configured limit the result
        // is false.
        int maxDisplayCount = RemoteConfig.getInt(0, new String[]{"Application", "ContentRecommendRule", "Content", "AutoBooster", "DisplayCountLimit"});
        float hours = RemoteConfig.getFloat(8f, new String[]{"Application", "ContentRecommendRule", "Content", "AutoBooster", "TimeIntervalInHour"});
        // Hours to milliseconds: the default 8 gives 8 × 3600 × 1000 = 28,800,000 ms.
        long testUpdatePro_testContentPromotionDisplay = (long) (hours * 60f * 60f * 1000f);

        // Example: limit 3, count 2, last shown 9 h ago with an 8 h interval, booster off gives
        // true; a count of 3 gives false.
        result = (hasPromotedCount < maxDisplayCount && System.currentTimeMillis() - lastPromoteTime >= testUpdatePro_testContentPromotionDisplay && !AppSettings.isAutoBoosterOpened(AppContext.getAppContext()));

        // The interval and the age are logged in whole hours, truncated by long division.
        Logger.log("RR_CONTENT", "AutoBoosterContentCreator isValid(), result = " + result
                + ", maxDisplayCount = " + maxDisplayCount
                + ", timeInterval = " + testUpdatePro_testContentPromotionDisplay / 3600000L
                + ", hasPromotedCount = " + hasPromotedCount
                + ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromoteTime) / 3600000L + " hours ago"
        );

        return result;
    }

    @Override
    public String getContentType() {
        return "AutoBooster";
    }

    @Override
    public DonePageContent createContent2() {
        // Content built here always carries the "DonePage" placement.
        return new AutoBoosterContentCreator("DonePage");
    }
}
