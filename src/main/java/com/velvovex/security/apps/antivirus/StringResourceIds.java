package com.velvovex.security.apps.antivirus;

/**
 * String resources that menus name through a lookup.
 */
public final class StringResourceIds {

    private StringResourceIds() {
    }

    /** The notification organizer's own name, the title of the drawer's organizer row. */
    public static int getAppNameResId() {
        return R.string.e_;
    }
}
