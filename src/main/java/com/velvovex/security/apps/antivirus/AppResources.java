/*
 * Holds fixed integer resource identifiers, one XML resource and two strings, as constants in
 * nested classes grouped by resource kind.
 */
package com.velvovex.security.apps.antivirus;

/**
 * This class mimics R.
 */
public final class AppResources {
    public static final class XmlResources {
        public static final int accessibility_service_config = 2131165184;
    }

    public static final class StringResources {
        public static final int app_name = 2131297486;
        public static final int accessibility_service_description = 2131296327;
    }
}
