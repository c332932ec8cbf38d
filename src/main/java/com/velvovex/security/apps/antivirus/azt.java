package com.velvovex.security.apps.antivirus;

/**
 * Thrown when Google Play services are not on the device.
 */
public class azt extends Exception {
    public azt(String message) {
        super(message);
    }
}
