package com.velvovex.security.apps.antivirus;

/**
 * Throws NullPointerException for a null value.
 */
public final class NullChecks {

    private NullChecks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
