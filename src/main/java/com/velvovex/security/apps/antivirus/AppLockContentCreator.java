package com.velvovex.security.apps.antivirus;

/**
 * Content factory for the App Lock recommendation module.
 * Implements several content interfaces; each of them hands out an {@link AppLockContentView}.
 * <p>
 * Content is considered valid when ALL of the following are true:
 * 1. The App Lock feature is enabled in the remote configuration.
 * 2. The promotion has not exceeded its maximum display count.
 * 3. Enough time has elapsed since the last promotion.
 * 4. The user has not exceeded the maximum click count.
 * 5. The user has not already set up an App Lock password.
 *
 * @see AppLockContentView  for the view implementation.
 * @see AppLockContentHelper for shared icon-loading and click handling.
 */
public class AppLockContentCreator implements ContentValidator, FastBoostModule, ContentFactory, SmartLockContentCreator {

    @Override
    public String getContentKey() {
        return "AppLock";
    }

    /**
     * Synchronous validation.
     *
     * @return {@code true} if the recommendation is eligible for display.
     */
    @Override
    public boolean isValid6() {
        return isContentValid();
    }

    /**
     * Passes the validity result to the callback.
     *
     * @param callback Invoked with the validity result.
     */
    @Override
    public void onResult(ContentRecommender.ContentRecommenderCallback callback) {
        boolean valid = isContentValid();
        callback.onResult(valid);
    }

    /**
     * Core validation logic shared by both API paths.
     *
     * @return {@code true} if all eligibility conditions are met.
     */
    private boolean isContentValid() {
        boolean valid = false;

        // The checks stop at the first failure, which logs its reason. With no config value, the
        // feature counts as disabled.
        if (!RemoteConfig.getBoolean(false, new String[]{
                "Application", "ContentRecommendRule", "Content",
                "AppLock", "Enable"})) {
            AppLog.log("RR_CONTENT", "AppLockContentCreator isContentValid() It is not enabled in config,Return false!");
        } else {
            PreferenceStore prefs = PreferenceStore.getInstance(AppContextHolder.getContext(), AppLockContentHelper.PREFS_NAME);
            int hasShownCount = prefs.getInt(AppLockContentHelper.KEY_HAS_PROMOTED_COUNT, 0);
            // The default limit is 0, so 0 >= 0 fails every time. Nothing shows unless the config
            // sets DisplayCountLimit.
            int maxCount = RemoteConfig.getInt(0, new String[]{
                    "Application", "ContentRecommendRule", "Content",
                    "AppLock", "DisplayCountLimit"});
            if (hasShownCount >= maxCount) {
                AppLog.log("RR_CONTENT", "AppLockContentCreator isContentValid() Because of hasPromotedCount is more than maxDisplayCount,Return false!");
            } else {
                long lastShownTime = prefs.getLong(AppLockContentHelper.KEY_LAST_PROMOTED_TIME, 0L);
                float intervalHours = RemoteConfig.getFloat(8.0f, new String[]{
                        "Application", "ContentRecommendRule", "Content",
                        "AppLock", "TimeIntervalInHour"});
                // Hours to milliseconds
                long intervalMs = (long) (intervalHours * 60.0f * 60.0f * 1000.0f);
                // A stored time of 0 means the content was never shown, so this check passes. If
                // the clock has moved back before the stored time, the difference is negative and
                // the content stays blocked.
                if (System.currentTimeMillis() - lastShownTime < intervalMs) {
                    AppLog.log("RR_CONTENT", "AppLockContentCreator isContentValid() Because of the Interval Time,Return false!");
                } else {
                    int clickedCount = prefs.getInt(AppLockContentHelper.KEY_CLICKED_COUNT, 0);
                    // With no config value, two click-throughs stop all further displays.
                    int maxClickCount = RemoteConfig.getInt(2, new String[]{
                            "Application", "ContentRecommendRule", "Content",
                            "AppLock", "ClickCountLimit"});
                    if (clickedCount >= maxClickCount) {
                        AppLog.log("RR_CONTENT", "AppLockContentCreator isContentValid() Because of hasClickedCount is more than maxClickCount,Return false!");
                    } else if (AppLockProvider.isPasswordAlreadySet()) {
                        AppLog.log("RR_CONTENT", "AppLockContentCreator isContentValid() Because of the Password already set,Return false!");
                    } else {
                        AppLog.log("RR_CONTENT", "AppLockContentCreator isContentValid() Return true!");
                        valid = true;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Creates the content view.
     *
     * @return An {@link AppLockContentView} instance.
     */
    @Override
    public DonePageContent createContent2() {
        // Each factory call returns a new view, so promotionButton state is never shared between
        // callers.
        return new AppLockContentView();
    }

    @Override
    public FastBoostContent createContent() {
        return new AppLockContentView();
    }

    @Override
    public ContentView getContentView() {
        return new AppLockContentView();
    }

    @Override
    public ClipboardContentBase findPresenter(String placementName) {
        return new AppLockContentView(placementName);
    }
}
