/*
 * Fixed build settings: a release build with debugging off, an empty flavor, and version code 3
 * named 1.0.0.
 */
package com.velvovex.security.apps.antivirus;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tormerio.iap";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.0.0";
}
