package com.velvovex.security.apps.antivirus;

/**
 * Resources of the design support library: e holds its colours.
 */
public final class dc {

    private dc() {
    }

    public static final class e {
        public static final int design_fab_shadow_start_color = android.support.design.R.color.design_fab_shadow_start_color;
        public static final int design_fab_shadow_mid_color = android.support.design.R.color.design_fab_shadow_mid_color;
        public static final int design_fab_shadow_end_color = android.support.design.R.color.design_fab_shadow_end_color;
    }
}
