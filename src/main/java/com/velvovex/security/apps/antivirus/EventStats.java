package com.velvovex.security.apps.antivirus;

/**
 * Records a named app event with EventTracker, under the test cases it counts for.
 */
public final class EventStats {

    private EventStats() {
    }

    public static void record(String eventName) {
        EventTracker.getInstance().logEventWithCases(AppContext.getAppContext(), eventName, null);
    }
}
