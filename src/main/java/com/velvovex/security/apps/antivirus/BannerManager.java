package com.velvovex.security.apps.antivirus;

/**
 * The external banner under another name; ExternalBannerController shows and hides it.
 */
public class BannerManager {

    public static ExternalBannerController getInstance() {
        return ExternalBannerController.getInstance();
    }
}
