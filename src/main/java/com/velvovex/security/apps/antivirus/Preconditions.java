package com.velvovex.security.apps.antivirus;

/**
 * Checks of a method's arguments.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T value) {
        return ArgumentChecks.checkNotNull(value);
    }

    public static void checkArgument(boolean condition, Object message) {
        ArgumentChecks.checkArgument(condition, message);
    }
}
