/*
 * Decides whether registered content may be shown for a given entrance id, and shows it.
 * Unconditional content is tried first and shown with no further checks. Otherwise
 * UnexpectedPlacementsManager must allow a placement and the persisted enter count, bumped by
 * incrementEnterCount, must land on a slot set by remote config before normal content is chosen.
 * Showing normal content records a shown placement with that manager. There is no starting count
 * gate here, and the entrance id is passed through to each content's canShow.
 */
package com.velvovex.security.apps.antivirus;

public class DoneBackMainPlacement {

    private static final String PREF_FILE = "optimizer_done_back_main_placement";
    private static final String ENTER_COUNT_KEY = "PREF_KEY_ENTER_DONE_PAGE_COUNT";

    /**
     * Normal content is ranked by the Priority map and unconditional content by the UnConditional
     * map, both under DoneBackMain in remote config.
     */
    private ContentHolder<Placement> contentHolder
            = new ContentHolder<>(new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "Priority"}, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "UnConditional"});

    private DoneBackMainPlacement() {
    }

    public static DoneBackMainPlacement getInstance() {
        return DoneBackMainPlacement.InstanceHolder.INSTANCE;
    }

    public void register(Placement placement) {
        contentHolder.register(placement);
    }

    public void unregister(Placement placement) {
        contentHolder.unregister(placement);
    }

    public boolean tryToShowContent(BaseActivity activityContext, String entranceId) {
        // Unconditional content skips isPlacementAvailable and is not recorded as shown.
        Placement placement = contentHolder.getValidUnconditionalContent(entranceId);

        if (placement != null) {
            Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement tryToShowContent() succeed. content is unconditional content:" + placement.getContentKey());
            placement.show(activityContext);
            return true;
        } else {
            if (!isPlacementAvailable()) {
                Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement tryToShowContent() failed. placement unavailable");
                return false;
            }
        }

        placement = contentHolder.getValidNormalContent(entranceId);

        if (placement == null) {
            Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement tryToShowContent() failed. doesn't have valid normalContent");
            return false;
        }

        // Show, then record, so each normal content shown here adds one record to
        // UnexpectedPlacementsManager.
        placement.show(activityContext);
        recordShown();
        Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement tryToShowContent() succeed. content is normal content:" + placement.getContentKey());
        return true;
    }

    /**
     * A missing key reads as 0, so the first call stores 1; tryToShowContent only reads this count
     * and never changes it.
     */
    public void incrementEnterCount() {
        PreferenceStore preferences = PreferenceStore.create(AppContext.getAppContext(), PREF_FILE);
        int appLaunchCount = preferences.getInt(ENTER_COUNT_KEY, 0);
        preferences.putInt(ENTER_COUNT_KEY, appLaunchCount + 1);
    }

    private boolean isPlacementAvailable() {
        if (!UnexpectedPlacementsManager.getInstance().canShowPlacement()) {
            Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement isPlacementAvailable() false due to unexpected " +
                    "placements unavailable");
            return false;
        } else {
            PreferenceStore preferences = PreferenceStore.create(AppContext.getAppContext(), PREF_FILE);
            // appLaunchCount here holds the enter count; the defaults are interval 10 and initial
            // value 6.
            int appLaunchCount = preferences.getInt(ENTER_COUNT_KEY, 0);
            int interval = RemoteConfig.getInteger(10, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "Tolerance"});
            int initialValue = RemoteConfig.getInteger(6, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "InitialValue"});

            // interval <= 0: only at the initial value; otherwise at the initial value and every interval after it
            boolean isAppLaunchCountOrIntervalSatisfied;
            if (interval <= 0) {
                isAppLaunchCountOrIntervalSatisfied = appLaunchCount == initialValue;
            } else if (interval == 1) {
                isAppLaunchCountOrIntervalSatisfied = appLaunchCount >= initialValue;
            } else {
                // With the defaults, counts 6, 16 and 26 pass and 11 fails. Java's % can return 0
                // below the initial value (initial 6, interval 2, count 4 gives (4-6)%2 == 0),
                // which the >= test rejects.
                isAppLaunchCountOrIntervalSatisfied = (appLaunchCount - initialValue) % interval == 0 && appLaunchCount >= initialValue;
            }

            if (isAppLaunchCountOrIntervalSatisfied) {
                Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement  isPlacementAvailable() true");
            } else {
                Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement isPlacementAvailable() false because enter done " +
                        "count is not satisfied. enterDoneCount=" + appLaunchCount + " initialValue=" + initialValue + " interval=" + interval);
            }

            return isAppLaunchCountOrIntervalSatisfied;
        }
    }

    private void recordShown() {
        UnexpectedPlacementsManager.getInstance().recordPlacementShown();
    }

    /**
     * Lazy holder: INSTANCE is built once, when getInstance first loads this class.
     */
    static class InstanceHolder {
        private static final DoneBackMainPlacement INSTANCE = new DoneBackMainPlacement();

        private InstanceHolder() {
        }
    }
}
