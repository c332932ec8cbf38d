/*
 * A process-wide singleton that picks a registered content item and shows it on a done page.
 * Contents go into a registry built from two remote-config paths, one for priority content and one
 * for unconditional content. tryToShowContent shows valid unconditional content straight away.
 * Otherwise it needs two things before showing normal content: permission from
 * PlacementController, and a visit counter that matches a remote-configured schedule. The counter
 * is stored in shared preferences and grows only through recordEnterDonePage. Only a
 * normal-content show is reported back to PlacementController.
 */
package com.velvovex.security.apps.antivirus;

public class DonePageAlertPlacement {

    private static final String PLACEMENT_PREF_NAME = "optimizer_done_page_alert_placement";
    private static final String ENTER_DONE_PAGE_COUNT_KEY = "PREF_KEY_ENTER_DONE_PAGE_COUNT";

    private DonePageContentRegistry<ContentPlacement> contentStore;

    public static DonePageAlertPlacement getInstance() {
        return Holder.INSTANCE;
    }

    private DonePageAlertPlacement() {
        // The two paths differ only in their last segment, Priority or UnConditional, and are
        // handed to the registry.
        contentStore = new DonePageContentRegistry<>(new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "Priority"},
                new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "UnConditional"});
    }

    public void addContent(ContentPlacement content) {
        contentStore.registerContent(content);
    }

    public void removeContent(ContentPlacement content) {
        contentStore.unregisterContent(content);
    }

    public boolean tryToShowContent(BaseActivity activityContext, String fromWhere) {
        // Unconditional content is shown without checking placement availability.
        ContentPlacement dpsContent = contentStore.getValidUnconditionalContent(fromWhere);
        // This path returns true without calling resetPlacementSession, so PlacementController is
        // not told about unconditional shows.
        if (dpsContent != null) {
            Logger.log("RR_PLACEMENT", "DonePageAlertPlacement tryToShowContent() succeed. content is unconditional content:" + dpsContent.getContentKey());
            dpsContent.show(activityContext);
            return true;
        }

        if (!isPlacementAvailable()) {
            Logger.log("RR_PLACEMENT", "DonePageAlertPlacement tryToShowContent() failed. placement unavailable");
            return false;
        }

        dpsContent = contentStore.getValidContent(fromWhere);
        if (dpsContent == null) {
            Logger.log("RR_PLACEMENT", "DonePageAlertPlacement tryToShowContent() failed. doesn't have valid normalContent");
            return false;
        }

        dpsContent.show(activityContext);
        // Runs only after a normal content item is shown. This is what counts against
        // PlacementController's future canShowPlacement answers.
        resetPlacementSession();
        Logger.log("RR_PLACEMENT", "DonePageAlertPlacement tryToShowContent() succeed. content is normal content:" + dpsContent.getContentKey());

        return true;
    }


    public void recordEnterDonePage() {
        PreferenceStore store = PreferenceStore.create(AppContext.getAppContext(), PLACEMENT_PREF_NAME);
        // An absent counter reads as 0, so the first call stores 1.
        int enterDonePageCount = store.getInt(ENTER_DONE_PAGE_COUNT_KEY, 0);
        enterDonePageCount++;
        store.putInt(ENTER_DONE_PAGE_COUNT_KEY, enterDonePageCount);
    }

    private boolean isPlacementAvailable() {
        if (!PlacementController.getInstance().canShowPlacement()) {
            Logger.log("RR_PLACEMENT", "DonePageAlertPlacement isPlacementAvailable() false due to unexpected placements unavailable");
            return false;
        }

        PreferenceStore store = PreferenceStore.create(AppContext.getAppContext(), PLACEMENT_PREF_NAME);
        int enterDonePageCount = store.getInt(ENTER_DONE_PAGE_COUNT_KEY, 0);

        // If the config has no values, the defaults apply: every 10th entry, starting at entry 1.
        final int tolerance = RemoteConfig.getInt(10, 
                new String[] { "Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "Tolerance" });
        final int initialValue = RemoteConfig.getInt(1, 
                new String[] { "Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "InitialValue" });

        boolean shouldShow = false;
        if (tolerance <= 0) {
            // With a zero or negative tolerance, the placement is available once only, on the
            // entry where the count equals initialValue.
            shouldShow = (enterDonePageCount == initialValue);
        } else if (tolerance == 1) {
            // With a tolerance of 1, every entry from initialValue onward qualifies.
            shouldShow = (enterDonePageCount >= initialValue);
        } else {
            // For example, with initialValue 1 and tolerance 10, counts 1, 11 and 21 pass, while
            // count 5 gives 4 % 10 = 4 and fails. The >= check is needed because Java's % can
            // return 0 for negative differences. With initialValue 10 and tolerance 5, count 0
            // gives -10 % 5 = 0, and only the >= check rejects it.
            shouldShow = (((enterDonePageCount - initialValue) % tolerance) == 0
                    && enterDonePageCount >= initialValue);
        }

        if (shouldShow) {
            Logger.log("RR_PLACEMENT", "DonePageAlertPlacement  isPlacementAvailable() true");
        } else {
            Logger.log("RR_PLACEMENT", "DonePageAlertPlacement isPlacementAvailable() false because enter done count is not satisfied. enterDoneCount=" + enterDonePageCount + " initialValue=" + initialValue + " interval=" + tolerance);
        }

        return shouldShow;
    }


    private void resetPlacementSession() {
        PlacementController.getInstance().recordPlacementShown();
    }

    /**
     * The holder class is initialized on the first getInstance call. JVM class initialization
     * makes that creation happen once, even across threads.
     */
    static class Holder {
        private static final DonePageAlertPlacement INSTANCE = new DonePageAlertPlacement();

        private Holder() {}
    }
}
