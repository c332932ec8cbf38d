package com.velvovex.security.apps.antivirus;

import java.util.Map;

/**
 * Placement settings whose ads have a fixed size.
 */
public class ConfigFactory {

    /**
     * The vendor settings of a placement, with the size its ads are shown at.
     */
    public static class SizedVendorConfig extends AdPlacementConfig.VendorCommonConfig {
        private final int width;
        private final int height;

        public SizedVendorConfig(Map<String, ?> config, int width, int height) {
            super(config);
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
