package com.cyroza.engine.util;

import android.util.Log;

import java.util.Arrays;

/**
 * The engine's log. Calls pass either a message, or a tag then a format and its arguments
 * (String.format), or a tag, a message and a Throwable.
 */
public final class Logger {
    private static final String TAG = "AvEngine";

    private Logger() {
    }

    static String format(String first, Object... args) {
        if (args == null || args.length == 0) {
            return first;
        }
        if (args[0] instanceof String) {
            String pattern = (String) args[0];
            Object[] rest = Arrays.copyOfRange(args, 1, args.length);
            return first + ": " + (rest.length == 0 ? pattern : safeFormat(pattern, rest));
        }
        return safeFormat(first, args);
    }

    private static String safeFormat(String pattern, Object[] args) {
        try {
            return String.format(pattern, args);
        } catch (RuntimeException e) {
            return pattern + " " + Arrays.toString(args);
        }
    }

    private static Throwable throwableOf(Object... args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }

    public static void log(String first, Object... args) {
        Log.d(TAG, format(first, args));
    }

    public static void logFormat(String first, Object... args) {
        log(first, args);
    }

    public static void logMessage(String message) {
        log(message);
    }

    public static void debug(String first, Object... args) {
        Log.d(TAG, format(first, args));
    }

    public static void info(String first, Object... args) {
        Log.i(TAG, format(first, args));
    }

    public static void warn(String first, Object... args) {
        Log.w(TAG, format(first, args));
    }

    public static void error(String first, Object... args) {
        Log.e(TAG, format(first, args), throwableOf(args));
    }
}
