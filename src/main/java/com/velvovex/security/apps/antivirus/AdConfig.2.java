package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-source ad configuration, built through Builder or fromMap. build() yields null unless both
 * placement and ids are set.
 */
public class AdConfig implements Cloneable {
    private static final NetworkType DEFAULT_NETWORK_TYPE = NetworkType.ALL;

    /**
     * Bit flags for adContentType. The default 3 is TYPE_APP | TYPE_LINK, meaning both.
     */
    public static final int TYPE_APP = 1;

    public static final int TYPE_LINK = 2;

    /**
     * 广告源cpm
     */
    private float cpm = 0.0f;

    /**
     * 广告类型配置
     */
    private AdapterConfig placement;
    /**
     * 每次加载的数量
     */
    private int countPerLoad = 1;
    /**
     * 是否使用闪屏
     */
    private boolean flashEnable;
    /**
     * 加载数量
     */
    private int loadCount = 1;
    /**
     * 网络类型
     */
    private NetworkType networkType = DEFAULT_NETWORK_TYPE;
    /**
     * 广告ID
     */
    private String[] ids;
    /**
     * 价格系数
     */
    private float priceRatio = 1.0f;
    /**
     * 需要展示的广告类型，取值所有类型按位或的结果
     */
    private int adContentType = 3;
    /**
     * UI样式
     */
    private String uiStyle = "";
    /**
     * 关闭按钮样式
     */
    private String closeButtonStyle = "";

    /**
     * fromMap copies the whole pool config in here as well, on top of any extras put earlier.
     */
    private Map<String, Object> extraParams = new HashMap();

    /**
     * placement名称
     */
    private String placementName = "null";
    /**
     * 针对此广告位的额外标记，可为空
     */
    private String extraTag = "";

    /**
     * AdConfig的构建器
     */
    public static class Builder {
        /**
         * build() returns this same instance, so setter calls made after build() still change the
         * returned config.
         */
        protected final AdConfig config;

        protected Builder(AdConfig config) {
            this.config = config;
        }

        Builder() {
            this(new AdConfig());
        }

        protected Builder(AdConfig config, String placement, String... ids) {
            this(config);
            setPlacement(placement).setIds(ids);
        }

        public Builder(String placement, String... ids) {
            this(new AdConfig(), placement, ids);
        }

        /**
         * Values below 1 are clamped to 1, so 0 or -5 becomes 1. setLoadCount follows the same
         * rule.
         */
        public Builder setCountPerLoad(int countPerLoad) {
            if (countPerLoad < 1) {
                this.config.countPerLoad = 1;
            } else {
                this.config.countPerLoad = countPerLoad;
            }
            return this;
        }

        public Builder setFlashInterval(long flashInterval) {
            this.config.flashInterval = flashInterval;
            return this;
        }

        public Builder setNetworkType(NetworkType networkType) {
            this.config.networkType = networkType;
            return this;
        }

        public Builder setSettings(AdSettingsOptions settings) {
            this.config.settings = settings;
            return this;
        }

        public Builder setPlacement(String placement) {
            this.config.placement = new AdapterConfig(placement);
            return this;
        }

        public Builder putExtra(String key, Object value) {
            this.config.extraParams.put(key, value);
            return this;
        }

        public Builder setIds(String... ids) {
            this.config.ids = ids;
            return this;
        }

        public Builder setSourceMap(Map<String, ?> sourceMap) {
            this.config.sourceMap = sourceMap;
            return this;
        }

        public Builder putAllExtras(Map<String, Object> extraParams) {
            this.config.extraParams.putAll(extraParams);
            return this;
        }

        public Builder setExtraTag(String tag) {
            this.config.extraTag = tag;
            return this;
        }

        /**
         * Negative cpm is clamped to 0.
         */
        public Builder setCpm(float cpm) {
            if (cpm < 0.0f) {
                this.config.cpm = 0.0f;
            } else {
                this.config.cpm = cpm;
            }
            return this;
        }

        public Builder setLoadCount(int loadCount) {
            if (loadCount < 1) {
                this.config.loadCount = 1;
            } else {
                this.config.loadCount = loadCount;
            }
            return this;
        }

        public Builder setUiStyle(String uiStyle) {
            this.config.uiStyle = uiStyle;
            return this;
        }

        /**
         * A negative ratio falls back to 1.0, not 0. Exactly 0 is kept.
         */
        public Builder setPriceRatio(float priceRatio) {
            if (priceRatio < 0.0f) {
                this.config.priceRatio = 1.0f;
            } else {
                this.config.priceRatio = priceRatio;
            }
            return this;
        }

        public Builder setAdContentType(int adContentType) {
            this.config.adContentType = adContentType;
            return this;
        }

        public Builder setCloseButtonStyle(String closeButtonStyle) {
            this.config.closeButtonStyle = closeButtonStyle;
            return this;
        }

        public Builder setFlashCount(int flashCount) {
            this.config.flashCount = flashCount;
            return this;
        }

        public Builder setPlacementName(String placementName) {
            this.config.placementName = placementName;
            return this;
        }

