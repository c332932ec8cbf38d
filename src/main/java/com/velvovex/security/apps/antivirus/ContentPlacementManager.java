/*
 * Keeps one shared registry of content factories, created with five fixed module names. Callers
 * add or remove factories through it, ask whether an ad should show, and request a view from the
 * factory the registry reports as valid; the shared instance is reached only through getInstance.
 */
package com.velvovex.security.apps.antivirus;

public class ContentPlacementManager {
    public static final String AD_PLACEMENT_KEY = "Ad";

    private ModuleRegistry<AppLockCustomFactory> factories = new ModuleRegistry<>(new String[]{
            "Application",
            "ContentRecommendRule",
            "PlacementsA",
            "IntruderSelfie",
            "Priority"});

    private static ContentPlacementManager instance;

    /**
     * Synchronized so that concurrent first calls build only one instance; the instance is created
     * on the first call.
     */
    public static synchronized ContentPlacementManager getInstance() {
        if (instance == null) {
            instance = new ContentPlacementManager();
        }
        return instance;
    }

    public void addFactory(AppLockCustomFactory factory) {
        factories.registerContentCreator(factory);
    }

    public void removeFactory(AppLockCustomFactory factory) {
        factories.unregisterContentCreator(factory);
    }

    public boolean shouldDisplayAd() {
        // The network check runs first, so when offline the registry is never asked and the result
        // is false.
        boolean shouldDisplay = SystemUtils.isNetworkConnected() && factories.shouldDisplay(AD_PLACEMENT_KEY);
        Logger2.log("RR_PLACEMENT", "IntruderPlacement shouldDisplayAd() shouldDisplay = " + shouldDisplay);
        return shouldDisplay;
    }

    @Nullable
    public AppLockCustomView createValidContent() {
        Logger2.log("RR_PLACEMENT", "IntruderPlacement createValidContent()");
        AppLockCustomFactory factory = factories.getValidContentCreator();
        // Without a valid factory the result is null, so callers must handle a missing view.
        if (factory == null) {
            Logger2.log("RR_PLACEMENT", "IntruderPlacement createValidContent() The factory is null, Return!");
            return null;
        }
        Logger2.log("RR_PLACEMENT", "IntruderPlacement createValidContent(), moduleName = " + factory.getModuleName());
        return factory.createCustomView();
    }

}
