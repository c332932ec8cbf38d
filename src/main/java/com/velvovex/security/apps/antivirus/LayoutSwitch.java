/*
 * Chooses between compact and regular card layouts; isCompactLayout returns false, so callers use
 * the regular layout.
 */
package com.velvovex.security.apps.antivirus;

public class LayoutSwitch {
    public static boolean isCompactLayout() {
        return false;
    }
}
