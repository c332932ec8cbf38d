package com.cyroza.engine.core;

/** Process-wide initialisation state of the SDK; level -1 until an init succeeds. */
public final class EnvConfig {
    private static volatile int envLevel = -1;
    private static volatile String envName = "release";

    private EnvConfig() {
    }

    public static boolean isEnabled() {
        return envLevel >= 0;
    }

    public static String getEnvName() {
        return envName;
    }

    public static int getEnvLevel() {
        return envLevel;
    }

    public static void setEnvLevel(int level) {
        envLevel = level;
    }
}