        public Builder setRewardedCoinsMin(int min) {
            this.config.rewardedCoinsMin = min;
            return this;
        }

        public Builder removeExtra(String key) {
            this.config.extraParams.remove(key);
            return this;
        }

        public Builder setRewardedCoinsMax(int max) {
            this.config.rewardedCoinsMax = max;
            return this;
        }

        public boolean hasExtra(String key) {
            return this.config.extraParams.containsKey(key);
        }

        public Builder setFlashEnable(boolean flashEnable) {
            this.config.flashEnable = flashEnable;
            return this;
        }

        /**
         * Neither the no-arg constructor nor fromMap guarantees ids. fromMap returns null when the
         * ids lookup gives null. An empty ids array still passes.
         */
        public AdConfig build() {
            if (this.config.placement != null && this.config.ids != null) {
                return this.config;
            }
            return null;
        }
    }

    public enum NetworkType {
        ALL(0),
        ONLY_WIFI(1),
        ONLY_NOT_WIFI(2);
        /**
         * Keyed by the decimal string of code so config strings can be looked up directly, so "1"
         * maps to ONLY_WIFI.
         */
        private static final HashMap<String, NetworkType> valuesByCode = new HashMap();

        static {
            for (NetworkType type : values()) {
                valuesByCode.put(String.valueOf(type.code), type);
            }
        }

        private int code;

        NetworkType(int code) {
            this.code = code;
        }

        /**
         * Null or unknown codes give ALL. For example, "7" gives ALL.
         */
        public static NetworkType fromCode(String code) {
            NetworkType type = DEFAULT_NETWORK_TYPE;
            if (code != null) {
                NetworkType t = (NetworkType) valuesByCode.get(code);
                if (t != null) {
                    return t;
                }
                return type;
            }
            return type;
        }
    }

    private int flashCount;

    private long flashInterval;

    private AdSettingsOptions settings;

    /**
     * 广告源自己的其他参数配置
     */
    private Map<String, ?> sourceMap;

    /**
     * Fills every builder field from a pool config map, using the listed defaults for absent keys.
     */
    protected static void populateBuilder(Builder builder, Map<String, ?> poolConfig, String placementName, AdSettingsOptions optionsHolder) {
        builder.setSourceMap(poolConfig);
        builder.setPlacement(ConfigParser.getString(poolConfig, "", "adType"));
        builder.setExtraTag(ConfigParser.getString(poolConfig, "", "contentUrl"));
        List ids = ConfigParser.getList(poolConfig, "ids");
        if (ids != null) {
            List<String> s = new ArrayList();
            // Non-String entries in the ids list are dropped. For example, ["a", 5, "b"] becomes
            // ["a", "b"].
            for (Object obj : ids) {
                if (obj instanceof String) {
                    s.add((String) obj);
                }
            }
            String[] idsArr = new String[s.size()];
            s.toArray(idsArr);
            builder.setIds(idsArr);
        }
        builder.setCpm(ConfigParser.getFloat(poolConfig, 0.0f, "cpmInfo", "Others", "cpm"));
        builder.setCountPerLoad(ConfigParser.getInt(poolConfig, 1, "countPerLoad"));
        builder.setLoadCount(ConfigParser.getInt(poolConfig, 1, "loadCount"));
        builder.setNetworkType(NetworkType.fromCode(ConfigParser.getString(poolConfig, "networkType")));
        builder.setPriceRatio(ConfigParser.getFloat(poolConfig, 1.0f, "priceRatio"));
        builder.setUiStyle(ConfigParser.getString(poolConfig, "", "uiStyle"));
        builder.setCloseButtonStyle(ConfigParser.getString(poolConfig, "", "closeButtonStyle"));
        builder.setPlacementName(placementName);
        builder.setFlashEnable(ConfigParser.getBoolean(poolConfig, false, "flashEnable"));
        // -1 is the default when flashCount is absent. flashInterval below is read as an int,
        // widened to long, and defaults to 1000.
        builder.setFlashCount(ConfigParser.getInt(poolConfig, -1, "flashCount"));
        builder.setFlashInterval((long) ConfigParser.getInt(poolConfig, 1000, "flashInterval"));
        builder.setRewardedCoinsMax(ConfigParser.getInt(poolConfig, 1, "rewardedCoins", "max"));
        builder.setRewardedCoinsMin(ConfigParser.getInt(poolConfig, 1, "rewardedCoins", "min"));
        builder.setSettings(optionsHolder);
        builder.config.extraParams.putAll(poolConfig);
        // Matching ignores case. "app" gives 1 and "link" gives 2. "both", empty and any other
        // value all give 3.
        String adContentTypeName = ConfigParser.getString(poolConfig, "", "adContentType", "adTypeFilter");
        if (adContentTypeName.equalsIgnoreCase("app")) {
            builder.setAdContentType(1);
        } else if (adContentTypeName.equalsIgnoreCase("link")) {
            builder.setAdContentType(2);
        } else if (adContentTypeName.equalsIgnoreCase("both")) {
            builder.setAdContentType(3);
        } else {
            builder.setAdContentType(3);
        }
    }

