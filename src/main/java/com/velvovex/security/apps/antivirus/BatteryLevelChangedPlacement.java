/*
 * Keeps registered BatteryLevelChangedListener content and offers it each battery level change.
 * BatteryMonitorManager calls dispatchLevelChanged only while the device is unplugged, the user is
 * present and no session is active. The registry picks and orders listeners using the static
 * priority map, and the first listener that returns true stops the loop.
 */
package com.velvovex.security.apps.antivirus;

import java.util.HashMap;
import java.util.Iterator;

public class BatteryLevelChangedPlacement {

    private static volatile BatteryLevelChangedPlacement instance;
    /**
     * The map is static and final, so every instance and call selects with the same weights.
     */
    private static final HashMap<String, Integer> priorityMap = new HashMap<String, Integer>() {
		{
			put("BatteryExternalLevelChangedLowBattery", 100);
		}
	};
    private PlacementRegistry<BatteryLevelChangedListener> listeners = new PlacementRegistry<BatteryLevelChangedListener>();

    /**
     * Double-checked locking on a volatile field makes one shared instance.
     */
    public static BatteryLevelChangedPlacement getInstance() {
        if (instance == null) {
            synchronized (BatteryLevelChangedPlacement.class) {
                if (instance == null) {
                    instance = new BatteryLevelChangedPlacement();
                }
            }
        }
        return instance;
    }

    public void addListener(BatteryLevelChangedListener listener) {
        listeners.registerContent(listener);
    }

    public void removeListener(BatteryLevelChangedListener listener) {
        listeners.unregisterContent(listener);
    }

    /**
     * Both ints are handed unchanged and in the same order to handleLevelChanged.
     */
    public void dispatchLevelChanged(int level, int lastLevel) {
        Logger.info("RR_PLACEMENT", "BatteryLevelChangedPlacement processValidContent()");
        Iterator<BatteryLevelChangedListener> iterator = listeners.selectContents(priorityMap).contents.iterator();
        while (iterator.hasNext()) {
            BatteryLevelChangedListener listener = iterator.next();
            // Stops at the first listener that claims the change.
            if (listener.handleLevelChanged(level, lastLevel)) {
                break;
            }
        }

    }

}
