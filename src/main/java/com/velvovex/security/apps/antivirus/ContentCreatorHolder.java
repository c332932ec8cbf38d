/*
 * Picks, among registered content sources, the one to show, using per-key integer weights read
 * from remote config on every call. Creators live in a map keyed by their content key, and keys
 * without a weight are ignored. getValidContentCreator tries the weighted keys from highest weight
 * down, loading each in turn, and hands the first that loads to the callback on the main thread.
 * shouldDisplayAd instead asks whether any creator weighted above a given ad key can load, and
 * refuses the ad if one can. An optional second config gives each key a percent chance of being
 * tried at all.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Chooses which registered content is the most proper to show, by weights from remote config.
 */
public class ContentCreatorHolder<T extends ContentSource> {
    /**
     * Keyed by each creator's content key, so registering a second creator with the same key
     * replaces the first.
     */
    private HashMap<String, T> contentCreatorHashMap = new HashMap<>();
    private String[] weightConfig = null;
    /**
     * Optional config of per-content chances, in percent, that a creator is tried at all.
     */
    private String[] fallbackWeightConfig = null;

    /**
     * @param weightConfig A config which could return a weight map from RemoteConfig
     */
    public ContentCreatorHolder(String[] weightConfig) {
        this.weightConfig = weightConfig;
    }

    /**
     * @param weightConfig         A config which could return a weight map from RemoteConfig
     * @param fallbackWeightConfig A config which could return a chance map from RemoteConfig
     */
    public ContentCreatorHolder(String[] weightConfig, String[] fallbackWeightConfig) {
        this.weightConfig = weightConfig;
        this.fallbackWeightConfig = fallbackWeightConfig;
    }

    /**
     * Registers a content creator under its content key.
     */
    public void registerCreator(T creator) {
        if (creator == null) {
            return;
        }

        final String contentKey = creator.getContentKey();
        Logger.log("RR_", "ContentCreatorHolder: registerContentCreator()" + ", class = "
                + creator.getClass().getSimpleName() + ", content " + contentKey);
        contentCreatorHashMap.put(contentKey, creator);
    }

    /**
     * Unregisters a content creator.
     */
    public void unregisterCreator(T creator) {
        if (creator == null) {
            return;
        }

        final String contentKey = creator.getContentKey();
        Logger.log("RR_", "ContentCreatorHolder: unregisterContentCreator()" + ", class = "
                + creator.getClass().getSimpleName() + ", content " + contentKey);
        // Removal goes by key, so it drops whatever creator is registered under that key, even a
        // different instance.
        contentCreatorHashMap.remove(creator.getContentKey());
    }

    /**
     * Tries the weighted content creators from highest weight down and reports the first one that is ready.
     */
    public void getValidContentCreator(final CreatorCallback callback) {
        // A failed or empty config gives an empty map, in which case every key is dropped below
        // and no creator is tried.
        Map<String, Integer> contentWeightMap = loadWeightMap();
        Logger.log("RR_",
                "AsynchronousContentCreatorHolder getValidContentCreator(), contentWeightMap = " + contentWeightMap);
        List<String> keys = new ArrayList<>(contentCreatorHashMap.keySet());
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
            final String contentKey = iterator.next();
            if (!contentWeightMap.containsKey(contentKey)) {
                Logger.log("RR_",
                        "AsynchronousContentCreatorHolder getValidContentCreator() For() content:" + contentKey + " isn't contained WeightMap, Continue! ");
                iterator.remove();
            }
        }

