/*
 * Decides whether the browsing-history card may be shown, and creates it. loadContent runs the
 * check on a new thread and posts the boolean to the main looper, so the callback runs on the main
 * thread. findPresenter builds a BrowsingHistoryContent for the SmartLock placement.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;

public class BrowsingHistoryContentCreator implements PagePresenterProvider {

    @Override
    public void loadContent(final ContentSource.Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean isValid = isValid();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(isValid);
                    }
                });
            }
        }).start();
    }

    @Override
    public String getContentKey() {
        return "BrowsingHistory";
    }

    @Override
    public ContentPresenter findPresenter(String contentUri) {
        return new BrowsingHistoryContent("SmartLock", contentUri);
    }

    /**
     * Valid only when all four conditions hold: remote config enables this content, the card was
     * not clicked today, at least the configured interval has passed since it was last shown, and
     * Chrome reports a positive history count.
     */
    private boolean isValid() {
        String[] path = new String[]{"Application", "ContentRecommendRule", "Content"
                , getContentKey(), "Enable"};
        if (!ScanServiceBase.getConfigBoolean(false, path)) {
            Logger2.info("RR_CONTENT", "BrowsingHistoryContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }

        String[] timeIntervalPath = new String[]{"Application", "ContentRecommendRule", "Content"
                , getContentKey(), "TimeIntervalInHour"};
        // Configured hours become milliseconds. The default 8.0 gives 8 * 3,600,000 = 28,800,000
        // ms.
        long timeInterval = (long) (ScanServiceBase.getConfigFloat(8.0f, timeIntervalPath) * 60 * 60 * 1000);
        SettingsManager pref = SettingsManager.create(
                MainApplication.getAppContext(), BrowsingHistoryContent.CONTENT_PREF_NAME);

        long lastClickedTime = pref.readLong(BrowsingHistoryContent.LAST_CLICK_TIME_KEY, 0);
        if (TimeUtils.isToday(lastClickedTime)) {
            Logger2.info("RR_CONTENT", "BrowsingHistoryContentCreator isValid() result = false. reason: browsing history content clicked today");
            return false;
        }

        long lastPromotedTime = pref.readLong(BrowsingHistoryContent.LAST_PROMOTED_TIME_KEY, 0);
        // A result of -1 on Android 6.0 and later, or when Chrome is missing, fails the count > 0
        // test.
        int count = SecurityUtils.getChromeHistoryCount();
        final boolean isValid = System.currentTimeMillis() - lastPromotedTime >= timeInterval && count > 0;
        // A positive count is stored even when the interval blocks showing, so the card created
        // later displays the latest figure.
        if (count > 0) {
            SecurityProvider.setBrowsingHistoryCount(MainApplication.getAppContext(), count);
        }
        Logger2.info("RR_CONTENT", "BrowsingHistoryContentCreator isValid(), result = " + isValid
                + ", timeInterval = "
                + (timeInterval / 3600000)
                + ", lastPromoteTime = "
                + (System.currentTimeMillis() - lastPromotedTime) / 3600000
                + " hours ago");
        return isValid;
    }


}
