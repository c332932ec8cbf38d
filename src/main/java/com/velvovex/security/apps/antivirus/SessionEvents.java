package com.velvovex.security.apps.antivirus;

/**
 * Hands a session start on to the in-process observers of "hs.app.session.SESSION_START".
 */
public class SessionEvents {

    public static void onSessionStart() {
        EventBus.post(FrameworkConstants.SESSION_START_ACTION);
    }
}
