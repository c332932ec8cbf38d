package com.velvovex.security.apps.antivirus;

/**
 * Resources of the design support library that the app bar helpers use.
 */
public final class DesignR {

    private DesignR() {
    }

    public static final class integer {
        public static final int app_bar_elevation_anim_duration = android.support.design.R.integer.app_bar_elevation_anim_duration;
    }

    public static final class attr {
        public static final int state_collapsible = android.support.design.R.attr.state_collapsible;
        public static final int state_collapsed = android.support.design.R.attr.state_collapsed;
    }
}
