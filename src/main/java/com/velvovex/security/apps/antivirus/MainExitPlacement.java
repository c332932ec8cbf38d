/*
 * A singleton that, on each tryToShowContent call, shows one registered content on the activity
 * and reports whether anything was shown. Unconditional content from the holder is tried first,
 * then normal content. No interval, session or shared-manager check applies and nothing is
 * recorded, so content can show on every call.
 */
package com.velvovex.security.apps.antivirus;

public class MainExitPlacement {
    private SupportUnconditionalContentHolder<MainExitContent> contents
            = new SupportUnconditionalContentHolder<>(
            new String[]{"Application", "ContentRecommendRule", "PlacementsB",
                    "MainExit", "Priority"},
            new String[]{"Application", "ContentRecommendRule", "PlacementsB",
                    "MainExit", "UnConditional"});

    public static MainExitPlacement getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MainExitPlacement() {
    }

    public void addContent(MainExitContent content) {
        contents.registerContentCreator(content);
    }

    public void removeContent(MainExitContent content){
        contents.unregisterContentCreator(content);
    }

    public boolean tryToShowContent(BaseActivity activity) {
        MainExitContent content = contents.getValidUnconditionalContent();
        if (content != null) {
            Logger2.log("RR_PLACEMENT", "MainExitPlacement tryToShowContent() succeed. content is unconditional content:" + content.getContentKey());
            content.show(activity);
            return true;
        }

        // Reached only when the holder returns no unconditional content. A null result means
        // nothing is shown and false is returned.
        content = contents.getValidNormalContent();
        if (content == null) {
            Logger2.log("RR_PLACEMENT", "MainExitPlacement tryToShowContent() failed. doesn't have valid normalContent");
            return false;
        } else {
            content.show(activity);
            Logger2.log("RR_PLACEMENT", "MainExitPlacement tryToShowContent() succeed. content is normal content:" + content.getContentKey());
            return true;
        }
    }

    /**
     * Creates the single instance lazily, on the first getInstance call.
     */
    static class InstanceHolder {
        private static final MainExitPlacement INSTANCE = new MainExitPlacement();

        private InstanceHolder() {
        }
    }
}
