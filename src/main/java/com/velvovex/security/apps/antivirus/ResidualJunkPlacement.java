/*
 * A process-wide placement that decides between an ad and registered content for the residual-junk
 * view. Content providers register and unregister through a holder set up with a fixed list of
 * rule keys. The holder chooses whether the "Ad" placement may be shown and which provider
 * currently supplies content, and createContent returns null when there is none.
 */
package com.velvovex.security.apps.antivirus;

public class ResidualJunkPlacement {

    public static final String AD_PLACEMENT_NAME = "Ad";

    private static ResidualJunkPlacement instance;
    private SynchronousContentCreatorHolder<ContentViewProvider> moduleRegistry = new SynchronousContentCreatorHolder<>(new String[] {
            "Application",
            "ContentRecommendRule",
            "PlacementsA",
            "UninstallAlert",
            "Priority"
    });

    /**
     * The instance is created lazily, and synchronization ensures concurrent first calls receive
     * the same object.
     */
    public static synchronized ResidualJunkPlacement getInstance() {
        if (instance == null) {
            instance = new ResidualJunkPlacement();
        }
        return instance;
    }

    public void addContentFactory(ContentViewProvider contentViewProvider) {
        moduleRegistry.registerContentCreator(contentViewProvider);
    }

    public void removeContentFactory(ContentViewProvider contentViewProvider) {
        moduleRegistry.unregisterContentCreator(contentViewProvider);
    }

    public boolean shouldDisplayAd() {
        // Both the network check and the registry's decision for the "Ad" name must pass, and the
        // outcome is logged.
        boolean shouldDisplay = AdConfig.isNetworkConnected() && moduleRegistry.shouldDisplayAd(AD_PLACEMENT_NAME);
        Logger2.info("RR_PLACEMENT", "ResidualJunkPlacement shouldDisplayAd(), shouldDisplay = " + shouldDisplay);
        return shouldDisplay;
    }

    @Nullable
    public ContentView createContent() {
        Logger2.info("RR_PLACEMENT", "ResidualJunkPlacement createValidContent()");

        // The registry picks the provider. When none qualifies, null is returned and callers keep
        // their current views.
        ContentViewProvider contentViewProvider = moduleRegistry.getValidContentCreator();
        if (contentViewProvider != null) {
            Logger2.info("RR_PLACEMENT", "ResidualJunkPlacement createValidContent() moduleName = " + contentViewProvider.getModuleName());
            return contentViewProvider.getContentView();
        } else {
            Logger2.info("RR_PLACEMENT", "ResidualJunkPlacement createValidContent() The factory is null, Return!");
            return null;
        }
    }
}
