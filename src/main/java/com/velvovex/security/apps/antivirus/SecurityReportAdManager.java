/*
 * A process-wide registry of SecurityReportContentProvider instances, kept in a
 * SynchronousContentCreatorHolder built from a fixed array of string keys. isAdAvailable needs
 * both network connectivity and the holder's shouldDisplayAd verdict for AD_KEY. getContent asks
 * the holder for a valid provider and returns newly created content from it, or null when no
 * provider qualifies.
 */
package com.velvovex.security.apps.antivirus;

public class SecurityReportAdManager {
    /**
     * Key passed to shouldDisplayAd. SecurityReportAdView also sends it through its StringListener
     * when a loaded ad's listener fires.
     */
    public static final String AD_KEY = "Ad";
    private static final String TAG = SecurityReportAdManager.class.getName();
    private static SecurityReportAdManager instance;
    private SynchronousContentCreatorHolder<SecurityReportContentProvider> providers =
        new SynchronousContentCreatorHolder<>(new String[]{
            "Application",
            "ContentRecommendRule",
            "PlacementsA",
            "SecurityReport",
            "Priority",
        });

    /**
     * Lazy singleton. The synchronized method guarantees that concurrent first calls still create
     * only one instance.
     */
    public static synchronized SecurityReportAdManager getInstance() {
        if (instance == null) {
            instance = new SecurityReportAdManager();
        }
        return instance;
    }

    /**
     * Registers a content provider.
     *
     * @param provider provider instance
     */
    public void registerProvider(SecurityReportContentProvider provider) {
        providers.registerContentCreator(provider);
    }

    public void unregisterProvider(SecurityReportContentProvider provider) {
        providers.unregisterContentCreator(provider);
    }

    public boolean isAdAvailable() {
        return SystemUtils.isNetworkConnected() && providers.shouldDisplayAd(AD_KEY);
    }

    public SecurityReportContent getContent() {
        SecurityReportContentProvider provider = providers.getValidContentCreator();
        return provider == null ? null : provider.createContent();
    }
}
