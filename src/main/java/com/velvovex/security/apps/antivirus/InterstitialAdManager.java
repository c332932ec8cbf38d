/*
 * Manages interstitial placements, which it reads from the ad config's interstitialAds section and
 * caches as parsed configs by name.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

public class InterstitialAdManager extends AdManager {

    private HashMap<String, InterstitialAdConfig> configs = new HashMap<String, InterstitialAdConfig>();

    protected AdInstance createInstance(Context context, String placementName) {
        AdPlacementConfig config = loadPlacementConfig(placementName);
        return getOrCreateInstance(context, config);
    }

    /**
     * Refreshes every cached config first and drops names whose section is now empty, because
     * reloadAll fetches configs through loadPlacementConfig and would otherwise get the old cached
     * ones.
     */
    protected synchronized void reloadConfigs() {
        Iterator<HashMap.Entry<String, InterstitialAdConfig>> it = configs.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<String, InterstitialAdConfig> entry = it.next();
            String name = entry.getKey();
            InterstitialAdConfig config = InterstitialAdConfig.create(name, AdConfigReader.getMapSafe("interstitialAds", name));
            if (config == null) {
                it.remove();
            } else {
                // Replacing the value of an existing key is not a structural change, so the
                // iterator stays valid.
                configs.put(name, config);
            }
        }
        reloadAll();
    }

    @Override
    protected boolean shouldPreload(String placementName) {
        String preload = AdConfigReader.getString("", "interstitialAds", placementName, "preload", "strategy");
        return "session".equalsIgnoreCase(preload) || "app".equalsIgnoreCase(preload);
    }

    @Override
    protected synchronized AdPlacementConfig loadPlacementConfig(String placementName) {
        if (placementName == null) {
            return null;
        }

        InterstitialAdConfig config = null;
        // Cached configs are served as they are. A missing or empty section yields null and is not
        // cached, so it is looked up again on the next call.
        if (configs.get(placementName) != null) {
            config = configs.get(placementName);
        } else {
            config = InterstitialAdConfig.create(placementName, AdConfigReader.getMapSafe("interstitialAds", placementName));
            if (config != null) {
                configs.put(placementName, config);
            }
        }

        return config;
    }
}
