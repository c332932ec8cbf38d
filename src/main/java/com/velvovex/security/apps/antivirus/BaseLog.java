package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The app's log. Messages go to android.util.Log only while debugging, that is while the app is
 * built debuggable. Logger, Logger2, AdAdapterLog, DebugLog and AppLog are the same log under other
 * names.
 */
public class BaseLog {
    private static final String DEFAULT_TAG = "Security";

    private static Boolean debugging;

    /**
     * True when the application is debuggable. Read once, from the first call that has an
     * application context.
     */
    public static boolean isDebugging() {
        if (debugging == null) {
            Context context = AppContext.getAppContext();
            if (context == null) {
                return false;
            }
            ApplicationInfo info = context.getApplicationInfo();
            debugging = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debugging;
    }

    public static boolean isDebug() {
        return isDebugging();
    }

    public static boolean isDebugMode() {
        return isDebugging();
    }

    public static boolean isDebugEnabled() {
        return isDebugging();
    }

    public static boolean isDebugBuild() {
        return isDebugging();
    }

    public static boolean isEnabled() {
        return isDebugging();
    }

    public static boolean isLoggable() {
        return isDebugging();
    }

    public static boolean isVerbose() {
        return isDebugging();
    }

    public static boolean logState() {
        return isDebugging();
    }

    private static void write(int priority, String tag, String msg) {
        if (isDebugging()) {
            Log.println(priority, tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logDebug(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String msg) {
        write(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(String msg) {
        write(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String msg) {
        write(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        write(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logError(String msg) {
        write(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }
}
