package com.velvovex.security.apps.antivirus;

/**
 * Thrown when Google Play services are on the device but need the user to repair them.
 */
public class azu extends Exception {
    public azu(String message) {
        super(message);
    }
}
