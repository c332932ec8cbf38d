/*
 * Decides whether the usage-access card may be offered, and creates it. isValid runs a chain of
 * gates and returns false at the first failure: the remote config switch, the display count limit,
 * the minimum hours since the last display, the click count limit, and whether usage access is
 * already granted. The counts and time it reads are written by UsageAccessContentUtils.
 */
package com.velvovex.security.apps.antivirus;

public class UsageAccessContentCreator implements FastBoostModule, ContentFactory {

    @Override
    public boolean isValid() {
        return checkValidity();
    }

    private boolean checkValidity() {
        // The first argument is the default, so the card stays off unless the config enables it.
        if (!RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "UsageAccess", "Enable"})) {
            Logger.log("RR_CONTENT", "UsageAccessContentCreator: isValid() false reason: is not enabled in config");
            return false;
        }

        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), UsageAccessContentUtils.USAGE_ACCESS_PREFS_NAME);

        int hasPromotedCount = prefs.readInt(UsageAccessContentUtils.USAGE_ACCESS_HAS_PROMOTED_COUNT_KEY, 0);
        // The default limit of 0 means that, without a configured value, any count (even 0) meets
        // the limit and the card is never offered.
        int maxDisplayCount = RemoteConfig.getInteger(0, new String[]{"Application", "ContentRecommendRule", "Content", "UsageAccess", "DisplayCountLimit"});
        if (hasPromotedCount >= maxDisplayCount) {
            Logger.log("RR_CONTENT", "UsageAccessContentCreator isValid() Because of hasPromotedCount is more than maxDisplayCount,Return false!");
            return false;
        }

        long lastPromotedTime = prefs.readLong(UsageAccessContentUtils.USAGE_ACCESS_LAST_PROMOTED_TIME_KEY, 0L);
        float timeIntervalInHour = RemoteConfig.getFloat(8f, new String[]{"Application", "ContentRecommendRule", "Content", "UsageAccess", "TimeIntervalInHour"});
        // Converts hours to milliseconds: the default 8 gives 8 * 60 * 60 * 1000 = 28800000 ms. A
        // stored time of 0 makes the elapsed time huge, so a first display passes.
        long timeInterval = (long) (timeIntervalInHour * 60 * 60 * 1000);
        if (System.currentTimeMillis() - lastPromotedTime < timeInterval) {
            Logger.log("RR_CONTENT", "UsageAccessContentCreator isValid() Because of the Interval Time,Return false!");
            return false;
        }

        int clickedCount = prefs.readInt(UsageAccessContentUtils.USAGE_ACCESS_CLICKED_COUNT_KEY, 0);
        // With the default limit of 2, the card stops being offered after the user has clicked it
        // twice.
        int maxClickCount = RemoteConfig.getInteger(2, new String[]{"Application", "ContentRecommendRule", "Content", "UsageAccess", "ClickCountLimit"});
        if (clickedCount >= maxClickCount) {
            Logger.log("RR_CONTENT", "UsageAccessContentCreator isValid() Because of hasClickedCount is more than maxClickCount,Return false!");
            return false;
        }

        // Last gate: once the permission is held, there is nothing left to request.
        if (PermissionUtils.hasUsageStatsAccess()) {
            Logger.log("RR_CONTENT", "UsageAccessContentCreator isValid() Because of Accessibility is already get,Return false!");
            return false;
        }

        Logger.log("RR_CONTENT", "UsageAccessContentCreator isValid() Return true!");
        return true;
    }

    @Override
    public String getContentKey() {
        return "UsageAccess";
    }

    /**
     * Both factory methods return a new UsageAccessContent, so each caller gets its own button
     * field and release scope.
     */
    @Override
    public FastBoostContent createContent() {
        return new UsageAccessContent();
    }

    @Override
    public ContentView getContentView() {
        return new UsageAccessContent();
    }
}
