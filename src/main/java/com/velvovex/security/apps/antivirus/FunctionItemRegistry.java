/*
 * Hands out one shared FunctionItem per known name, creating it on first request and caching it in
 * a static list.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FunctionItemRegistry {
    public static final String MEMORY_BOOST = "MemoryBoost";
    public static final String JUNK_CLEAN = "JunkClean";
    public static final String CPU_COOLER = "CpuCooler";
    public static final String BATTERY_SAVER = "BatterySaver";
    public static final String SECURITY = "Security";


    /**
     * Holds only the items requested so far, in request order; the 4 is just the starting
     * capacity.
     */
    private static List<FunctionItem> items = new ArrayList<>(4);

    /**
     * Returns the live list, not a copy.
     */
    public static List<FunctionItem> getItems() {
        return items;
    }

    public static FunctionItem getItem(String name) {
        FunctionItem functionItem = null;

        for (FunctionItem item : items) {
            if (TextUtils.equals(item.getName(), name)) {
                functionItem = item;
                break;
            }
        }

        // Unknown names throw IllegalArgumentException; a null name throws NullPointerException
        // from the string switch.
        if (functionItem == null) {
            switch (name) {
                case MEMORY_BOOST:
                    functionItem = new MemoryBoostItem();
                    break;
                case JUNK_CLEAN:
                    functionItem = new JunkCleanItem();
                    break;
                case CPU_COOLER:
                    functionItem = new CpuCoolerItem();
                    break;
                case BATTERY_SAVER:
                    functionItem = new BatterySaverItem();
                    break;
                case SECURITY:
                    functionItem = new SecurityItem();
                    break;
                default:
                    throw new IllegalArgumentException("wrong BaseFunctionItem id, id is " + name);
            }

            // Cached so that the next call with this name returns the same instance from the scan
            // above.
            items.add(functionItem);
        }
        return functionItem;
    }

}
