// Stand-in for an analytics SDK's entry point, named for what it does as its one use does not show which SDK it is: it keeps the custom events it is given on the device, sending none.
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomEventTracker {
    private static final CustomEventTracker INSTANCE = new CustomEventTracker();

    private final List<CustomEvent> events = Collections.synchronizedList(new ArrayList<CustomEvent>());

    /** The shared instance. */
    public static CustomEventTracker getInstance() {
        return INSTANCE;
    }

    /** Logs a custom event. */
    public void logEvent(CustomEvent event) {
        events.add(event);
    }
}
