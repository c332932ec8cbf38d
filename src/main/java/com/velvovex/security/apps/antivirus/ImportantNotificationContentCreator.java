/*
 * Decides whether the important-notification card may be shown, and builds it. loadContent passes
 * the isValid result to the callback synchronously. isValid checks four things in order: listener
 * access, the remote-config enable flag, the time since the card was last shown, and the pending
 * count against a threshold. The first failed check returns false. The fetched count is kept in a
 * field and handed to the content in findPresenter, so findPresenter only has a real count after
 * loadContent has reached the query step.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

public class ImportantNotificationContentCreator implements PagePresenterProvider {

    /**
     * This field keeps the last queried count. If the provider returns no bundle, it keeps its
     * previous value, which is 0 before any query.
     */
    private int notificationCount;

    @Override
    public void loadContent(ContentSource.Callback callback) {
        callback.onResult(isValid());
    }

    private boolean isValid(){
        boolean result = false;

        if(!NotificationAccessUtils.isNotificationListenerEnabled(MainApplication.getAppContext())) {
            Logger.info("RR_CONTENT", "VitalNotificationContentCreator isValid() result = false. " +
                    "reason: have not NotificationAccessGranted permission.");
            return false;
        }

        if(!ScanServiceBase.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "ImportantNotification", "Enable"})){
            Logger.info("RR_CONTENT", "VitalNotificationContentCreator isValid() result = false. " +
                    "reason: is not enabled in config");
            return false;
        }

        // A missing timestamp reads as 0. The elapsed time is then the whole current epoch time,
        // so the interval check passes the first time.
        long lastPromoteTime = SettingsManager.create(MainApplication.getAppContext(), ImportantNotificationContent.PREFS_NAME)
                                 .readLong(ImportantNotificationContent.LAST_PROMOTED_TIME_KEY, 0L);
        // The configured hours are converted to milliseconds. The default of 3 gives 10,800,000
        // ms, and 1.5 gives 5,400,000 ms.
        long timeInterval = (long) (ScanServiceBase.getFloat(3f, new String[]{"Application", "ContentRecommendRule", "Content", "ImportantNotification", "TimeIntervalInHour"}) * 60 * 60 * 1000);
        boolean time = System.currentTimeMillis() - lastPromoteTime >= timeInterval;
        if(!time){
            // result is still false at this point. The hour values use integer division, so 2.9
            // hours is logged as 2.
            Logger.info("RR_CONTENT", "VitalNotificationContentCreator isValid(), result = " + result + ", timeInterval = " + timeInterval/(1000 * 60 * 60) +
                        ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromoteTime)/(1000 * 60 * 60) + " hours ago");
            return false;
        }

        Bundle bundle = EventMessage.call(NotificationListeningProvider.getContentUri(), "METHOD_GET_NOTIFICATION_COUNT", null, null);
        if(bundle != null) {
            notificationCount = bundle.getInt("EXTRA_KEY_NOTIFICATIONS", 0);
        }
        Logger.info("RR_CONTENT", "VitalNotificationContentCreator valid Notifications Count = " + notificationCount);
        // With the default threshold of 5, a count of 4 fails and a count of 5 passes.
        result = notificationCount >= ScanServiceBase.getInteger(5, new String[]{"Application", "ContentRecommendRule", "Content", "ImportantNotification", "NotificationAlarmCount"});
        Logger.info("RR_CONTENT", "VitalNotificationContentCreator isValid(), result = " + result + ", notificationsCount = " + notificationCount +
                   ", timeInterval = " + (timeInterval / (1000 * 60 * 60)) + ", lastPromoteTime = " +
                        (System.currentTimeMillis() - lastPromoteTime)/(1000 * 60 * 60) + " hours ago" );
        return result;
    }

    @Override
    public String getContentKey() {
        return "ImportantNotification";
    }

    @Override
    public ContentPresenter findPresenter(String page) {
        // The page argument is ignored. The source is always "SmartLock", and the count is
        // whatever isValid last stored.
        return new ImportantNotificationContent("SmartLock", notificationCount);
    }
}
