package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps contents keyed by their content key and picks the one to show. Each lookup reads a
 * priority map from remote config (the priority path for normal content, the unconditional path
 * for unconditional content). It keeps only registered keys that appear in that map and, if given,
 * in the caller's list, orders them by map value with the highest first, and returns the first
 * content whose canShow accepts the entrance id, or null.
 */
public class ContentHolder<T extends Placement> {
    private String[] priorityPath;
    private String[] unconditionalPath;
    /**
     * Key is the content's getContentKey; registering a second content with the same key replaces
     * the first.
     */
    private HashMap<String, T> contents = new HashMap();

    public ContentHolder(String[] priorityPath, String[] unconditionalPath) {
        this.priorityPath = priorityPath;
        this.unconditionalPath = unconditionalPath;
    }

    public void register(T content) {
        if (content != null) {
            String key = content.getContentKey();
            Logger.debug("RR_", "DoneBackMainContentHolder: registerContentCreator(), class = " + content.getClass().getSimpleName() + ", content " + key);
            contents.put(key, content);
        }
    }

    public void unregister(T content) {
        if (content != null) {
            String key = content.getContentKey();
            Logger.debug("RR_", "DoneBackMainContentHolder: unregisterContentCreator(), class = " + content.getClass().getSimpleName() + ", content " + key);
            // Removal is by key, so this drops whatever is registered under that key, even if it
            // is a different object.
            contents.remove(content.getContentKey());
        }
    }

    @NullableResult
    public T getValidNormalContent(String entranceId) {
        return getValidNormalContent(null, entranceId);
    }

    @NullableResult
    public T getValidNormalContent(List<String> insideTheseContentList, String entranceId) {
        Logger.debug("RR_", "DoneBackMainContentHolder: getValidNormalContent() insideTheseContentList:" + insideTheseContentList);
        return findValidContent(insideTheseContentList, loadPriorityMap(), entranceId);
    }

    @NullableResult
    public T getValidUnconditionalContent(String entranceId) {
        return getValidUnconditionalContent(null, entranceId);
    }

    @NullableResult
    public T getValidUnconditionalContent(List<String> insideTheseContentList, String entranceId) {
        Logger.debug("RR_", "DoneBackMainContentHolder: getValidUnconditionalContent() insideTheseContentList:" + insideTheseContentList);
        return findValidContent(insideTheseContentList, loadUnconditionalMap(), entranceId);
    }

    @NullableResult
    private T findValidContent(List<String> insideTheseContentList, Map<String, Integer> priorityMap, String entranceId) {
        // Works on a copy of the keys, so removing from this list leaves the registered contents
        // untouched.
        List<String> keysList = new ArrayList<>(contents.keySet());
        Iterator<String> iterator = keysList.iterator();

        //优先级Map不包含，移除
        if (insideTheseContentList == null || insideTheseContentList.isEmpty()) {
            // With a null or empty list the map is the only filter; the else branch also requires
            // the key to be in the list.
            while (iterator.hasNext()) {
                if (!priorityMap.containsKey(iterator.next())) {
                    iterator.remove();
                }
            }
        } else {
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!insideTheseContentList.contains(key)) {
                    //返回内容不包含指定内容移除
                    iterator.remove();
                } else if (!priorityMap.containsKey(key)) {
                    iterator.remove();
                }
            }
        }


        // Sorts by descending map value: with {A=5, B=9}, B is tried before A. Every remaining key
        // was checked to be in the map. Ties keep HashMap iteration order, which has no set order.
        Collections.sort(keysList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return compareByCount(o1, o2);
            }

            public int compareByCount(String key1, String key2) {
                int count1 = priorityMap.get(key1);
                int count2 = priorityMap.get(key2);
                return count2 - count1;
            }
        });


        T content = null;
        // The first key whose content accepts entranceId wins; if none does, null is returned.
        for (String key : keysList) {
            if (contents.get(key).canShow(entranceId)) {
                Logger.debug("RR_", "DoneBackMainContentHolder: getValidContentCreator() content valid:" + key);
                content = contents.get(key);
                break;
            }

            Logger.debug("RR_", "DoneBackMainContentHolder: getValidContentCreator() content is invalid:" + key);
        }

        return content;
    }

    /**
     * A failing or null config read becomes an empty map, which filters out every key so the
     * lookup returns null.
     */
    private Map<String, Integer> loadPriorityMap() {
        Map<String, Integer> priorityMap = null;
        try {
            priorityMap = RemoteConfig.getMap(priorityPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return priorityMap == null ? new HashMap<>() : priorityMap;
    }

    private Map<String, Integer> loadUnconditionalMap() {
        Map<String, Integer> unconditionalMap = null;
        try {
            unconditionalMap = RemoteConfig.getMap(unconditionalPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unconditionalMap == null ? new HashMap<>() : unconditionalMap;
    }

}
