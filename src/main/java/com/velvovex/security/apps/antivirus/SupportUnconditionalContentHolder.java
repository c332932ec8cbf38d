/*
 * Keeps UnconditionalContent objects by key and returns the first one that configured weights, an
 * optional percentage draw and the content's own isValid all allow. Two weight maps are read from
 * configuration through the normal and unconditional key paths given to the constructor. An
 * optional third key path supplies per-key percentages. Both public lookups feed getValidContent,
 * which filters and sorts keys by weight and then walks them from heaviest down. A weight map that
 * fails to load becomes empty, so the lookup returns null; a missing probability map just means no
 * draws.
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

/**
 * 支持无条件内容的ContentHolder
 */
public class SupportUnconditionalContentHolder<T extends UnconditionalContent> {

    private HashMap<String, T> contentMap = new HashMap<>();

    /**
     * Key paths handed to ScanServiceBase.getIntegerMap. probabilityKeys stays null with the
     * two-argument constructor, which turns off percentage draws.
     */
    private String[] normalWeightKeys;
    private String[] unconditionalWeightKeys;
    private String[] probabilityKeys;

    public SupportUnconditionalContentHolder(String[] normalWeightKeys, String[] unconditionalWeightKeys) {
        this.normalWeightKeys = normalWeightKeys;
        this.unconditionalWeightKeys = unconditionalWeightKeys;
    }


    public SupportUnconditionalContentHolder(String[] normalWeightKeys, String[] unconditionalWeightKeys, String[] probabilityKeys) {
        this.normalWeightKeys = normalWeightKeys;
        this.unconditionalWeightKeys = unconditionalWeightKeys;
        this.probabilityKeys = probabilityKeys;
    }

    /**
     * 注册UnconditionalContent类型的对象
     *
     * @param contentItem UnconditionalContent 的实现类的对象
     */
    public void registerContentCreator(T contentItem) {
        if (contentItem != null) {
            String contentKey = contentItem.getContentKey();
            // A later registration with the same key replaces the earlier content.
            contentMap.put(contentKey, contentItem);
            Logger2.log(LogTags.TAG, "SupportUnconditionalContentHolder: registerContentCreator(), class = " + contentItem.getClass().getSimpleName() + ", content " + contentKey);
        }
    }

    /**
     * 注销UnconditionalContent类型的对象
     *
     * @param contentItem UnconditionalContent 的实现类的对象
     */
    public void unregisterContentCreator(T contentItem) {
        if (contentItem != null) {
            String contentKey = contentItem.getContentKey();
            contentMap.remove(contentItem.getContentKey());
            Logger2.log(LogTags.TAG, "SupportUnconditionalContentHolder: unregisterContentCreator(), class = " + contentItem.getClass().getSimpleName() + ", content " + contentKey);
        }
    }


    /**
     * 寻找一个满足普通权重要求并且有效的内容 不带任何限定条件
     *
     * @return 有效的内容
     */
    @Nullable
    public T getValidNormalContent() {
        // Passing null applies no name restriction, so every content with a normal weight
        // competes.
        return getValidNormalContentIn(null);
    }


    /**
     * 寻找一个内部包含特定内容的满足普通权重要求并且有效的内容
     * 如果没有有效的内容，返回null
     *
     * @param insideTheseContentList 内部包含的content name
     * @return 有效的内容
     */
    @Nullable
    public T getValidNormalContentIn(List<String> insideTheseContentList) {
        Logger2.log(LogTags.TAG, "SupportUnconditionalContentHolder: getValidNormalContent() insideTheseContentList:" + insideTheseContentList);
        return getValidContent(insideTheseContentList, getNormalWeightMap());
    }


    /**
     * 寻找一个满足无条件权重要求并且有效的内容
     *
     * @return 有效的内容
     */
    @Nullable
    public T getValidUnconditionalContent() {
        return getValidUnconditionalContentIn((List<String>) null);
    }


    /**
     * 寻找一个内部包含特定内容的满足无条件权重要求并且有效的内容
     * 如果没有有效的内容，返回null
     *
     * @param insideTheseContentList 内部包含的content name
     * @return 有效的内容
     */
    @Nullable
    public T getValidUnconditionalContentIn(List<String> insideTheseContentList) {
        Logger2.log(LogTags.TAG, "SupportUnconditionalContentHolder: getValidUnconditionalContent() insideTheseContentList:" + insideTheseContentList);
        return getValidContent(insideTheseContentList, getUnconditionalWeightMap());
    }


