/*
 * Builds the ordered list of done-page cards from a configured list of names. Producers are
 * registered once per key in a process-wide singleton. getItemList reads the names for an entrance
 * key, asks the matching producer for each non-ad name and keeps the valid items in order. It then
 * inserts ad items, starting at the first ad slot and then at every third position. Producers have
 * to be registered before getItemList runs, since names without a producer are skipped.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DonePageListManager {
    private static final String TAG = "DONE_PAGE_LIST_MGR";
    private static final int MIN_ITEMS = 2;
    private HashMap<String, DonePageListItemProducer> producers = new HashMap<>();

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DonePageListManager instance;

    private DonePageListManager() {
    }

    public static DonePageListManager getInstance() {
        if (null == instance) {
            synchronized (DonePageListManager.class) {
                if (null == instance) {
                    instance = new DonePageListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null producers are ignored. The first producer registered for a key wins, and later ones
     * with the same key are dropped.
     */
    public void registerProducer(DonePageListItemProducer producer) {
        if (null != producer) {
            if (!producers.containsKey(producer.getKey())) {
                producers.put(producer.getKey(), producer);
                Logger2.log(TAG, "registerDonePageListItemProducer(), class = " + producer.getClass().getSimpleName());
            }
        }
    }

    public List<DonePageListItem<BaseDonePageHolder>> getItemList(String key) {
        List<String> sortList = new ArrayList<>();
        // Any exception here, including one from a null list or a non-string element, is
        // swallowed. Names copied before it are kept, and an empty list gives an empty result.
        try {
            List<String> list = (List<String>) ScanServiceBase.getList("Application", "Modules", "Promote", "CardStringList", "EntranceString", key);
            for (String s : list) {
                sortList.add(s);
            }
        } catch (Exception e) {
        }

        List<DonePageListItem<BaseDonePageHolder>> itemList = new ArrayList<>();
        int adCount = 0;
        int position = -1;
        for (String item : sortList) {
            // The producer check comes before the ad check, so "Ad" entries only count when an
            // "Ad" producer is registered.
            DonePageListItemProducer donePageListItemProducer = producers.get(item);
            if (donePageListItemProducer == null) {
                Logger2.log(TAG, "getDonePageListItemList(), item no register, itemName = " + item);
                continue;
            }

            // Later "Ad" entries only raise the count; where they appear after the first one has
            // no effect on placement.
            if (TextUtils.equals(item, "Ad")) {
                adCount++;

                // Ads are inserted later, starting at the first ad slot
                if (position == -1) {
                    position = itemList.size();
                }

                Logger2.log(TAG, "getDonePageListItemList(), item ad, adItemCount = " + adCount);
                continue;
            }

            DonePageListItem listItem = donePageListItemProducer.createItem();
            if (listItem == null) {
                Logger2.log(TAG, "getDonePageListItemList(), item is null, itemName = " + item);
                continue;
            }

            if (!listItem.isValid()) {
                Logger2.log(TAG, "getDonePageListItemList(), item is not valid, itemName = " + item);
                continue;
            } else {
                itemList.add(listItem);
            }
        }
        DonePageListItemProducer adProducer = producers.get("Ad");
        if (adProducer != null) {
            // Example: names A, Ad, B, C, Ad, D give regular items [A, B, C, D], adCount 2 and
            // position 1. The first ad goes to index 1 and position becomes 4; the second goes to
            // index 4, giving [A, Ad, B, C, Ad, D]. The loop stops early once position passes the
            // end of the list.
            for (int i = 0; i < adCount; i++) {
                if (position > itemList.size()) {
                    break;
                }

                DonePageListItem adItem = adProducer.createItem();
                // A null ad ends all insertion. An invalid ad uses up one counted slot without
                // moving position, so the next ad tries the same index.
                if (adItem == null) {
                    Logger2.log(TAG, "getDonePageListItemList(), ad item is null");
                    break;
                }

                if (!adItem.isValid()) {
                    Logger2.log(TAG, "getDonePageListItemList(), ad item is not valid");
                    continue;
                }

                itemList.add(position, adItem);

                // A step of 3 covers the ad just inserted plus two regular items before the next
                // ad.
                position += 3;
            }
        }

        for (DonePageListItem i : itemList) {
            Logger2.log(TAG, "getDonePageListItemList(), show item, itemName = " + i.getName());
        }

        return itemList;
    }
}
