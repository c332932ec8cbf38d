/*
 * Gates logging for the autopilot code. Every log method funnels into print, which writes to
 * android.util.Log only after setEnabled(true), so output is off by default. The single-argument
 * variants log with a null tag. setDebugConfig works separately: it packs three flags into a
 * Bundle and sends them through ProviderHelper.callWithRetry to the AutopilotProvider content URI.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import net.vallara.autopilot.core.AutopilotProvider;

public class AutopilotLog {
    /**
     * Static, so one setEnabled call switches logging for every caller in the process.
     */
    private static boolean enabled = false;

    public static void logVerbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void logError(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void logVerbose(String msg) {
        print(Log.VERBOSE, null, msg);
    }

    public static void logDebug(String msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void logInfo(String msg) {
        print(Log.INFO, null, msg);
    }

    public static void logWarn(String msg) {
        print(Log.WARN, null, msg);
    }

    public static void logError(String msg) {
        print(Log.ERROR, null, msg);
    }

    public static void setEnabled(boolean enabled) {
        AutopilotLog.enabled = enabled;
    }

    private static void print(int priority, String tag, String msg) {
        if (enabled) {
            Log.println(priority, tag, msg);
        }
    }

    public static void setDebugConfig(Context context, boolean enableLog,
                                      boolean enableJsonFormat, boolean crashInDebug) {
        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_KEY_ENABLE_LOG", enableLog);
        extras.putBoolean("EXTRA_KEY_ENABLE_JSON_FORMAT", enableJsonFormat);
        extras.putBoolean("EXTRA_KEY_CRASH_IN_DEBUG", crashInDebug);
        // The returned Bundle is discarded, so a null or failed reply goes unnoticed here.
        ProviderHelper.callWithRetry(context, AutopilotProvider.getContentUri(context), "CALL_SET_DEBUG_CONFIG", null, extras);
    }
}
