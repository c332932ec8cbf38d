package com.velvovex.security.apps.antivirus;

/**
 * Starts the autopilot topic config: it is loaded, then fetched from the config server.
 */
public final class TopicInitializer {

    private TopicInitializer() {
    }

    public static void init() {
        AutopilotConfigManager.getInstance().start(AppContext.getAppContext());
    }
}
