package com.velvovex.security.apps.antivirus;

import java.util.Arrays;

/**
 * Hash codes built from several values.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static int hash(Object[] values) {
        return Arrays.hashCode(values);
    }
}
