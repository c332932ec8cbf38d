/*
 * Turns one placement's express-ad config map into typed settings that the view showing these ads
 * reads. create returns null for a null or empty map. Otherwise it builds the object through the
 * base class, which this class hooks by overriding createVendorCommonConfig, createPoolConfig and
 * parse. parse lets the base class go first, then reads auto-refresh, custom UI asset paths,
 * switch animation style, image compression and the enable flag. SizeConfig supplies the
 * vendor-wide ad size, defaulting to 300 by 250, plus flash button options, while
 * ShowPreemptionConfig adds a "showPreemption" switch to the pool settings and builds each ad item
 * as a ShowAdConfig.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class ExpressAdConfig extends AdPlacementConfig {
    public static class SizeConfig extends AdPlacementConfig.VendorCommonConfig {
        public SizeConfig(Map<String, ?> map, int defaultWidth, int defaultHeight) {
            super(map);
            // Without a "size" map, both defaults stand unchanged.
            Map sizeMap = ConfigParser.getMap(map, "size");
            if (sizeMap != null) {
                {
                    int w = ConfigParser.getInt(sizeMap, defaultWidth, new String[]{"width"});
                    // A negative width falls back to the default, so width -1 with default 300
                    // keeps 300, while 0 is accepted as given; height below follows the same rule.
                    defaultWidth = w < 0 ? defaultWidth : w;
                }
                {
                    int h = ConfigParser.getInt(sizeMap, defaultHeight, new String[]{"height"});
                    defaultHeight = h < 0 ? defaultHeight : h;
                }
            }
            this.sizeConfig = new ShowAdConfig.PreemptionRange(defaultWidth, defaultHeight);
            // When keys are absent the flash button uses these defaults: enable true, needBubble
            // false, animationCount -1 and animationInterval 1000.
            Map flashButtonMap = ConfigParser.getMap(map, "flashButton");
            this.flashButtonConfig = new ShowAdConfig.FrequencyOptions();
            this.flashButtonConfig.setEnabled(ConfigParser.getBoolean(flashButtonMap, true, new String[]{"enable"}));
            this.flashButtonConfig.setSkipWhenHidden(ConfigParser.getBoolean(flashButtonMap, false, new String[]{"needBubble"}));
            this.flashButtonConfig.setMaxCount(ConfigParser.getInt(flashButtonMap, -1, new String[]{"animationCount"}));
            this.flashButtonConfig.setTimeoutMillis(ConfigParser.getInt(flashButtonMap, 1000, new String[]{"animationInterval"}));
        }

        private ShowAdConfig.PreemptionRange sizeConfig;
        private ShowAdConfig.FrequencyOptions flashButtonConfig;

        public ShowAdConfig.PreemptionRange getSize() {
            return this.sizeConfig;
        }

        public ShowAdConfig.FrequencyOptions getFlashButton() {
            return this.flashButtonConfig;
        }
    }

    public static class CustomUiConfig {
        final UiAssets uiAssets;

        private CustomUiConfig(Map<String, ?> configMap) {
            // A non-empty "default" path under "customUiRemoteUrl" takes priority; only when it is
            // empty are the "small", "normal" and "large" entries read, each falling back to an
            // empty string.
            String defaultLayout = ConfigParser.getString(configMap, "", new String[]{"customUiRemoteUrl", "default"});
            if (!TextUtils.isEmpty(defaultLayout)) {
                uiAssets = new UiAssets(defaultLayout);
            } else {
                String smallLayout = ConfigParser.getString(configMap, "", new String[]{"customUiRemoteUrl", "small"});
                String normalLayout = ConfigParser.getString(configMap, "", new String[]{"customUiRemoteUrl", "normal"});
                String largeLayout = ConfigParser.getString(configMap, "", new String[]{"customUiRemoteUrl", "large"});
                uiAssets = new UiAssets(smallLayout, normalLayout, largeLayout);
            }
        }

        public String getUiAssetsPath(Context context) {
            return uiAssets.getPath(context);
        }
    }

    public static class AutoRefreshConfig {
        final boolean enabled;
        final int intervalSeconds;

        static AutoRefreshConfig parse(Map<String, ?> map) {
            return new AutoRefreshConfig(map);
        }

        /**
         * These defaults apply when "autoRefresh" lacks a key: refresh is off and the interval is
         * 10, which the view treats as seconds and turns into 10000 ms.
         */
        private final boolean defaultEnabled = false;
        private final int defaultInterval = 10;

        private AutoRefreshConfig(Map<String, ?> map) {
            enabled = ConfigParser.getBoolean(map, defaultEnabled, new String[]{"enable"});
            intervalSeconds = ConfigParser.getInt(map, defaultInterval, new String[]{"interval"});
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getIntervalSeconds() {
            return intervalSeconds;
        }
    }

    /**
     * Pool settings that add a preemption switch read from the "showPreemption" map; the view
     * casts the pool config to this class to decide whether to listen for inventory changes.
     */
    public class ShowPreemptionConfig extends AdPlacementConfig.PoolConfig {
        private PreemptionSwitch preemptSwitch;

        public class PreemptionSwitch {
            private boolean enabled = false;

            PreemptionSwitch(Map<String, ?> map) {
                // Preemption stays off unless "enable" is present and true.
                enabled = ConfigParser.getBoolean(map, enabled, new String[]{"enable"});
            }

            public boolean isEnabled() {
                return enabled;
            }
        }

        @NonNull
        public PreemptionSwitch getPreemptSwitch() {
            return preemptSwitch;
        }

        @Override
        protected void parse(Map<String, ?> map, String placementName, VendorCommonConfig adSettingsOptions) {
            // The switch is assigned before delegating, so it is already set when the base parse
            // runs.
            preemptSwitch = new PreemptionSwitch(ConfigParser.getMap(map, "showPreemption"));
            super.parse(map, placementName, adSettingsOptions);
        }

        @Override
        protected AdConfig createAdItem(Map<String, ?> map, String placementName, VendorCommonConfig adSettingsOptions) {
            return ShowAdConfig.create(map, placementName, adSettingsOptions);
        }

        protected ShowPreemptionConfig(Map<String, ?> map, String placementName, VendorCommonConfig adSettingsOptions) {
            super(map, placementName, adSettingsOptions);
        }
    }

    private boolean needCompressImage;
    private boolean disabled;
    @NonNull
    AutoRefreshConfig getRefreshConfig() {
        return refreshConfig;
    }

    private AutoRefreshConfig refreshConfig;
    private CustomUiConfig customUiConfig;
    private String switchAnimationStyle;
    private final String switchStyle = "SwitchStyle1";

    protected ExpressAdConfig(String placementName, Map<String, ?> configMap) {
        super(placementName, configMap);
    }

    public static ExpressAdConfig create(String placementName, Map<String, ?> configMap) {
        if (configMap == null || configMap.size() == 0) {
            return null;
        }
        return new ExpressAdConfig(placementName, configMap);
    }

    @Override
    protected VendorCommonConfig createVendorCommonConfig(Map<String, ?> configMap) {
        // 300 by 250 is the size used when the "size" map gives none, or gives a negative value.
        return new SizeConfig(configMap, 300, 250);
    }

    @Override
    protected PoolConfig createPoolConfig(String vendorName, Map<String, ?> configMap, VendorCommonConfig adSettingsOptions) {
        // The view casts getPoolConfig's result to ShowPreemptionConfig, which relies on this hook
        // building that type.
        return new ShowPreemptionConfig(configMap, vendorName, adSettingsOptions);
    }

    @Override
    protected void parse(String placementName, Map<String, ?> configMap) {
        // Base parsing runs first; the fields below are read afterwards from the same map.
        super.parse(placementName, configMap);
        refreshConfig = AutoRefreshConfig.parse(ConfigParser.getMap(configMap, "autoRefresh"));
        customUiConfig = new CustomUiConfig(configMap);
        // Falls back to "SwitchStyle1" when the key is missing.
        switchAnimationStyle = ConfigParser.getString(configMap, switchStyle, new String[]{"switchAnimationStyle"});
        needCompressImage = ConfigParser.getBoolean(configMap, false, new String[]{"needCompressImage"});
        // A missing "enable" key counts as enabled, so only an explicit false disables the
        // placement.
        disabled = !ConfigParser.getBoolean(configMap, true, new String[]{"enable"});
    }

    /**
     * A placement whose config turns it off ("enable": false).
     */
    public boolean isDisabled() {
        return disabled;
    }

    @NonNull
    public CustomUiConfig getCustomUiConfig() {
        return customUiConfig;
    }

    String getSwitchAnimationStyle() {
        return switchAnimationStyle;
    }

    boolean needCompressImage() {
        return needCompressImage;
    }
}
