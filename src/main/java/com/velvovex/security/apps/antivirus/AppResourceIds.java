/*
 * Integer constants naming the app's string and XML resources, grouped by resource type for code
 * that refers to them.
 */
package com.velvovex.security.apps.antivirus;

public final class AppResourceIds {

    public static final class StringResourceIds {

        public static final int accessibility_service_description = 2131296327;
        public static final int app_name = 2131297486;
    }

    public static final class XmlResourceIds {

        public static final int accessibility_service_config = 2131165184;
    }
}
