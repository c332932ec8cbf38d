package com.velvovex.security.apps.antivirus;

import android.view.View;

/**
 * Shows and hides the out-of-app banner through ExternalBannerController.
 */
public class FloatingBannerManager {

    private static final FloatingBannerManager INSTANCE = new FloatingBannerManager();

    public static FloatingBannerManager getInstance() {
        return INSTANCE;
    }

    public void showBanner(View view) {
        ExternalBannerController.getInstance().showBanner(view);
    }

    public void hideBanner() {
        ExternalBannerController.getInstance().hideBanner();
    }
}