    public static AdConfig fromMap(Map<String, ?> poolConfig, String placementName, AdSettingsOptions appConfig) {
        Builder builder = new Builder();
        populateBuilder(builder, poolConfig, placementName, appConfig);
        return builder.build();
    }

    public boolean isFlashEnable() {
        return this.flashEnable;
    }

    public int getFlashCount() {
        return this.flashCount;
    }

    public long getFlashInterval() {
        return this.flashInterval;
    }

    /**
     * These delegate to settings, which Builder leaves null unless setSettings was called.
     */
    public PlacementPolicyConfig getShowSetting() {
        return this.settings.getShowSetting();
    }

    public int getRewardedCoinsMax() {
        return this.rewardedCoinsMax;
    }

    public int getRewardedCoinsMin() {
        return this.rewardedCoinsMin;
    }

    public int getAdContentType() {
        return this.adContentType;
    }

    @Deprecated
    public void recordEvent(int times, int period, int duration) {
        this.placement.setLimits(times, period, duration);
    }

    public void recordEventDetail(int times, int period, int duration, int minShowInterval) {
        this.placement.setLimitsWithMinShow(times, period, duration, minShowInterval);
    }

    /**
     * ONLY_WIFI accepts only 1, ONLY_NOT_WIFI accepts anything but 1, and ALL accepts every value.
     */
    public boolean isNetworkAllowed(int networkType) {
        switch (this.networkType) {
            case ONLY_WIFI:
                if (networkType != 1) {
                    return false;
                }
                return true;
            case ONLY_NOT_WIFI:
                if (networkType == 1) {
                    return false;
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Every bit of the argument must be set. A config of 3 has(1) is true, a config of 1 has(3) is
     * false, and has(0) is always true.
     */
    public boolean hasContentType(int adContentType) {
        return (this.adContentType & adContentType) == adContentType;
    }

    public NetworkType getNetworkType() {
        return this.networkType;
    }

    public String getPlacementName() {
        return this.placementName;
    }

    public String getExtraTag() {
        return this.extraTag;
    }

    public boolean isShowEnabled() {
        return this.settings.isShowEnabled();
    }

    public boolean isClickEnabled() {
        return this.settings.isClickEnabled();
    }

    public Map<String, ?> getSourceMap() {
        return this.sourceMap;
    }

    public boolean isPreloadEnabled() {
        return this.settings.isPreloadEnabled();
    }

    public int getPreloadLimit() {
        return this.settings.getPreloadLimit();
    }

    public int getCountPerLoad() {
        return this.countPerLoad;
    }

    public int getLoadCount() {
        return this.loadCount;
    }

    public AdapterConfig getPlacement() {
        return this.placement;
    }

    public float getCpm() {
        return this.cpm;
    }

    public String[] getIds() {
        return this.ids;
    }

    /**
     * Each id becomes "_{id}" and the leading underscore is dropped. For example, ["a","b"] gives
     * "{a}_{b}". A null or empty array gives "".
     */
    public String getIdsSuffix() {
        if (this.ids == null || this.ids.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.ids.length; i++) {
            sb.append("_{" + this.ids[i] + "}");
        }
        sb.deleteCharAt(0);
        return sb.toString();
    }

    public float getPriceRatio() {
        return this.priceRatio;
    }

    public String getUiStyle() {
        return this.uiStyle;
    }

    public String getCloseButtonStyle() {
        return this.closeButtonStyle;
    }

    private int rewardedCoinsMax = 1;

    private int rewardedCoinsMin = 1;

    @Override
    public String toString() {
        String adContentTypeString;
        // The values 1, 2 and 3 print by name; any other value prints as its number.
        if (this.adContentType == 1) {
            adContentTypeString = "App";
        } else if (this.adContentType == 2) {
            adContentTypeString = "Link";
        } else if (this.adContentType == 3) {
            adContentTypeString = "Both";
        } else {
            adContentTypeString = String.valueOf(this.adContentType);
        }
        return super.toString() + ": { \n\tadType=" + this.placement + "\n\tcpm=" + this.cpm + "\n\tids=" + Arrays.asList(this.ids) + "\n\tloadCount=" + this.loadCount + "\n\tcountPerLoad=" + this.countPerLoad + "\n\tnetworkType=" + this.networkType + "\n\tpriceRatio=" + this.priceRatio + "\n\tadContentType=" + adContentTypeString + "\n\tuiStyle=" + this.uiStyle + "\n\tcloseButtonStyle=" + this.closeButtonStyle + "\n}";
    }

    public Map<String, Object> getExtraParams() {
        return this.extraParams;
    }

    public int getPlacementLoadType() {
        return this.placement.getLiveTime();
    }

    public int getPlacementMaxCount() {
        return this.placement.getFrequencyCap();
    }

    public int getPlacementMinCount() {
        return this.placement.getFrequencyTime();
    }

    public AdSettingsOptions getSettings() {
        return this.settings;
    }

    public String getPlacementId() {
        return this.placement.getName();
    }
}
