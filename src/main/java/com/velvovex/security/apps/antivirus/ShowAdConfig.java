package com.velvovex.security.apps.antivirus;

import java.util.Map;

/**
 * The config of one vendor of an express-ad placement: the base ad config, and by how much an
 * ad's CPM must beat the shown one's to take its place (preemption ratio, 1 = any higher CPM).
 */
public class ShowAdConfig extends AdConfig {
    private float preemptionRatio = 1.0f;
    private PreemptionRange adSize;

    /** The ad size is the placement's, which its common config (an express SizeConfig) holds. */
    public static ShowAdConfig create(Map<String, ?> map, String placementName, AdPlacementConfig.VendorCommonConfig common) {
        return createVendorConfig(map, placementName,
                common instanceof ExpressAdConfig.SizeConfig ? ((ExpressAdConfig.SizeConfig) common).getSize() : null, common);
    }

    /** A vendor's config with the ad size given, as a mediating adapter makes for each vendor it mediates. */
    public static ShowAdConfig createVendorConfig(Map<String, ?> map, String placementName, PreemptionRange adSize,
                                                  AdPlacementConfig.VendorCommonConfig common) {
        ShowAdConfig config = new ShowAdConfig();
        populateBuilder(new Builder(config), map, placementName, common);
        config.preemptionRatio = ConfigParser.getFloat(map, 1.0f, "preemptionRatio");
        config.adSize = adSize;
        return config;
    }

    public PreemptionRange getAdSize() {
        return adSize;
    }

    public float getPreemptionRatio() {
        return preemptionRatio;
    }

    /**
     * The width and height an express ad is laid out at.
     */
    public static class PreemptionRange {
        private final int width;
        private final int height;

        public PreemptionRange(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * How often the ad's flash button animates: whether at all, whether only while shown, how
     * many times (-1 without end) and how long apart.
     */
    public static class FrequencyOptions {
        private boolean enabled;
        private boolean skipWhenHidden;
        private int maxCount;
        private int timeoutMillis;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setSkipWhenHidden(boolean skipWhenHidden) {
            this.skipWhenHidden = skipWhenHidden;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setTimeoutMillis(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }
    }
}
