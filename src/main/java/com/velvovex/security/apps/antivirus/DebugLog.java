package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * The app's log as the remote config code uses it: BaseLog plus events, verbose lines and errors
 * reported with the context they happened in.
 */
public class DebugLog extends BaseLog {
    private static final String TAG = "DebugLog";

    /**
     * Whether debug logging is on, read when the class loads.
     */
    public static boolean debugEnabled = isDebugging();
    public static boolean enabled = debugEnabled;
    public static boolean isEnabled = debugEnabled;
    public static boolean verboseEnabled = debugEnabled;

    public static void logEvent(String msg) {
        log(TAG, "event: " + msg);
    }

    public static void logVerbose(String msg) {
        log(TAG, msg);
    }

    public static void logWarn(Context context, String msg) {
        warn(TAG, msg);
    }

    public static void logError(Context context, String msg) {
        error(TAG, msg);
    }

    public static void reportError(Context context, String msg) {
        error(TAG, msg);
    }

    /**
     * Reports msg as an error when the condition does not hold.
     */
    public static void reportErrorIfFalse(Context context, boolean condition, String msg) {
        if (!condition) {
            error(TAG, msg);
        }
    }
}
