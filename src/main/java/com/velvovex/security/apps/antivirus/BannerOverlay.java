package com.velvovex.security.apps.antivirus;

/**
 * The out-of-app banner is shown and hidden by ExternalBannerController; this name hands it out.
 */
public class BannerOverlay {

    public static ExternalBannerController getInstance() {
        return ExternalBannerController.getInstance();
    }
}
