/*
 * Keeps ContentItem objects by key and, given a weight map, returns every weighted item that
 * passes its optional percentage draw, heaviest first. The same pass counts how many returned
 * items outweigh the "Ad" entry, so a caller knows how many items come before the ad. Both results
 * travel in SelectionResult.
 */
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 常规的ContentHolder，根据权重和概率选择Content
 */
public class WeightedContentHolder<T extends ContentItem> {


    private HashMap<String, T> contentMap = new HashMap<>();

    /**
     * Weight-map key whose weight marks the ad's position; it is read from the map, not from
     * registered content.
     */
    private static final String AD_KEY = "Ad";

    /**
     * 注册ContentItem类型的对象
     *
     * @param contentItem ContentItem 的实现类的对象
     */
    public void registerContentByKey(T contentItem) {
        if (contentItem != null) {
            String contentKey = contentItem.getContentKey();
            Logger2.log(LogTags.TAG, "ContentHolder: registerContent(), class = " + contentItem.getClass().getSimpleName() + ", content " + contentKey);
            contentMap.put(contentKey, contentItem);
        }
    }


    /**
     * 注销ContentItem类型的对象
     *
     * @param contentItem ContentItem 的实现类的对象
     */
    public void unregisterContentByKey(T contentItem) {
        if (contentItem != null) {
            String contentKey = contentItem.getContentKey();
            Logger2.log(LogTags.TAG, "ContentHolder: unregisterContent(), class = " + contentItem.getClass().getSimpleName() + ", content " + contentKey);
            contentMap.remove(contentItem.getContentKey());
        }
    }


    /**
     * 排序获取有效的Content,取出会显示的Content
     *
     * @param weightMap 权重
     */
    public SelectionResult<T> selectContents(final Map<String, Integer> weightMap) {
        // An empty probability map means every weighted item is returned.
        return selectContentsByWeight(weightMap, new HashMap<String, Integer>());
    }

    /**
     * 根据概率获取有效的Content,取出会显示的Content
     * 找到权重＞广告的权重的content作为 higherWeightCount
     *
     * @param weightMap   权重
     * @param probability 概率
     */
    public SelectionResult<T> selectContentsByWeight(final Map<String, Integer> weightMap, Map<String, Integer> probability) {
        List<String> keyList = new ArrayList<>(contentMap.keySet());
        if (probability == null) {
            probability = new HashMap<>();
        }
        final Map<String, Integer> probabilityMap = probability;

        //遍历contentMap 删除不在weightMap中的Content
        Iterator<String> iterator = keyList.iterator();
        while (iterator.hasNext()) {
            String content = iterator.next();
            if (!weightMap.containsKey(content)) {
                iterator.remove();
            }
        }
        // Descending weight; equal weights keep HashMap order because the sort is stable.
        Collections.sort(keyList, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                return compareWeights((String) obj1, (String) obj2);
            }

            public int compareWeights(String key1, String key2) {
                return weightMap.get(key2) - weightMap.get(key1);
            }
        });
        // Without a non-null "Ad" weight, adPosition stays -1 and is never incremented.
        int adWeight = Integer.MAX_VALUE;
        int adPosition = -1;
        if (weightMap.containsKey(AD_KEY)) {
            Integer weight = weightMap.get(AD_KEY);
            if (weight != null) {
                adWeight = weight;
                adPosition = 0;
            }
        }


        Iterator<String> keys = keyList.iterator();

        ArrayList<T> contentList = new ArrayList<>();

        while (keys.hasNext()) {
            String contentCreatorName = keys.next();

            Integer probability1 = null;
            try {
                // A failing lookup is rethrown when MainApplication.loggingEnabled is set;
                // otherwise the item is included with no draw.
                probability1 = probabilityMap.get(contentCreatorName);
            } catch (Exception e) {
                if (MainApplication.loggingEnabled) {
                    throw e;
                }
            }

            // Math.random()*100 is in [0, 100), so probability 30 includes the item about 30% of
            // the time. Items with no entry are always included.
            if (probability1 == null || Math.random() * 100 < probability1) {
                contentList.add(contentMap.get(contentCreatorName));

                // Only included items count. For example, Ad=50 with A=80, B=60 and C=40 all
                // included gives items [A, B, C] and higherWeightCount 2.
                if (weightMap.get(contentCreatorName) > adWeight && adPosition != -1) {
                    adPosition++;
                }
            }
        }
        SelectionResult<T> result = new SelectionResult<>(contentList, adPosition);

        return result;
    }


    public static class SelectionResult<T extends ContentItem> {

        public List<T> items = new ArrayList<>();
        public int higherWeightCount;//权重大于广告权重的数量

        public SelectionResult(List<T> list, int adPosition) {
            // Copies the given list's elements into this result's own list.
            items.addAll(list);
            higherWeightCount = adPosition;
        }

    }

}
