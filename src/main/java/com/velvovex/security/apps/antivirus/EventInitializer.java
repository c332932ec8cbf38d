package com.velvovex.security.apps.antivirus;

/**
 * Starts event recording: EventTracker gets the uploader that stores events and sends them.
 */
public final class EventInitializer {

    private EventInitializer() {
    }

    public static void init() {
        EventTracker.getInstance().init(AppContext.getAppContext());
    }
}
