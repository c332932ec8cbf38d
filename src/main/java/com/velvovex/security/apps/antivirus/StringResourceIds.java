package com.velvovex.security.apps.antivirus;

/**
 * String resources that menus name through a lookup.
 */
public final class StringResourceIds {

    private StringResourceIds() {
    }

    public static int getAppNameResId() {
        return R.string.app_name;
    }
}
