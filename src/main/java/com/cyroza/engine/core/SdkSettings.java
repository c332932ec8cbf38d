package com.cyroza.engine.core;

/**
 * Process-wide SDK settings. The so mode tells how the native engine is reached: 1 unpacks it
 * from assets, 2 loads it by library name (the mode this build uses).
 */
public final class SdkSettings {
    private static final String VERSION = "2.0.0";
    private static volatile String appKey;
    private static volatile boolean debugMode;

    private SdkSettings() {
    }

    public static int getSoMode() {
        return 2;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
