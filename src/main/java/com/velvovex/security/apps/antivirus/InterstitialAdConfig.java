/*
 * Interstitial variant of the placement config. It builds its vendor-common settings with a fixed
 * 320 by 480 size and its pool items through AdItemFactory, both through factory hooks the
 * superclass calls while parsing. As with the base create, a missing or empty map gives null.
 */
package com.velvovex.security.apps.antivirus;

import java.util.Map;

public class InterstitialAdConfig extends AdPlacementConfig {

    private final int width;
    private final int height;

    protected InterstitialAdConfig(String placementName, Map<String, ?> config) {
        super(placementName, config);
        width = 320;
        height = 480;
    }

    public static InterstitialAdConfig create(String placementName, Map<String, ?> map) {
        if (map == null || map.size() == 0) {
            return null;
        }

        return new InterstitialAdConfig(placementName, map);
    }

    @Override
    protected VendorCommonConfig createVendorCommonConfig(Map<String, ?> config) {
        // Called from the super constructor, before width and height are set
        return new ConfigFactory.SizedVendorConfig(config, 320, 480);
    }

    @Override
    protected PoolConfig createPoolConfig(String placementName, Map<String, ?> config, VendorCommonConfig commonConfig) {
        return new InterstitialPoolConfig (config, placementName, commonConfig);
    }

    /**
     * Inner class, so each pool belongs to an enclosing config; it only changes how single ad
     * items are built.
     */
    public class InterstitialPoolConfig extends PoolConfig {

        protected InterstitialPoolConfig(Map<String, ?> map, String placementName, VendorCommonConfig commonConfig) {
            super(map, placementName, commonConfig);
        }

        @Override
        protected AdConfig createAdItem(Map<String, ?> config, String placementName, VendorCommonConfig vendorCommon) {
            return AdItemFactory.create(config, placementName, vendorCommon);
        }
    }
}
