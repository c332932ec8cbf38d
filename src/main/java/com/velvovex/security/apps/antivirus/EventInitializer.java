package com.velvovex.security.apps.antivirus;

/**
 * Starts event recording once: EventTracker gets the uploader that stores events and sends them.
 * The app's start (RemoteConfig.loadConfig) calls it first; the home's later call finds it done.
 */
public final class EventInitializer {

    private static boolean started;

    private EventInitializer() {
    }

    public static synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        EventTracker.getInstance().init(AppContext.getAppContext());
    }
}
