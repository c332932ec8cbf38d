// Stand-in for the analytics SDK's entry point under its shrunk name amp: it keeps the custom events it is given on the device, sending none.
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class amp {
    private static final amp INSTANCE = new amp();

    private final List<anb> events = Collections.synchronizedList(new ArrayList<anb>());

    /** The shared instance. */
    public static amp c() {
        return INSTANCE;
    }

    /** Logs a custom event. */
    public void a(anb event) {
        events.add(event);
    }
}
