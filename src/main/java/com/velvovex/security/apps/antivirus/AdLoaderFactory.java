package com.velvovex.security.apps.antivirus;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native-ad placements: one AdInstance per enabled placement, configured from the ad
 * config's "nativeAds" section, and the loaders that take ads from them.
 */
public class AdLoaderFactory extends AdManager {

    private static final AdLoaderFactory INSTANCE = new AdLoaderFactory();

    private final Map<String, AdPlacementConfig> configs = new HashMap<>();

    public static AdLoaderFactory getInstance() {
        return INSTANCE;
    }

    /** Placements re-read their config whenever the ad config changes. */
    public void init(Application application) {
        AdConfigReader.addListener(new ConfigListener() {
            @Override
            public void onConfigChanged() {
                synchronized (AdLoaderFactory.this) {
                    configs.clear();
                }
                reloadAll();
            }
        });
    }

    public static AdLoader create(String placementName) {
        return new AdLoader(placementName);
    }

    public static AdLoader createLoader(String placementName) {
        return create(placementName);
    }

    /** Takes up to count ads that the placement already holds; none when it is not enabled. */
    public static List<NativeAdAdapter> fetchAds(String placementName, int count) {
        AdInstance instance = getInstance().createController(AdsAppContext.getContext(), placementName);
        if (instance == null) {
            return new ArrayList<>();
        }
        return toNativeAds(instance.fetchAds(count, false, placementName));
    }

    public static List<NativeAdAdapter> toNativeAds(List<BaseAd> ads) {
        List<NativeAdAdapter> nativeAds = new ArrayList<>();
        if (ads != null) {
            for (BaseAd ad : ads) {
                if (ad instanceof NativeAdAdapter) {
                    nativeAds.add((NativeAdAdapter) ad);
                }
            }
        }
        return nativeAds;
    }

    /** The shared instance that requests fall back to; this app configures none. */
    public AdInstance getAdInstance() {
        return null;
    }

    @Override
    protected boolean shouldPreload(String placementName) {
        String preload = AdConfigReader.getString("", "nativeAds", placementName, "preload", "strategy");
        return "session".equalsIgnoreCase(preload) || "app".equalsIgnoreCase(preload);
    }

    @Override
    protected synchronized AdPlacementConfig loadPlacementConfig(String placementName) {
        if (placementName == null) {
            return null;
        }
        AdPlacementConfig config = configs.get(placementName);
        if (config == null) {
            config = AdPlacementConfig.create(placementName, AdConfigReader.getMapSafe("nativeAds", placementName));
            if (config != null) {
                configs.put(placementName, config);
            }
        }
        return config;
    }
}
