package com.cyroza.engine.security;

/** Whether an engine update runs in this process. */
public final class UpdateState {
    private static volatile boolean updating;

    private UpdateState() {
    }

    public static void begin() {
        updating = true;
    }

    public static void end() {
        updating = false;
    }

    public static boolean isUpdating() {
        return updating;
    }
}
