/*
 * Process-wide registry of fast-boost modules. Callers add or remove modules, and the placement
 * asks a holder built on a fixed config path two things: whether an ad may show, and which
 * registered module should build content. Both decisions are left to that holder; this class adds
 * only the network check and logging.
 */
package com.velvovex.security.apps.antivirus;

public class FastBoostPlacement {
    public static final String AD_PLACEMENT = "Ad";
    /**
     * Created lazily in getInstance. The public constructor can still make separate instances,
     * each with its own module set.
     */
    private static FastBoostPlacement instance;

    private SynchronousContentCreatorHolder<FastBoostModule> modules;

    public synchronized static FastBoostPlacement getInstance() {
        if (instance == null) {
            instance = new FastBoostPlacement();
        }
        return instance;
    }

    public FastBoostPlacement() {
        modules = new SynchronousContentCreatorHolder<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "FastBoost", "Priority"});
    }

    public void addModule(FastBoostModule module) {
        modules.registerContentCreator(module);
    }

    public void removeModule(FastBoostModule module) {
        modules.unregisterContentCreator(module);
    }

    public boolean shouldDisplayAd() {
        boolean shouldDisplay = false;

        // The network is checked first, so the holder's ad rule is not consulted while offline.
        if (SystemUtils.isNetworkConnected() && this.modules.shouldDisplayAd(AD_PLACEMENT)) {
            shouldDisplay = true;
        }

        Logger2.info("RR_PLACEMENT", "FastBoostPlacement shouldDisplayAd() shouldDisplay = " + shouldDisplay);

        return shouldDisplay;
    }

    /**
     * 创建并返回当前的推荐内容
     */
    @Nullable
    public FastBoostContent createContent() {
        Logger2.info("RR_PLACEMENT", "FastBoostPlacement createValidContent()");

        FastBoostContent content = null;
        FastBoostModule moduleCreator = this.modules.getValidContentCreator();
        // Null when no registered module is currently valid; the caller then gets null content.
        if (moduleCreator == null) {
            Logger2.info("RR_PLACEMENT", "FastBoostPlacement createValidContent() The factory is null, Return!");
        } else {
            Logger2.info("RR_PLACEMENT", "FastBoostPlacement createValidContent() moduleName = " + moduleCreator.getContentKey());
            content = moduleCreator.createContent();
        }
        return content;
    }
}
