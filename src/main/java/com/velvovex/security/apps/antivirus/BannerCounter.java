package com.velvovex.security.apps.antivirus;

/**
 * Counts the external banners sent and clicked; ExternalBanner keeps the counts.
 */
public class BannerCounter extends ExternalBanner {

    public static void handleSendAction() {
        handleSendAction3();
    }

    public static void handleClickAction() {
        handleClickAction3();
    }
}
