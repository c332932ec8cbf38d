/*
 * Decides whether the call-assistant promotion may be shown at app launch, and opens the promo
 * screen when it is shown. isValid passes only if all of these hold: the feature is on, a remote
 * config flag is set, a display-count cap is not reached, a minimum interval has passed, and the
 * call reminder is not already open. The count and the last-shown time live in a settings file
 * whose name and keys are defined here. CallAssistantPromoActivity writes that file on each
 * creation, so the two classes must agree on these constants.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.support.annotation.NonNull;

public class CallAssistantContentCreator implements AppLaunchContent {
    /**
     * These are package-private so that CallAssistantPromoActivity can increment the count and
     * stamp the time under the same file and keys.
     */
    static final String CONTENT_PREF_FILE = "optimizer_call_assistant_content";
    static final String PROMOTED_COUNT_KEY = "CALL_ASSISTANT_HAS_PROMOTED_COUNT";
    static final String LAST_PROMOTED_TIME_KEY = "CALL_ASSISTANT_LAST_PROMOTED_TIME";

    @Override
    @NonNull
    public String getContentKey() {
        return "CallAssistant";
    }

    @Override
    public boolean isValid() {
        boolean result = true;

        if (!CallAssistantUtils.isCallAssistantEnabled()) {
            Logger2.log("RR_CONTENT", "CallAssistantContentCreator isValid() result = false. reason: call assistant is not opened");
            result = false;
        } else if (!ScanServiceBase.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "CallAssistant", "Enable"})) {
            Logger2.log("RR_CONTENT", "CallAssistantContentCreator isValid() result = false. reason: is not enabled in config");
            result = false;
        } else {
            SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(), CONTENT_PREF_FILE);

            int hasPromotedCount = settingsManager.readInt(PROMOTED_COUNT_KEY, 0);
            long lastPromotedTime = settingsManager.readLong(LAST_PROMOTED_TIME_KEY, 0L);

            // The default of 0 means a missing DisplayCountLimit makes hasPromotedCount (at least
            // 0) >= 0 true, so the promotion is never valid without that config.
            int maxDisplayCount = ScanServiceBase.getInt(0, new String[]{"Application", "ContentRecommendRule", "Content", "CallAssistant", "DisplayCountLimit"});
            // Hours from config are turned into milliseconds, e.g. the default 8.0 gives 8 * 60 *
            // 60 * 1000 = 28,800,000 ms.
            long timeIntervalInHour = (long) (ScanServiceBase.getFloat(8.0F, new String[]{"Application", "ContentRecommendRule", "Content", "CallAssistant", "TimeIntervalInHour"}) * 60.0F * 60.0F * 1000.0F);

            if (hasPromotedCount >= maxDisplayCount) {
                result = false;
            } else if (System.currentTimeMillis() - lastPromotedTime < timeIntervalInHour) {
                result = false;
            } else if (SettingsProvider.isCallReminderOpened(MainApplication.getAppContext())) {
                result = false;
            }

            // Both hour figures use integer division, so 90 minutes is logged as 1 hour.
            Logger2.log("RR_CONTENT", "CallAssistantContentCreator isValid(), result = " + result + ", maxDisplayCount = " + maxDisplayCount
                    + ", timeInterval = " + (timeIntervalInHour / (60 * 60 * 1000)) + ", hasPromotedCount = " + hasPromotedCount + ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromotedTime) / (60 * 60 * 1000) + " hours ago");
        }

        return result;
    }

    @Override
    public void show4(BaseActivity parentActivity) {
        Intent intent = new Intent(parentActivity, CallAssistantPromoActivity.class);
        parentActivity.startActivity(intent);
        // Passing 0 for both animations launches the promo with no transition.
        parentActivity.overridePendingTransition(0, 0);
    }
}
