/*
 * Stops a running app described by an HSAppMemory by escalating steps: it asks ActivityManager to
 * kill the package's background processes, on devices before Lollipop it also reflectively calls
 * the hidden forceStopPackage, then kills each nonzero pid stored in the info.
 */
package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.lang.reflect.Method;

/**
 * The AppKiller can kill app and clean process that the app running.
 */

public class AppKiller {

    /**
     * Cached ActivityManager, fetched again in killApp if this static initializer left it null.
     */
    static ActivityManager activityManager = (ActivityManager) MainApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

    public static void killApp(HSAppMemory info) {
        if (activityManager == null) {
            activityManager = (ActivityManager) MainApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
        activityManager.killBackgroundProcesses(info.getPackageName());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                Method method = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(activityManager, info.getPackageName());
                }
            } catch (Exception e) {
            }
        }
        try {
            if (info.getPids() != null) {
                for (int processId : info.getPids()) {
                    // A pid of 0 is skipped rather than passed to killProcess.
                    if (processId != 0) {
                        android.os.Process.killProcess(processId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
