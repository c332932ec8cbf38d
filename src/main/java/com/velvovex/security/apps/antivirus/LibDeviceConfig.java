package com.velvovex.security.apps.antivirus;

/**
 * Switches of the device library. The sync account that keeps the app's process alive is off
 * unless the app turns it on.
 */
public final class LibDeviceConfig {

    public static boolean syncAccountEnabled;

    private LibDeviceConfig() {
    }
}
