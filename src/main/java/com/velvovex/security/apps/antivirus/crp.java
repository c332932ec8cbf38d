package com.velvovex.security.apps.antivirus;

/**
 * Thrown for JSON text or values that can't be read.
 */
public class crp extends RuntimeException {

    public crp(String message, Throwable cause) {
        super(message, cause);
    }
}
