package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Total and used RAM of the device, in bytes, as the activity manager reports them.
 */
public final class MemoryStatus {
    private MemoryStatus() {
    }

    private static ActivityManager.MemoryInfo readMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory() {
        return readMemoryInfo().totalMem;
    }

    public static long getUsedMemory() {
        ActivityManager.MemoryInfo info = readMemoryInfo();
        return Math.max(0, info.totalMem - info.availMem);
    }
}
