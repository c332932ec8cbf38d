package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory (RAM) in bytes.
 */
public class MemoryUtils {

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    public static long getAvailableMemory() {
        return memoryInfo().availMem;
    }

    public static long getFreeMemory() {
        return getAvailableMemory();
    }
}
