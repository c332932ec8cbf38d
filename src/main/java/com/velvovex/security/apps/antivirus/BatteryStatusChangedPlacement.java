/*
 * Holds registered BatteryStatusChangedListener content and runs it when external power is
 * connected. BatteryMonitorManager triggers it from onPowerConnected, but only while the user is
 * present. The registry selects the listeners using the priority map, and the loop tries them in
 * that order. The first listener that returns true ends the dispatch.
 */
package com.velvovex.security.apps.antivirus;

import java.util.HashMap;
import java.util.Iterator;

public class BatteryStatusChangedPlacement {
    private static volatile BatteryStatusChangedPlacement instance;

    /**
     * Priority weights by content name, passed to the registry's selection.
     */
    private HashMap<String, Integer> priorityMap = new HashMap<String, Integer>() {
        {
            put("BatteryStatusChanged", 100);
        }
    };

    private PlacementRegistry<BatteryStatusChangedListener> listeners = new PlacementRegistry<>();

    /**
     * Double-checked locking on a volatile field yields one shared instance.
     */
    public static BatteryStatusChangedPlacement getInstance() {
        if (instance == null) {
            synchronized (BatteryStatusChangedPlacement.class) {
                if (instance == null) {
                    instance = new BatteryStatusChangedPlacement();
                }
            }
        }
        return instance;
    }

    public void addListener(BatteryStatusChangedListener listener) {
        listeners.registerContent(listener);
    }

    public void removeListener(BatteryStatusChangedListener listener) {
        listeners.unregisterContent(listener);
    }

    public void processValidContent() {
        Logger.info("RR_PLACEMENT", "BatteryStatusChangedPlacement processValidContent()");
        // The selection is redone on every call, so registration changes take effect at the next
        // power connection.
        Iterator<BatteryStatusChangedListener> iterator = listeners.selectContents(this.priorityMap).contents.iterator();
        while (iterator.hasNext()) {
            BatteryStatusChangedListener listener = iterator.next();
            // The first listener that handles the event stops the loop.
            if (listener.handleStatusChanged()) {
                break;
            }
        }

    }

}
