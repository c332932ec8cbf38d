package com.velvovex.security.apps.antivirus;

/**
 * Resources of the full-screen native ad, and the keys of the bundled config files.
 */
public final class Endpoints {

    /** The config files read at start: the app config and the ad config. */
    public enum EndpointKey {
        app,
        adconfig
    }

    public static final class layout {
        public static final int activity_native_full_ads = R.layout.activity_native_full_ads;
        public static final int native_full_ad = R.layout.native_full_ad;
    }

    public static final class id {
        public static final int root_view = R.id.root_view;
        public static final int close_btn = R.id.close_btn;
        public static final int ad_title = R.id.ad_title;
        public static final int ad_subtitle = R.id.ad_subtitle;
        public static final int ad_body = R.id.ad_body;
        public static final int ad_action = R.id.ad_action;
        public static final int ad_choice = R.id.ad_choice;
        public static final int ad_arrow = R.id.ad_arrow;
        public static final int above_action_fill_view = R.id.above_action_fill_view;
    }
}
