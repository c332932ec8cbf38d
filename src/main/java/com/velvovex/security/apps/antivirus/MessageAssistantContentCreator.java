/*
 * Decides whether the message assistant content may be offered and creates it. isValid6 applies,
 * in order, a remote-config enable flag plus a topic switch, a display-count limit, a minimum gap
 * since the last showing, and the current reminder settings, then logs the outcome. createContent2
 * builds the content for the done page.
 */
package com.velvovex.security.apps.antivirus;

public class MessageAssistantContentCreator implements ContentValidator {

    @Override
    public boolean isValid6() {
        boolean result = true;
        // RemoteConfig 控制
        if(!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", getContentKey(), "Enable") ||
                !BlockedNumberStore.isTopicSwitchOn()) {
            result = false;
            Logger.log("RR_CONTENT", "MessageAssistantContentCreator isValid() result = false. reason: is not enabled in config");
            return result;
        }

        // Same preference file and keys that MessageAssistantContent.markPromoted writes on each
        // launch.
        PreferenceStore preferenceStore = PreferenceStore.create(AppContext.getAppContext(), MessageAssistantContent.PREFS_NAME);

        int hasPromotedCount = preferenceStore.readInt(MessageAssistantContent.PROMOTED_COUNT_KEY, 0);
        long lastPromotedTime = preferenceStore.readLong(MessageAssistantContent.LAST_PROMOTED_TIME_KEY, 0L);

        // The default limit is 0, so without a configured DisplayCountLimit any stored count
        // reaches it and the content is never offered.
        int maxDisplayCount = RemoteConfig.getInt(0,
                "Application", "ContentRecommendRule", "Content", getContentKey(), "DisplayCountLimit");
        // Hours from config become milliseconds; the 8-hour default gives 28,800,000.
        long timeInterval = (long) (RemoteConfig.getFloat(8.0f,
                "Application", "ContentRecommendRule", "Content", getContentKey(), "TimeIntervalInHour") * 60 * 60 * 1000);

        if(hasPromotedCount >= maxDisplayCount) {
            result = false;
        }
        else {
            // With no stored time, lastPromotedTime is 0 and the elapsed time is the whole clock
            // value, so the gap check passes on first use.
            long elapsedTime = System.currentTimeMillis() - lastPromotedTime;

            if(elapsedTime < timeInterval) {
                result = false;
            } else {
                // Offered only when the call reminder is already on and the message reminder is
                // still off, since the page exists to turn it on.
                if(!AppSettings.isCallReminderOpened(AppContext.getAppContext()) ||
                        AppSettings.isMessageReminderOpened(AppContext.getAppContext())) {
                    result = false;
                }
            }
        }

        // Interval and elapsed time are logged in whole hours.
        Logger.log("RR_CONTENT", "MessageAssistantContentCreator isValid(), result = " + result + ", maxDisplayCount = " + maxDisplayCount + ", timeInterval = " + timeInterval / (60 * 60 * 1000) + ", hasPromotedCount = " +hasPromotedCount + ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromotedTime)/ (60 * 60 * 1000) + " hours ago");
        return result;
    }

    @Override
    public String getContentKey() {
        return "MessageAssistant";
    }

    @Override
    public DonePageContent createContent2() {
        return new MessageAssistantContent("DonePage");
    }
}
