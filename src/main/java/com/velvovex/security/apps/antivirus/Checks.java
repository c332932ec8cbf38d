package com.velvovex.security.apps.antivirus;

/**
 * Checks that throw with the given message on a bad value or state.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    public static void checkArgument(boolean condition, Object message) {
        ArgumentChecks.checkArgument(condition, message);
    }

    public static void checkState(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
