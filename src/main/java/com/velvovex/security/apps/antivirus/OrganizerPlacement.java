/*
 * Singleton that holds the recommendation content providers for the notification organizer
 * placement and picks one to show. Providers are added to and removed from a ModuleRegistry built
 * with the config path ending in "Priority". createValidContent asks the registry for a valid
 * provider and returns that provider's content, or null when none qualifies. shouldDisplayAd asks
 * the same registry whether the "Ad" type should be shown.
 */
package com.velvovex.security.apps.antivirus;

/**
 * placement for notification organizer
 *
 */

public class OrganizerPlacement {

    private static volatile OrganizerPlacement instance = null;

    public static final String AD_TYPE = "Ad";

    private ModuleRegistry<RecommendContentProvider> factories =
            new ModuleRegistry<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "NotificationOrganizer", "Priority"});

    private OrganizerPlacement() {}

    /**
     * 单例
     */
    public static OrganizerPlacement getInstance() {
        // Double-checked locking: the volatile field makes sure other threads see a fully
        // constructed instance, and the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (OrganizerPlacement.class) {
                if (instance == null) {
                    instance = new OrganizerPlacement();
                }
            }
        }
        return instance;
    }

    /**
     * 注册内容提供者
     */
    public void addFactory(RecommendContentProvider creator) {
        factories.registerContentCreator(creator);
    }

    /**
     * 解除内容提供者的注册
     */
    public void removeFactory(RecommendContentProvider creator) {
        factories.unregisterContentCreator(creator);
    }

    /**
     * 判断是否显示AD
     */
    public boolean shouldDisplayAd() {
        boolean shouldDisplayAd = factories.shouldDisplayAd(AD_TYPE);
        DebugLog.d("RR_PLACEMENT", "OrganizerPlacement shouldDisplayAd() shouldDisplayAd = " + shouldDisplayAd);
        return shouldDisplayAd;
    }

    /**
     * 寻找有效的内容提供类, 并返回其创建的内容
     */
    public RecommendContentView createValidContent() {
        DebugLog.d("RR_PLACEMENT", "OrganizerPlacement createValidContent()");
        RecommendContentView contentView;
        RecommendContentProvider creator = factories.getValidContentCreator();
        // The registry gave no valid creator, so callers get null and must handle it.
        if (creator == null) {
            DebugLog.d("RR_PLACEMENT", "OrganizerPlacement createValidContent() The factory is null, Return!");
            contentView = null;
        } else {
            DebugLog.d("RR_PLACEMENT", "OrganizerPlacement createValidContent() moduleName = "
                    + creator.getModuleName());
            contentView = creator.createContent();
        }
        return contentView;
    }

}
