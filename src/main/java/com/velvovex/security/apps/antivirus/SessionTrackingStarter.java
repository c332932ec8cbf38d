package com.velvovex.security.apps.antivirus;

import android.app.Application;

/**
 * Turns on the session events of the app: the activities report their starts and stops
 * (SessionTracker), and the session provider broadcasts the session's start and end.
 */
public class SessionTrackingStarter {

    public static void start(Application application) {
        SessionTracker.setTracking(true);
    }
}
