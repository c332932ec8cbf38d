/*
 * Keeps content placements keyed by getContentKey and picks one for a module. Each selection
 * parses the weight table for its kind, normal or unconditional, drops keys without a weight or
 * outside an optional allow list, and sorts the rest by descending weight. Keys are then tried in
 * that order: an optional probability table may skip a key at random, and the first content whose
 * isValidFor accepts the module is returned, or null if none does.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.Nullable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DonePageContentRegistry<T extends ContentPlacement> {
    /**
     * Raw config arrays handed to ScanServiceBase.parseWeights on every selection;
     * probabilityConfig stays null with the two-argument constructor, which turns off random
     * skipping.
     */
    private String[] normalWeightConfig;
    private String[] unconditionalWeightConfig;
    private String[] probabilityConfig;

    public DonePageContentRegistry(String[] normalWeightConfig, String[] unconditionalWeightConfig) {
        this.normalWeightConfig = normalWeightConfig;
        this.unconditionalWeightConfig = unconditionalWeightConfig;
    }

    public DonePageContentRegistry(String[] normalWeightConfig, String[] unconditionalWeightConfig, String[] probabilityConfig) {
        this.normalWeightConfig = normalWeightConfig;
        this.unconditionalWeightConfig = unconditionalWeightConfig;
        this.probabilityConfig = probabilityConfig;
    }

    /**
     * One entry per key; registering a second content with the same key replaces the first.
     */
    private HashMap<String, T> contents = new HashMap<>();

    public void registerContent(T donePageContent) {
        if (donePageContent != null) {
            String moduleName = donePageContent.getContentKey();
            contents.put(moduleName, donePageContent);
            SystemLog.logInfo("RR_", "DonePageAlertContentHolder: registerContentCreator(), class = " + donePageContent.getClass().getSimpleName() + ", content " + moduleName);
        }
    }

    public void unregisterContent(T donePageContent) {
        if (donePageContent != null) {
            String moduleName = donePageContent.getContentKey();
            // Removes by key, so whatever is registered under this content's key goes, even a
            // different instance.
            contents.remove(donePageContent.getContentKey());

            SystemLog.logInfo("RR_", "DonePageAlertContentHolder: unregisterContentCreator(), class = " + donePageContent.getClass().getSimpleName() + ", content " + moduleName);
        }
    }

    @Nullable
    public T getValidContent(String ownTheModule) {
        return getValidNormalContent(null, ownTheModule);
    }

    @Nullable
    public T getValidNormalContent(List<String> insideTheseContentList, String ownTheModule) {
        SystemLog.logInfo("RR_", "DonePageAlertContentHolder: getValidNormalContent() insideTheseContentList:" + insideTheseContentList);
        return selectValidContent(insideTheseContentList, getNormalWeights(), ownTheModule);
    }

    @Nullable
    public T getValidUnconditionalContent(String ownTheModule) {
        return getValidUnconditionalContentInList(null, ownTheModule);
    }

    @Nullable
    public T getValidUnconditionalContentInList(List<String> insideTheseContentList, String ownTheModule) {
        SystemLog.logInfo("RR_", "DonePageAlertContentHolder: getValidUnconditionalContent() insideTheseContentList:" + insideTheseContentList);
        return selectValidContent(insideTheseContentList, getUnconditionalWeights(), ownTheModule);
    }

    @Nullable
    private T selectValidContent(List<String> insideTheseContentList, final Map<String, Integer> weights, String ownTheModule) {
        // Filtering works on a copy, leaving the registered map intact.
        List<String> keys = new ArrayList<>(contents.keySet());
        Iterator<String> iterator = keys.iterator();
        // A null or empty list means no allow-list filtering; in both branches a key also needs an
        // entry in weights.
        if (insideTheseContentList == null || insideTheseContentList.isEmpty()) {
            while (iterator.hasNext()) {
                String name = iterator.next();
                if (!weights.containsKey(name)) {
                    iterator.remove();
                }
            }
        } else {
            while (iterator.hasNext()) {
                String name = iterator.next();
                if (!insideTheseContentList.contains(name)) {
                    iterator.remove();
                } else {
                    if (!weights.containsKey(name)) {
                        iterator.remove();
                    }
                }
            }
        }

        // Highest weight first
        Collections.sort(keys, new Comparator<Object>() {
            @Override
            public int compare(Object obj1, Object obj2) {
                return compareWeights((String) obj1, (String) obj2);
            }

            public int compareWeights(String key1, String key2) {
                int weight1 = weights.get(key1);
                int weight2 = weights.get(key2);

                return weight2 - weight1;
            }
        });

        Map<String, Integer> probabilityWeights = getProbabilityWeights();
        T validContent = null;

        for (String key : keys) {
            Integer probability = null;
            try {
                probability = probabilityWeights.get(key);
            } catch (Exception e) {
            }
            if (probability != null) {
                // The probability is a percentage chance of trying the key: Math.random() * 100
                // lies in [0, 100), so 30 lets it through about 30% of the time, 0 always skips it
                // and 100 or more never does; keys without an entry are always tried.
                if (Math.random() * 100 >= probability) {
                    SystemLog.logInfo("RR_", "DonePageAlertContentHolder: getValidContent() because of probability:" + key);
                    continue;
                }
            }
            // The first valid key in weight order wins; lower-weighted keys are not checked.
            if (contents.get(key).isValidFor(ownTheModule)) {
                SystemLog.logInfo("RR_", "DonePageAlertContentHolder: getValidContent() content is valid:" + key);
                validContent = contents.get(key);
                return validContent;
            } else {
                SystemLog.logInfo("RR_", "DonePageAlertContentHolder: getValidContent() content is invalid:" + key);
                continue;
            }

        }

        return validContent;

    }

    private Map<String, Integer> getNormalWeights() {
        Map<String, Integer> normalWeights = null;

        try {
            normalWeights = ScanServiceBase.parseWeights(normalWeightConfig);
        } catch (Exception e) {
        }

        // A failed or null parse yields an empty map, which filters out every key so the selection
        // returns null.
        if (normalWeights == null) {
            normalWeights = new HashMap<>();
        }

        return normalWeights;
    }

    private Map<String, Integer> getProbabilityWeights() {
        Map<String, Integer> probabilityWeights;
        // Without probability config, or when parsing fails, the empty map disables random
        // skipping.
        if (probabilityConfig == null) {
            probabilityWeights = new HashMap<>();
        } else {
            probabilityWeights = null;
            try {
                probabilityWeights = ScanServiceBase.parseWeights(probabilityConfig);
            } catch (Exception e) {
            }
            if (probabilityWeights == null) {
                probabilityWeights = new HashMap<>();
            }
        }

        return probabilityWeights;
    }

    private Map<String, Integer> getUnconditionalWeights() {
        Map<String, Integer> unconditionalWeights = null;

        try {
            unconditionalWeights = ScanServiceBase.parseWeights(unconditionalWeightConfig);
        } catch (Exception e) {
        }

        if (unconditionalWeights == null) {
            unconditionalWeights = new HashMap<>();
        }

        return unconditionalWeights;
    }


}
