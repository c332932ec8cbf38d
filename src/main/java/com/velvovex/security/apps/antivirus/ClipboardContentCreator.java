/*
 * Decides whether the clipboard card may be offered and creates its presenter. loadContent runs
 * the check on the calling thread and hands the boolean straight to the callback. The check reads
 * the click and promotion times that ClipboardContent saves. findPresenter always returns a new
 * ClipboardContent for the "SmartLock" placement.
 */
package com.velvovex.security.apps.antivirus;

public class ClipboardContentCreator implements PagePresenterProvider {


    @Override
    public void loadContent(ContentSource.Callback callback) {
        callback.onResult(isValid10());
    }

    /**
     * Checks in order: config switch, no click today, promotion interval elapsed, then clipboard
     * risk; the first failure decides the result.
     */
    private boolean isValid10() {
        if (!ScanServiceBase.getBooleanConfig(false, "Application", "ContentRecommendRule", "Content", getContentKey(), "Enable")) {
            Logger2.log("RR_CONTENT","ClipboardContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        } else {
            // Hours from config become milliseconds: 8 gives 28,800,000 and 1.5 gives 5,400,000.
            long timeInterval = (long) (ScanServiceBase.getFloatConfig(8, "Application", "ContentRecommendRule", "Content", getContentKey(), "TimeIntervalInHour") * 60 * 60 * 1000);
            SettingsManager prefsManager = SettingsManager.create(MainApplication.getAppContext(), ClipboardContent.PREFS_NAME);
            long lastClickTime = prefsManager.readLong(ClipboardContent.KEY_LAST_CLICK_TIME, 0);
            if (TimeUtils.isToday(lastClickTime)) {
                Logger2.log("RR_CONTENT","ClipboardContentCreator isValid() result = false. reason: clipboard content clicked today");
                return false;
            }

            // With no saved promotion the time is 0, so the interval check passes.
            long promoteTime = prefsManager.readLong(ClipboardContent.KEY_LAST_PROMOTED_TIME, 0);
            boolean result = System.currentTimeMillis() - promoteTime >= timeInterval;

            // Only runs hasClipboardRisk when the interval check already passed, because &&
            // short-circuits.
            result = result && !SecurityUtils.hasClipboardRisk();

            // Integer division truncates hours in the log, e.g. 5,400,000 ms prints as 1.
            Logger2.log("RR_CONTENT","ClipboardContentCreator isValid(), result = " + result + ", timeInterval = " + timeInterval / (1000 * 60 * 60) + ", lastPromoteTime = " + (System.currentTimeMillis() - promoteTime) / (1000 * 60 * 60) + " hours ago");

            return result;
        }
    }


    @Override
    public String getContentKey() {
        return "Clipboard";
    }

    @Override
    public ContentPresenter findPresenter(String contentUri) {
        return new ClipboardContent("SmartLock",contentUri);
    }
}
