/*
 * Decides whether the organizer detail card may be offered, and creates its presenter. loadContent
 * reports the result of isValid to the callback synchronously. The card qualifies only when all of
 * these hold: the device runs API 18 or later; remote config enables the card; at least the
 * configured number of hours has passed since the last promotion that OrganizerDetailContent
 * recorded; the organizer is switched on; and it has organized at least one notification.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;

public class OrganizerDetailContentCreator implements PagePresenterProvider {
    @Override
    public void loadContent(ContentSource.Callback callback) {
        callback.onResult(isValid());
    }

    @Override
    public String getContentKey() {
        return "NotificationOrganizerDetail";
    }

    @Override
    public ContentPresenter findPresenter(String contentKey) {
        // Ignores contentKey and returns a new presenter on each call.
        return new OrganizerDetailContent();
    }


    private boolean isValid() {
        boolean result = false;
        // Below API 18 the method returns false without reading any config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ScanServiceBase.getBoolean(false, new String[]{
                    "Application", "ContentRecommendRule", "Content", getContentKey(), "Enable"})) {

                SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(),
                        "optimizer_notification_organizer_content");

                long lastPromoteTime = settings.readLong("PREF_KEY_ORGANIZER_DETAIL_LAST_PROMOTED_TIME", 0L);
                // The configured hours (default 8) are converted to milliseconds: 8 * 3600000 =
                // 28800000. A fractional value such as 0.5 gives 1800000. With no stored promotion
                // time the last time is 0, so the interval check passes.
                long timeInterval = (long) (ScanServiceBase.getFloat(8f, new String[]{"Application",
                        "ContentRecommendRule", "Content", getContentKey(), "TimeIntervalInHour"}) * 60 * 60 * 1000);

                result = (System.currentTimeMillis() - lastPromoteTime >= timeInterval)
                        && NotificationOrganizerUtils.isSwitchedOn()
                        && AuthorizationState.getOrganizedNotificationCount() > 0;

                DebugLog.d("RR_CONTENT", "OrganizerDetailContentCreator isValid(), result = " + result
                        + ", timeInterval = " + (timeInterval / (3600 * 1000))
                        + ", lastPromoteTime = "
                        + ((System.currentTimeMillis() - lastPromoteTime)) / (3600 * 1000) + " hours ago");
            } else {
                DebugLog.d("RR_CONTENT",
                        "OrganizerDetailContentCreator isValid() result = false. reason: is not enabled in config");
            }
        }
        return result;
    }
}
