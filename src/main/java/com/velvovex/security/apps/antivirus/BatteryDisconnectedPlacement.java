/*
 * Holds registered BatteryDisconnectedListener content and runs it when external power is removed.
 * BatteryMonitorManager calls processValidContent after unplugging while the user is present.
 * Listeners are tried in the order the registry selects for the priority map, and the first one
 * that returns true ends the loop.
 */
package com.velvovex.security.apps.antivirus;

import java.util.HashMap;
import java.util.Iterator;

public class BatteryDisconnectedPlacement {
    private static volatile BatteryDisconnectedPlacement instance;

    /**
     * Priority weights by content name, handed to the registry when it selects which listeners
     * run.
     */
    private HashMap<String, Integer> priorityMap = new HashMap<String, Integer>() {
        {
            put("UserPresentChargingReport", 100);
        }
    };

    private PlacementRegistry<BatteryDisconnectedListener> listeners = new PlacementRegistry<>();

    /**
     * Double-checked locking on the volatile field creates one instance, even when first calls
     * race from several threads.
     */
    public static BatteryDisconnectedPlacement getInstance() {
        if (instance == null) {
            synchronized (BatteryDisconnectedPlacement.class) {
                if (instance == null) {
                    instance = new BatteryDisconnectedPlacement();
                }
            }
        }
        return instance;
    }

    public void addListener(BatteryDisconnectedListener listener) {
        listeners.registerContent(listener);
    }

    public void removeListener(BatteryDisconnectedListener listener) {
        listeners.unregisterContent(listener);
    }

    @MainThreadOnly
    public void processValidContent() {
        Logger.info("RR_PLACEMENT", "BatteryDisconnectedPlacement processValidContent()");
        // The selection is rebuilt on every call, so listeners added or removed since the last
        // dispatch are reflected.
        Iterator<BatteryDisconnectedListener> iterator = listeners.selectContents(this.priorityMap).contents.iterator();
        while (iterator.hasNext()) {
            BatteryDisconnectedListener listener = iterator.next();
            // A true result means the listener handled the event, so no lower-ranked content runs
            // for this unplug.
            if (listener.handlePowerDisconnected()) {
                break;
            }
        }

    }

}
