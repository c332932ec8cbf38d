/*
 * Keeps one process-wide holder of content creators for the smart lock placement, tied to the
 * configured Priority path. Callers register or remove PagePresenterProvider rules, ask whether an
 * ad should show, and request content. loadValidContent waits for the holder to pick a valid
 * creator, then hands that creator's presenter for the given module to the caller.
 */
package com.velvovex.security.apps.antivirus;

public class SmartLockPlacementManager {
    private static volatile SmartLockPlacementManager sInstance;
    private static final String AD_TYPE = "Ad";
    private ContentCreatorHolder<PagePresenterProvider> rules = new ContentCreatorHolder<>(
            new String[]{"Application", "ContentRecommendRule", "PlacementsA", "SmartLock", "Priority"});

    /**
     * This is double-checked locking; the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static SmartLockPlacementManager getInstance() {
        if (sInstance == null) {
            synchronized (SmartLockPlacementManager.class) {
                if (sInstance == null) {
                    sInstance = new SmartLockPlacementManager();
                }
            }
        }
        return sInstance;
    }

    public void addRule(PagePresenterProvider creator) {
        rules.registerCreator(creator);
    }

    public void removeRule(PagePresenterProvider creator) {
        rules.unregisterCreator(creator);
    }

    public void registerAdListener(ContentCreatorHolder.AdDecisionCallback listener) {
        rules.shouldDisplayAd(AD_TYPE, listener);
    }

    public void loadValidContent(final String moduleName, final ContentCallback callback) {
        Logger2.info("RR_PLACEMENT", "SmartLockPlacement createValidContent()");
        rules.getValidContentCreator(new ContentCreatorHolder.CreatorCallback<PagePresenterProvider>() {
            @Override
            public void onCreatorReady(PagePresenterProvider contentCreator) {
                // The callback fires once the holder has chosen a creator, not necessarily before
                // loadValidContent returns.
                callback.onContentReady(contentCreator.findPresenter(moduleName));
                Logger2.info("RR_PLACEMENT", "SmartLockPlacement createValidContent() moduleName = " + contentCreator.getContentKey());
            }
        });
    }

    public interface ContentCallback {
        void onContentReady(ContentPresenter presenter);
    }

}