    @Nullable
    private T getValidContent(List<String> insideTheseContentList, final Map<String, Integer> weightMap) {
        T validContent = null;
        // Returns the first content in descending weight order that passes both its draw and
        // isValid, or null.
        List<String> keyList = new ArrayList<>(contentMap.keySet());

        // Remove all contents that doesn't exist in weightMap
        Iterator<String> iterator = keyList.iterator();
        // An empty list counts the same as null and applies no restriction. SynchronousContentCreatorHolder
        // differs here: an empty list there excludes every creator.
        if (insideTheseContentList != null && !insideTheseContentList.isEmpty()) {
            // Keeps a key only if it is both named in the list and has a weight. For example, list
            // [A, B] with weights {B=5, C=9} leaves just B.
            while (iterator.hasNext()) {
                String content = iterator.next();
                if (!insideTheseContentList.contains(content)) {
                    iterator.remove();
                } else {
                    if (!weightMap.containsKey(content)) {
                        iterator.remove();
                    }
                }
            }
        } else {
            // remove all contents that doesn't exist in weightMap
            while (iterator.hasNext()) {
                String content = iterator.next();
                if (!weightMap.containsKey(content)) {
                    iterator.remove();
                }
            }
        }
        // 降序排序
        Collections.sort(keyList, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                return compareWeights((String) obj1, (String) obj2);
            }

            public int compareWeights(String key1, String key2) {
                return weightMap.get(key2) - weightMap.get(key1);
            }
        });

        //获取概率Map，并且无论是否能从配置拉取到，概率Map 一定不能为null。
        final Map<String, Integer> probabilityMap = getProbabilityMap();

        //根据概率和有效性取出第一个合适的内容
        for (String contentKey : keyList) {

            Integer probability = null;

            // Read errors are dropped silently here, while SynchronousContentCreatorHolder rethrows them
            // when logging is enabled.
            try {
                probability = probabilityMap.get(contentKey);
            } catch (Exception e) {

            }
            // Math.random()*100 is in [0, 100), so probability 0 always skips the key, 100 never
            // does, and 40 skips it about 60% of the time. A key with no entry is never skipped.
            if (probability != null && Math.random() * 100 >= probability) {
                Logger2.log(LogTags.TAG, "SupportUnconditionalContentHolder: getValidContent() because of probability:" + contentKey);
                continue;
            }

            // The draw comes first, so isValid runs only on contents that passed it.
            if (contentMap.get(contentKey).isValid()) {
                Logger2.log(LogTags.TAG, "SupportUnconditionalContentHolder: getValidContent() content is valid:" + contentKey);
                // The loop stops at the first valid key, so a lighter content is returned only
                // when every heavier one lost its draw or was invalid.
                validContent = contentMap.get(contentKey);
                break;
            } else {
                Logger2.log(LogTags.TAG, "SupportUnconditionalContentHolder: getValidContent() content is invalid:" + contentKey);
            }
        }
        return validContent;
    }

    private Map<String, Integer> getNormalWeightMap() {
        Map<String, Integer> adConfigWeightMap = null;
        try {
            // Any exception from the read is discarded. The null check below then yields an empty
            // map, so no key survives filtering and the lookup returns null.
            adConfigWeightMap = ScanServiceBase.getIntegerMap(normalWeightKeys);
        } catch (Exception e) {

        }
        if (null == adConfigWeightMap) {
            //理论上不应该到这里
            adConfigWeightMap = new HashMap<>();
        }
        return adConfigWeightMap;
    }

    private Map<String, Integer> getProbabilityMap() {
        Map<String, Integer> probabilityMap;
        // Without probability keys every content passes the draw.
        if (probabilityKeys == null) {
            probabilityMap = new HashMap<>();
        } else {
            try {
                probabilityMap = ScanServiceBase.getIntegerMap(probabilityKeys);
            } catch (Exception e) {
                probabilityMap = null;
            }
            if (null == probabilityMap) {
                probabilityMap = new HashMap<>();
            }
        }

        return probabilityMap;
    }

    private Map<String, Integer> getUnconditionalWeightMap() {
        Map<String, Integer> adConfigWeightMap = null;
        try {
            // Same fallback as the normal map: failures and null both become an empty map.
            adConfigWeightMap = ScanServiceBase.getIntegerMap(unconditionalWeightKeys);
        } catch (Exception e) {

        }
        if (null == adConfigWeightMap) {
            //理论上不应该到这里
            adConfigWeightMap = new HashMap<>();
        }
        return adConfigWeightMap;
    }

}
