/*
 * Defines the permission name strings for the antivirus package as constants, grouped in a nested
 * class so callers refer to them without creating any instance.
 */
package com.velvovex.security.apps.antivirus;

public final class PermissionConstants {

    /**
     * Each string is a compile-time constant copied into callers when they compile, so changing a
     * value requires recompiling every class that uses it.
     */
    public static final class Permissions {
        public static final String FRAMEWORK_SECURITY = "com.velvovex.security.apps.antivirus.permission.FRAMEWORK_SECURITY";
        public static final String GOLDENEYE_SECURITY = "com.velvovex.security.apps.antivirus.permission.GOLDENEYE_SECURITY";
        public static final String C2D_MESSAGE = "com.velvovex.security.apps.antivirus.permission.C2D_MESSAGE";
        public static final String ANTI_VIRUS = "com.velvovex.security.apps.antivirus.permission.ANTI_VIRUS";
    }

}
