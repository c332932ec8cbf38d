/*
 * Decides whether the notification-organizer promotion may be shown, and hands out
 * OrganizerContentView objects for each content slot it implements. isValid and recommend both use
 * isContentValid. That check reads limits from remote config and counters from the shared
 * preference file that OrganizerHelper writes. Displays recorded by recordView and clicks counted
 * by launchOrganizer therefore gate later checks. Each factory method builds a new view object on
 * every call.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;

public class OrganizerContentCreator implements AppLockContentFactory, AppLockCustomFactory, ContentValidator, FastBoostModule, ContentFactory, ClipboardContentFactory {
    @Override
    public boolean isValid() {
        return isContentValid();
    }

    @Override
    public ClipboardContentBase findPresenter(String key) {
        // Ignores the key; every call returns a new OrganizerContentView.
        return new OrganizerContentView();
    }

    private boolean isContentValid() {
        boolean isValid = false;
        // Below API 18 the result is false without reading config or preferences.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The feature stays off unless remote config explicitly enables it, because the
            // default is false.
            boolean enable = RemoteConfig.getBooleanValueOrDefault(false, "Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "Enable");
            if (!enable) {
                Logger.log("RR_CONTENT", "OrganizerContentCreator isValid() result = false. reason: is not enabled in config");
            } else {
                PreferenceStore store = PreferenceStore.create(AppContext.getAppContext(), OrganizerHelper.PREFS_NAME);

                // Counters default to 0 and the last-promote time defaults to 0, so on first use
                // the elapsed-time check passes.
                int hasPromotedCount = store.readInt(OrganizerHelper.KEY_HAS_PROMOTED_COUNT, 0);
                long lastPromoteTime = store.readLong(OrganizerHelper.KEY_LAST_PROMOTED_TIME, 0);
                int hasClickedCount = store.readInt(OrganizerHelper.KEY_CLICKED_COUNT, 0);

                // With the default limit of 0, hasPromotedCount < 0 can never hold, so the content
                // stays invalid until config sets a positive limit.
                int maxDisplayCount = RemoteConfig.getIntValueOrDefault(0, "Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "DisplayCountLimit");
                // Hours from config become milliseconds: the default 8 gives 28,800,000 ms, and
                // 1.5 gives 5,400,000 ms.
                long timeInterval = (long) (RemoteConfig.getFloatValueOrDefault(8, "Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "TimeIntervalInHour") * 60 * 60 * 1000);
                int maxClickCount = RemoteConfig.getIntValueOrDefault(2, "Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "ClickCountLimit");

                // True only while under the display and click limits, past the interval since the
                // last display, and while either listener access or the organizer's access flag is
                // still missing.
                isValid = hasPromotedCount < maxDisplayCount
                        && System.currentTimeMillis() - lastPromoteTime >= timeInterval
                        && hasClickedCount < maxClickCount
                        && !(DeviceSupportChecker.isNotificationListenerEnabled(AppContext.getAppContext())
                        && NotificationOrganizerSettings.isNotificationAccessGranted());
                // Logged hours are integer-divided, so a 1.5-hour interval logs as 1.
                Logger.log("RR_CONTENT", "OrganizerContentCreator isValid(), result = " + isValid + ", maxDisplayCount = " + maxDisplayCount
                        + ", timeInterval = " + (timeInterval / (1000 * 60 * 60))
                        + ", maxClickCount = " + maxClickCount
                        + ", hasPromotedCount = " + hasPromotedCount
                        + ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromoteTime) / (60 * 60 * 1000) + " hours ago"
                        + ", hasClickedCount = " + hasClickedCount);
            }
        }
        return isValid;
    }

    @Override
    public void recommend(ContentRecommender.ContentRecommenderCallback callback) {
        // Passes the same result as isValid to the callback before returning.
        callback.onResult(isContentValid());
    }

    @Override
    public String getContentKey() {
        return "NotificationOrganizer";
    }

    @Override
    public DonePageContent createContent2() {
        return new OrganizerContentView();
    }

    @Override
    public FastBoostContent createContent() {
        return new OrganizerContentView();
    }

    @Override
    public ContentView getContentView() {
        return new OrganizerContentView();
    }

    @Override
    public AppLockContent createContent3() {
        return new OrganizerContentView();
    }

    @Override
    public AppLockCustomView createCustomView() {
        return new OrganizerContentView();
    }
}
