package com.velvovex.security.apps.antivirus;

public class JunkContentRule implements PagePresenterProvider {
    private static final String LAST_SHOW_TIME_PREF_KEY = "PREF_LAST_SHOW_JUNK_CLEAN_CONTENT_TIME";

    @Override
    public void loadContent(ContentSource.Callback callback) {
        // A missing preference reads as 0, so on the first check the interval equals the current
        // epoch time and passes any threshold.
        long lastShownInterval = System.currentTimeMillis() - JunkCleanChecker.prefs.getLong(LAST_SHOW_TIME_PREF_KEY, 0L);
        long lastCleanedInterval = System.currentTimeMillis() - JunkCleanChecker.getLastCleanTime();
        // The configured hours are turned into milliseconds; the default 2 gives 2 × 60 × 60 ×
        // 1000 = 7,200,000 ms, and the cleaned-time default 1 gives 3,600,000 ms.
        float minLastShownInterval = ScanServiceBase.getFloat(2f,
                new String[]{"Application", "ContentRecommendRule", "Content", "Junk", "TimeIntervalInHour"}) * 60f * 60f * 1000f;
        float minLastCleanedInterval = ScanServiceBase.getFloat(1f,
                new String[]{"Application", "ContentRecommendRule", "Content", "Junk", "CleanedTimeCheck"}) * 60f * 60f * 1000f;

        // Enable defaults to false, so without that config entry the callback always receives
        // false.
        if (ScanServiceBase.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "Junk", "Enable"})
                && lastShownInterval > minLastShownInterval
                && lastCleanedInterval > minLastCleanedInterval
                && !JunkCleanChecker.isRecentlyCleaned()) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public ContentPresenter findPresenter(String scene) {
        // This returns a new presenter on every call, whatever the scene.
        JunkContentItem item = new JunkCleanContentView();
        item.setModule("SmartLock");
        item.setScene(scene);
        // The show time is stamped when the presenter is handed out, not when it appears, and it
        // is what the next loadContent compares against.
        JunkCleanChecker.prefs.putLong(LAST_SHOW_TIME_PREF_KEY, System.currentTimeMillis());
        return item;
    }

    @Override
    public String getContentKey() {
        return "Junk";
    }
}
