// Stand-in for the reward-video ad factory (an ad service is not rebuilt): it hands out loaders that never receive an ad.
package com.velvovex.security.apps.antivirus;

import android.app.Application;

public class AdLoaderFactory2 {

    private static final AdLoaderFactory2 INSTANCE = new AdLoaderFactory2();

    public static AdLoaderFactory2 getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public static RewardAdLoader create(String placement) {
        return new RewardAdLoader(placement);
    }
}
