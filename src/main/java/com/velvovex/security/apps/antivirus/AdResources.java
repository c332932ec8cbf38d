package com.velvovex.security.apps.antivirus;

/**
 * Resources of the banner ad container.
 */
public final class AdResources {

    public static final class layout {
        public static final int item_yeahmobi_ad = R.layout.item_yeahmobi_ad;
    }

    public static final class id {
        public static final int banner_view = R.id.banner_view;
    }
}
