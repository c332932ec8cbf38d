package com.velvovex.security.apps.antivirus;

/**
 * Settings of the ad SDK: how many loaded ads each placement may keep (default 1).
 */
public class AdCacheSettings {

    private static final AdCacheSettings INSTANCE = new AdCacheSettings();
    private static int cacheSize = 1;

    public static AdCacheSettings getInstance() {
        return INSTANCE;
    }

    public static void setCacheSize(int size) {
        cacheSize = size;
    }

    public static int getCacheSize() {
        return cacheSize;
    }
}