        final Map<String, Integer> weightMap = contentWeightMap;
        // Sorts by descending weight: with A=10 and B=30, compare(A, B) returns 30 - 10 = 20, so B
        // sorts first.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                return weightMap.get(key2) - weightMap.get(key1);
            }
        });

        tryCreatorsWeighted(keys.iterator(), callback);

    }

    /**
     * Reports whether the ad under the given key may show: not when ads are removed, the key has no weight,
     * or a content with a higher weight is ready.
     *
     * @param callback to notify
     */
    public void shouldDisplayAd(final String key, final AdDecisionCallback callback) {
        // When remove-ads has been bought the answer is false at once, without reading config;
        // this and the next early exit call the callback on the caller's thread, while later
        // answers are posted to the main thread.
        final boolean removeAdsPurchased = ProStatusManager.getInstance().isRemoveAdsPurchased();
        if (removeAdsPurchased) {
            callback.onResult(false);
            return;
        }

        final Map<String, Integer> contentWeightMap = loadWeightMap();
        Logger.log("RR_", "AsynchronousContentCreatorHolder shouldDisplayAd() contentWeightMap = " + contentWeightMap);
        Logger.log("RR_", "AsynchronousContentCreatorHolder shouldDisplayAd() contentCreatorHashMap = " + contentCreatorHashMap);

        if (!contentWeightMap.containsKey(key)) {
            Logger.log("RR_", "AsynchronousContentCreatorHolder shouldDisplayAd() result = false, remote config no ad");
            callback.onResult(false);
            return;
        }

        final int currentWeight = contentWeightMap.get(key);
        List<String> keys = new ArrayList<>(contentCreatorHashMap.keySet());
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
            final String candidateKey = iterator.next();
            if (!contentWeightMap.containsKey(candidateKey)) {
                Logger.log("RR_",
                        "AsynchronousContentCreatorHolder For() content:" + candidateKey + " isn't contained WeightMap, Continue! ");
                iterator.remove();
                continue;
            }
            final int candidateWeight = contentWeightMap.get(candidateKey);
            // Only creators weighted strictly above the ad stay; equal weights, including the ad's
            // own key if it is registered, are dropped. With the ad at 50 and creators at 80, 50
            // and 20, only the 80 one is tried.
            if (candidateWeight <= currentWeight) {
                Logger.log("RR_",
                        "AsynchronousContentCreatorHolder For() content:" + candidateKey + " is lower than AD, Continue! ");
                iterator.remove();
            }
        }

        // The remaining candidates are tried in HashMap key order, not by weight, since any one
        // that loads is enough to refuse the ad.
        tryCreatorsUnweighted(keys.iterator(), callback);

    }

    /**
     * Reloads the fallback map on each step and takes the next key from the shared iterator, so
     * keys already tried are not revisited. A failed load moves on to the next key, and a success
     * posts the creator to the main thread. When the keys run out, the callback is not called.
     */
    private void tryCreatorsWeighted(final Iterator<String> iterator, final CreatorCallback creatorCallback) {
        final Map<String, Integer> fallbackWeightMap = loadFallbackWeightMap();
        if (iterator.hasNext()) {
            final String key = iterator.next();
            Integer weightIfFallback = null;
            // Any exception here is rethrown only when logging is enabled; otherwise the key is
            // treated as having no chance entry.
            try {
                weightIfFallback = fallbackWeightMap.get(key);
            } catch (Exception e) {
                if (AppContext.loggingEnabled) {
                    throw e;
                }
            }
            final boolean triedBySubstitute = weightIfFallback != null;
            // A key with a chance entry is skipped unless the roll falls below it: with chance 30,
            // a roll of 45 skips and a roll of 20 tries. Keys with no entry are always tried.
            if (triedBySubstitute && Math.random() * 100 >= weightIfFallback) {
                tryCreatorsWeighted(iterator, creatorCallback);
                return;
            }
            contentCreatorHashMap.get(key).loadContent(new ContentSource.Callback() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        tryCreatorsWeighted(iterator, creatorCallback);
                        return;
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            //noinspection unchecked
                            creatorCallback.onCreatorReady(contentCreatorHashMap.get(key));
                        }
                    });
                }
            });
        }
    }

    /**
     * Each failed load moves to the next candidate. The first success answers false, meaning the
     * ad should not show. Running out of candidates, including having none, answers true. Both
     * answers are posted to the main thread.
     */
    private void tryCreatorsUnweighted(final Iterator<String> iterator, final AdDecisionCallback callback) {
        if (iterator.hasNext()) {
            final String key = iterator.next();
            contentCreatorHashMap.get(key).loadContent(new ContentSource.Callback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false);
                            }
                        });
                        return;
                    }

                    ContentCreatorHolder.this.tryCreatorsUnweighted(iterator, callback);

                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(true);
                }
            });
        }

    }

    /**
     * An exception from the config read is rethrown when logging is enabled and otherwise
     * swallowed; a null or failed result becomes an empty map, so whenever this returns the map is
     * non-null.
     */
    private Map<String, Integer> loadWeightMap() {
        Map<String, Integer> weightMap = null;
        try {
            weightMap = RemoteConfig.getIntegerMap(weightConfig);
        } catch (Exception e) {
            if (AppContext.loggingEnabled) {
                throw e;
            }
        }

        if (weightMap == null) {
            weightMap = new HashMap<>();
        }
        return weightMap;
    }

    /**
     * With no fallback config, or on a null or swallowed failure, returns an empty map, which
     * leaves every key always tried.
     */
    private Map<String, Integer> loadFallbackWeightMap() {
        Map<String, Integer> weightMap = null;
        if (fallbackWeightConfig == null) {
            weightMap = new HashMap<>();
        } else {
            try {
                weightMap = RemoteConfig.getIntegerMap(fallbackWeightConfig);
            } catch (Exception e) {
                if (AppContext.loggingEnabled) {
                    throw e;
                }
            }
            if (weightMap == null) {
                weightMap = new HashMap<>();
            }
        }
        return weightMap;
    }

    /**
     * Receives true when the ad may show and false when it should not.
     */
    public interface AdDecisionCallback {
        void onResult(boolean shouldDisplayAd);
    }

    /**
     * Receives the first creator whose content loaded, on the main thread.
     */
    public interface CreatorCallback<T extends ContentSource> {
        void onCreatorReady(T creator);
    }
}
