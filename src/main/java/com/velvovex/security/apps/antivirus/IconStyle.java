/*
 * True when the remote topic value for icon_type equals "percentage", the same string passed as
 * the lookup's third argument.
 */
package com.velvovex.security.apps.antivirus;

public class IconStyle {
    private static final String ICON_TYPE_KEY = "icon_type";
    private static final String PERCENTAGE_VALUE = "percentage";

    public static boolean isPercentageIcon() {
        return PERCENTAGE_VALUE.equals(RemoteTopicConfig.getString("topic-1527043639578-271", ICON_TYPE_KEY, PERCENTAGE_VALUE));
    }
}
