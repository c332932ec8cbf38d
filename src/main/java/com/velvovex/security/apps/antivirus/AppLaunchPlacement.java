/*
 * Decides whether a piece of content may appear when the app launches, and shows it. A persisted
 * launch counter, bumped by incrementLaunchCount, gates everything; hasContentToShow and
 * tryToShowContent run the same checks, but only the latter shows content. Unconditional content
 * is tried first and shown with no further limits. Otherwise the shared
 * UnexpectedPlacementsManager and the counter's initial value and interval must allow a slot
 * before normal content is picked, and showing normal content records a shown placement with that
 * manager. The single instance is reached through getInstance.
 */
package com.velvovex.security.apps.antivirus;

public class AppLaunchPlacement {

    private static final String PREF_FILE = "optimizer_app_launch_full_placement";
    private static final String LAUNCH_COUNT_KEY = "PREF_KEY_APP_LAUNCH_COUNT";

    /**
     * Holds the registered contents; the two config paths point at the priority map used to rank
     * normal content and the map used to rank unconditional content.
     */
    private SupportUnconditionalContentHolder<AppLaunchContent> contentPlacement
            = new SupportUnconditionalContentHolder<>(new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "Priority"}, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "UnConditional"});

    private AppLaunchPlacement() {
    }

    public static AppLaunchPlacement getInstance() {
        return AppLaunchPlacement.InstanceHolder.INSTANCE;
    }

    public void register(AppLaunchContent content) {
        contentPlacement.registerContentCreator(content);
    }

    public void unregister(AppLaunchContent content) {
        contentPlacement.unregisterContentCreator(content);
    }

    /**
     * Read-modify-write on the stored count; a missing key reads as 0, so the first call stores 1.
     */
    public void incrementLaunchCount() {
        PreferenceStore preferences = PreferenceStore.create(AppContext.getAppContext(), PREF_FILE);
        int appLaunchCount = preferences.getInt(LAUNCH_COUNT_KEY, 0);
        preferences.putInt(LAUNCH_COUNT_KEY, appLaunchCount + 1);
    }

    public boolean hasContentToShow() {
        PreferenceStore preferences = PreferenceStore.create(AppContext.getAppContext(), PREF_FILE);
        int appLaunchCount = preferences.getInt(LAUNCH_COUNT_KEY, 0);
        // A stored count of exactly 1 blocks all content; 0 (nothing stored yet) and 2 or more go
        // on to the content checks.
        boolean isAppLaunchCountSatisfied = appLaunchCount != 1;
        if (!isAppLaunchCountSatisfied) {
            return false;
        }

        // Unconditional content is consulted before the placement rules, so it can appear even
        // when isPlacementAvailable would say no.
        AppLaunchContent AppLaunchContent = contentPlacement.getValidUnconditionalContent();

        if (AppLaunchContent != null) {
            Logger.debug("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() succeed. content is unconditional content:" + AppLaunchContent.getContentKey());
            return true;

        } else {
            if (!isPlacementAvailable()) {
                Logger.debug("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() failed. placement unavailable");
                return false;
            }
        }

        AppLaunchContent = contentPlacement.getValidNormalContent();

        if (AppLaunchContent == null) {
            Logger.debug("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() failed. doesn't have valid normalContent");
            return false;
        }

        Logger.debug("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() succeed. content is normal content:" + AppLaunchContent.getContentKey());
        return true;

    }

    public boolean tryToShowContent(BaseActivity activity) {
        PreferenceStore preferences = PreferenceStore.create(AppContext.getAppContext(), PREF_FILE);
        int appLaunchCount = preferences.getInt(LAUNCH_COUNT_KEY, 0);
        boolean isAppLaunchCountSatisfied = appLaunchCount != 1;
        if (!isAppLaunchCountSatisfied) {
            return false;
        }

        AppLaunchContent AppLaunchContent = contentPlacement.getValidUnconditionalContent();

        // Unconditional content is shown without recordShown, so it does not count as a shown
        // placement with UnexpectedPlacementsManager.
        if (AppLaunchContent != null) {
            Logger.debug("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() succeed. content is unconditional content:" + AppLaunchContent.getContentKey());

            AppLaunchContent.show4(activity);
            return true;

        } else {
            if (!isPlacementAvailable()) {
                Logger.debug("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() failed. placement unavailable");
                return false;
            }
        }

        AppLaunchContent = contentPlacement.getValidNormalContent();

        if (AppLaunchContent == null) {
            Logger.debug("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() failed. doesn't have valid normalContent");
            return false;
        }

        // Show, then record, so each normal content shown here adds one record to
        // UnexpectedPlacementsManager.
        AppLaunchContent.show4(activity);
        recordShown();
        Logger.debug("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() succeed. content is normal content:" + AppLaunchContent.getContentKey());

        return true;
    }

    /**
     * Returns true only when UnexpectedPlacementsManager allows a placement and the launch count
     * lands on a slot set by remote config, with 20 as the default interval and 3 as the default
     * initial value.
     */
    private boolean isPlacementAvailable() {
        if (!UnexpectedPlacementsManager.getInstance().canShowPlacement()) {
            Logger.debug("RR_PLACEMENT", "AppLaunchPlacement isPlacementAvailable() false due to unexpected " +
                    "placements unavailable");
            return false;
        } else {
            PreferenceStore preferences = PreferenceStore.create(AppContext.getAppContext(), PREF_FILE);
            int appLaunchCount = preferences.getInt(LAUNCH_COUNT_KEY, 0);
            int interval = RemoteConfig.getInteger(20, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "Tolerance"});
            int initialValue = RemoteConfig.getInteger(3, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "InitialValue"});

            // interval <= 0: only at the initial value; otherwise at the initial value and every interval after it
            boolean isAppLaunchCountOrIntervalSatisfied;
            if (interval <= 0) {
                isAppLaunchCountOrIntervalSatisfied = appLaunchCount == initialValue;
            } else if (interval == 1) {
                isAppLaunchCountOrIntervalSatisfied = appLaunchCount >= initialValue;
            } else {
                // With the defaults, counts 3, 23 and 43 pass and 13 fails. The >= test is needed
                // because Java's % can give 0 below the initial value: initial 3, interval 2,
                // count 1 gives (1-3)%2 == 0, which this test rejects.
                isAppLaunchCountOrIntervalSatisfied = (appLaunchCount - initialValue) % interval == 0 && appLaunchCount >= initialValue;
            }

            if (isAppLaunchCountOrIntervalSatisfied) {
                Logger.debug("RR_PLACEMENT", "AppLaunchPlacement  isPlacementAvailable() true");
            } else {
                Logger.debug("RR_PLACEMENT", "AppLaunchPlacement isPlacementAvailable() false because app " +
                        "launch count is not satisfied. appLaunchCount=" + appLaunchCount + " initialValue=" + initialValue + " interval=" + interval);
            }

            return isAppLaunchCountOrIntervalSatisfied;
        }
    }

    private void recordShown() {
        UnexpectedPlacementsManager.getInstance().recordPlacementShown();
    }

    /**
     * Lazy holder: the JVM builds INSTANCE once, when getInstance first touches this class.
     */
    static class InstanceHolder {
        private static final AppLaunchPlacement INSTANCE = new AppLaunchPlacement();

        private InstanceHolder() {
        }
    }
}
