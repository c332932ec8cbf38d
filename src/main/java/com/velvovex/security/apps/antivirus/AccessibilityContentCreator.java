/*
 * Decides whether the accessibility-permission promotion may be offered, and hands out the object
 * that builds its views. The check reads a display count, a last-shown time and a click count from
 * the preference file named in AccessibilityContentUtils, which that class writes, and compares
 * them against remote config limits. Every factory method returns a new
 * AccessibilityContentViewFactory, so the interface a caller uses only decides which create method
 * it later calls on that object.
 */
package com.velvovex.security.apps.antivirus;

public class AccessibilityContentCreator implements AppLockContentFactory, AppLockCustomFactory, FastBoostModule, ContentViewProvider {

    @Override
    public boolean isValid6() {
        return checkValid();
    }

    /**
     * Checks run in a fixed order: config flag, display count, time since last display, click
     * count, then whether the service is already enabled. The first check that fails decides the
     * result and logs its reason, and result stays true only when all of them pass.
     */
    private boolean checkValid() {
        boolean result = true;
        if (!ScanServiceBase.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "Accessibility", "Enable")) {
            Logger2.log("RR_CONTENT", "AccessibilityContentCreator isValid() result = false. reason: is not enable in config");
            result = false;
        } else {

            SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(), AccessibilityContentUtils.prefsName);

            int hasPromotedCount = settingsManager.readInt(AccessibilityContentUtils.keyHasPromotedCount, 0);
            // The default limit is 0, so unless config sets a positive value any stored count,
            // even 0, meets it and the content is not offered.
            int maxDisplayCount = ScanServiceBase.getConfigInt(0, "Application", "ContentRecommendRule", "Content", "Accessibility", "DisplayCountLimit");

            if (hasPromotedCount >= maxDisplayCount) {
                Logger2.log("RR_CONTENT", "AccessibilityContentCreator isValid() Because of hasPromotedCount is more than maxDisplayCount,Return false!");
                result = false;
            } else {

                long lastPromotedTime = settingsManager.readLong(AccessibilityContentUtils.keyLastPromotedTime, 0L);
                // Hours from config become milliseconds as a float product: the default 8 gives
                // 28,800,000 ms and 0.5 gives 1,800,000 ms. A stored time of 0, never shown,
                // always leaves enough elapsed time.
                long timeIntervalMs = (long) (ScanServiceBase.getConfigFloat(8f, "Application", "ContentRecommendRule", "Content", "Accessibility", "TimeIntervalInHour") * 60 * 60 * 1000);
                if (System.currentTimeMillis() - lastPromotedTime < timeIntervalMs) {
                    Logger2.log("RR_CONTENT", "AccessibilityContentCreator isValid() Because of the Interval Time,Return false!");
                    result = false;
                } else {
                    int hasClickedCount = settingsManager.readInt(AccessibilityContentUtils.keyClickedCount, 0);
                    // With the default of 2, the promotion stops after the second recorded click
                    // through to settings.
                    int maxClickCount = ScanServiceBase.getConfigInt(2, "Application", "ContentRecommendRule", "Content", "Accessibility", "ClickCountLimit");
                    if (hasClickedCount >= maxClickCount) {
                        Logger2.log("RR_CONTENT", "AccessibilityContentCreator isValid() Because of hasClickedCount is more than maxClickCount,Return false!");
                        result = false;
                    } else if (PermissionUtils.isAccessibilityServiceEnabled()) {
                        Logger2.log("RR_CONTENT", "AccessibilityContentCreator isValid() Because of Accessibility is already get,Return false!");
                        result = false;
                    } else {
                        Logger2.log("RR_CONTENT", "AccessibilityContentCreator isValid() Return true!");
                    }
                }
            }
        }

        return result;

    }

    @Override
    public String getContentKey() {
        return "Accessibility";
    }

    @Override
    public FastBoostContent createContent() {
        return new AccessibilityContentViewFactory();
    }

    @Override
    public ContentView getContentView() {
        return new AccessibilityContentViewFactory();
    }

    @Override
    public AppLockContent createContent3() {
        return new AccessibilityContentViewFactory();
    }

    @Override
    public AppLockCustomView createCustomView() {
        return new AccessibilityContentViewFactory();
    }
}
