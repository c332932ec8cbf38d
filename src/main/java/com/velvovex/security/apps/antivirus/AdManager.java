/*
 * Keeps a registry of ad placements. A name is usable only after enablePlacements adds it;
 * getOrCreateInstance then hands out one shared AdInstance per enabled name, built from the config
 * that the subclass's loadPlacementConfig supplies. Enabling a placement that the subclass marks
 * for preloading creates its instance at once. reloadAll, called from the listener that init
 * registers, pushes fresh configs into existing instances. Disabling a placement releases its
 * instance, and the static singleton is the express-ad subclass nested at the end.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdManager {

    private static AdManager expressInstance;

    /** The express-ad placements (the ad config's "expressAds" section). */
    public static synchronized AdManager getInstance() {
        if (expressInstance == null) {
            expressInstance = new ExpressAdManager();
        }
        return expressInstance;
    }

    /** Placements re-read their config whenever the ad config changes. */
    public void init(Application application) {
        AdConfigReader.addListener(new ConfigListener() {
            @Override
            public void onConfigChanged() {
                reloadAll();
            }
        });
    }

    /**
     * One instance per placement name, filled by getOrCreateInstance and emptied by
     * removeInstance.
     */
    private HashMap<String, AdInstance> instances = new HashMap<String, AdInstance>();
    /**
     * Names currently enabled. As a copy-on-write list it lets reloadAll iterate a snapshot, and
     * every change to it happens under the object's lock.
     */
    private CopyOnWriteArrayList<String> placements = new CopyOnWriteArrayList<String> ();

    public synchronized AdInstance getOrCreateInstance(Context context, AdPlacementConfig config) {
        // Returns null when there is no config for the name or the name is not enabled, so a
        // placement must be enabled before anything asks for it.
        if (config == null || !placements.contains(config.getPlacementName())){
            return null;
        }

        AdInstance instance = instances.get(config.getPlacementName());
        if (instance == null) {
            instance = new AdInstance(context, config, this);
            instances.put(config.getPlacementName(), instance);
        }

        return instance;
    }

    /** The placement's instance; null when the placement has no config or is not enabled. */
    public AdInstance createController(Context context, String placementName) {
        return getOrCreateInstance(context, loadPlacementConfig(placementName));
    }

    /** Loads ads of an enabled express placement ahead of its showing. */
    public static void preloadAd(int count, String placementName) {
        AdInstance instance = getInstance().createController(AdsAppContext.getContext(), placementName);
        if (instance != null) {
            instance.preloadAds(AdsAppContext.getContext(), count);
        }
    }

    /** Whether express ads animate when one replaces another (the ad config's "animation"). */
    public boolean isAnimationEnabled() {
        return AdConfigReader.getBoolean(true, "expressAds", "animation");
    }

    protected synchronized  void removeInstance(AdInstance instance) {
        instances.remove(instance.getConfig().getPlacementName());
    }

    public synchronized void enablePlacements(String ... placementNames) {
        if (placementNames == null || placementNames.length <= 0) {
            return;
        }

        //cache the placement which will be enabled in the list
        for (String placementName : placementNames) {
            // Names already enabled are skipped, so enabling twice neither duplicates the list
            // entry nor rebuilds the instance.
            if(!placements.contains(placementName)){
                placements.add(placementName);
                if (!instances.containsKey(placementName)) {
                    // Only placements the subclass marks for preloading get an instance now; the
                    // others are created on their first createController call.
                    if(shouldPreload(placementName)) {
                        AdPlacementConfig config = loadPlacementConfig(placementName);
                        getOrCreateInstance(AdsAppContext.getContext(), config);
                    }
                }
            }
        }
    }

    protected abstract boolean shouldPreload(String placementName);
    protected abstract AdPlacementConfig loadPlacementConfig(String placementName);

    /**
     * Existing instances receive a freshly loaded config through updateConfig. Enabled names
     * without an instance are created only if they are now marked for preloading, and names not in
     * the enabled list are left untouched.
     */
    public synchronized void reloadAll() {
        for (String placementName : placements) {
            if(instances.containsKey(placementName)){
                AdPlacementConfig config = loadPlacementConfig(placementName);
                instances.get(placementName).updateConfig(config);
            } else if (shouldPreload(placementName)) {
                AdPlacementConfig config = loadPlacementConfig(placementName);
                getOrCreateInstance(AdsAppContext.getContext(), config);
            }
        }
    }

    public synchronized void disablePlacements(String... placementNames) {
        if (placementNames == null || placementNames.length <= 0) {
            return;
        }

        for (String placementName : placementNames) {
            // The name leaves the list first, so getOrCreateInstance returns null for it from now
            // on; only after that is an existing instance released.
            if(placements.contains(placementName)){
                placements.remove(placementName);
                if(instances.containsKey(placementName)){
                    AdInstance instance = instances.get(placementName);
                    instance.release();
                }
            }
        }
    }

    public synchronized String[] getPlacements(){
        // Returns a snapshot array, so later enable or disable calls do not change what the caller
        // holds.
        return new ArrayList<String>(placements).toArray(new String[new ArrayList<String>(placements).size()]);
    }

    private static class ExpressAdManager extends AdManager {
        @Override
        protected boolean shouldPreload(String placementName) {
            // A missing strategy reads as the empty string and so means no preload. The comparison
            // ignores case, so "SESSION" also preloads.
            String preload = AdConfigReader.getString("", "expressAds", placementName, "preload", "strategy");
            return "session".equalsIgnoreCase(preload) || "app".equalsIgnoreCase(preload);
        }

        @Override
        protected AdPlacementConfig loadPlacementConfig(String placementName) {
            return placementName == null ? null
                    : ExpressAdConfig.create(placementName, AdConfigReader.getMapSafe("expressAds", placementName));
        }
    }
}
