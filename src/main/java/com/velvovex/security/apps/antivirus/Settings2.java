package com.velvovex.security.apps.antivirus;

/**
 * Settings of the ad SDK: how many loaded ads each placement may keep (default 1).
 */
public class Settings2 {

    private static final Settings2 INSTANCE = new Settings2();
    private static int cacheSize = 1;

    public static Settings2 getInstance() {
        return INSTANCE;
    }

    public static void setCacheSize(int size) {
        cacheSize = size;
    }

    public static int getCacheSize() {
        return cacheSize;
    }
}
