// Stand-in for the reward-video ad factory (an ad service is not rebuilt): it hands out loaders that never receive an ad.
package com.velvovex.security.apps.antivirus;

import android.app.Application;

public class RewardAdLoaderFactory {

    private static final RewardAdLoaderFactory INSTANCE = new RewardAdLoaderFactory();

    public static RewardAdLoaderFactory getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public static RewardAdLoader create(String placement) {
        return new RewardAdLoader(placement);
    }
}
