/*
 * Parses one placement's map from the ad config into typed sub-configs: preload, preemption,
 * start, standby, load strategy, vendor-common settings and the pool of ad items, plus a few
 * boolean switches. The constructor runs parse at once. parse builds the vendor-common config
 * before the pool because every pool item is created with it. Subclasses swap in their own
 * vendor-common and pool types through the two protected factory hooks, which therefore run during
 * this superclass constructor. The pool drops items whose OS-version rules reject the device,
 * sorts the rest by descending cpm and derives a default parallel count.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPlacementConfig {
	private boolean deDuplicate;
	private boolean loaderDeDuplicate;
	private boolean preloadOnlyInWifi;
	private boolean packageFilter;
	/**
	 * Defaults to true when the key is absent, unlike the other switches, which default to false.
	 */
	private boolean strictMinShowTime;

	private String placementName;
	private PoolConfig poolConfig;
	private PreloadConfig preloadConfig;
	private StandbyConfig standbyConfig;
	private StartConfig startConfig;
	private PreemptionConfig preemptionConfig;
	private LoadStrategyConfig loadStrategyConfig;
	private VendorCommonConfig vendorCommonConfig;

	private boolean loaded;

	protected AdPlacementConfig(String placementName, Map<String, ?> config) {
		this.placementName = placementName;
		parse(this.placementName, config);
	}

	/**
	 * Returns true when the rule rejects the value, matching by case-insensitive prefix. A
	 * non-empty list under the rule name plus "Filter" acts as an allow-list: the value is
	 * rejected unless it starts with some entry. Otherwise, a non-empty list under the rule name
	 * plus "Exception" acts as a block-list, and with neither list nothing is rejected. Non-string
	 * entries are skipped. Example with osVersionFilter ["8", "9"]: version "9" starts with "9"
	 * and passes, while "10" matches neither and is rejected; because matching is by prefix, an
	 * entry "1" would admit both "10" and "11".
	 */
	private static boolean isRuleMatched(Map<String, ?> config, String rule, String value) {
		String filterName = rule + "Filter";
		String exceptionName = rule + "Exception";

		value = value.toUpperCase();

		List<String> filter = ConfigUtils.getList(config, filterName);
		List<String> exception = ConfigUtils.getList(config, exceptionName);
		if (filter != null && filter.size() > 0) {
			for (Object i : filter) {
				if (!(i instanceof String)) {
					continue;
				}
				if (value.startsWith(((String) i).toUpperCase())) {
					return false;
				}
			}

			return true;
		} else if (exception != null && exception.size() > 0) {
			for (Object i : exception) {
				if (!(i instanceof String)) {
					continue;
				}
				if (value.startsWith(((String) i).toUpperCase())) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	public static AdPlacementConfig create(String placementName, Map<String, ?> map) {
		// A missing or empty placement map yields no config at all, which AdManager turns into a
		// null instance.
		if (map == null || map.size() == 0) {
			return null;
		}

		return new AdPlacementConfig(placementName, map);
	}

	protected VendorCommonConfig createVendorCommonConfig(Map<String, ?> vendorCommon) {
		return new VendorCommonConfig(vendorCommon);
	}

	protected PoolConfig createPoolConfig(String placementName, Map<String, ?> poolConfig, VendorCommonConfig vendorCommon) {
		return new PoolConfig(poolConfig, placementName, vendorCommon);
	}

	protected void parse(String placementName, Map<String, ?> config) {
		 loaded = false;
		 // preloadConfig stays null when the map has no preload section, and isPreloadConfigured
		 // reports exactly that.
		 preloadConfig = PreloadConfig.create(ConfigUtils.getMap(config, "preload"));
		 preemptionConfig = new PreemptionConfig(ConfigUtils.getMap(config, "preemption"));
		 loadStrategyConfig = new LoadStrategyConfig(ConfigUtils.getMap(config,"loadStrategy"));
		 // Vendor-common settings are read from the placement's top-level map, not from a
		 // sub-section, and must exist before the pool is built below.
		 vendorCommonConfig = createVendorCommonConfig(config);

		 standbyConfig = new StandbyConfig(ConfigUtils.getMap(config, "standby"));
		 startConfig = new StartConfig(ConfigUtils.getMap(config, "start"));

		 poolConfig = createPoolConfig(placementName, config, vendorCommonConfig);
		 deDuplicate = ConfigUtils.getBoolean(config, false, "deDuplicate");
		 loaderDeDuplicate = ConfigUtils.getBoolean(config, false, "loaderDeDuplicate");
		 preloadOnlyInWifi= ConfigUtils.getBoolean(config, false, "preloadOnlyInWifi");
		 packageFilter = ConfigUtils.getBoolean(config, false, "packageFilter");
		 strictMinShowTime = ConfigUtils.getBoolean(config, true, "strictMinShowTime");
	}

	public boolean isPackageFilter() {
		return packageFilter;
	}

	public boolean isPreloadOnlyInWifi() {
		return preloadOnlyInWifi;
	}

	public PreemptionConfig getPreemptionConfig() {
		return preemptionConfig;
	}

	public LoadStrategyConfig getLoadStrategyConfig() {
		return loadStrategyConfig;
	}

	public boolean isDeDuplicate() {
		return deDuplicate;
	}

	public boolean isLoaderDeDuplicate() {
		return loaderDeDuplicate;
	}

	public boolean isStrictMinShowTime() {
		return strictMinShowTime;
	}

	public PoolConfig getPoolConfig() {
		return poolConfig;
	}

	public PreloadConfig getPreloadConfig() {
		return preloadConfig;
	}

	public VendorCommonConfig getVendorCommonConfig() {
		return vendorCommonConfig;
	}

	public String getPlacementName() {
		return placementName;
	}

	public StandbyConfig getStandbyConfig() {
		return standbyConfig;
	}

	public StartConfig getStartConfig() {
		return startConfig;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isPreloadConfigured() {
		return preloadConfig != null;
	}

	@Override
	public String toString() {
		return super.toString() + ": { \n\tpreload=" + preloadConfig + "\n\tpoolConfig=" + poolConfig + "\n\tdeDuplicate=" + deDuplicate + "\n\tloaderDeDuplicate=" + loaderDeDuplicate + "\n\tpreloadOnlyInWifi=" + preloadOnlyInWifi + "\n\tpackageFilter=" + packageFilter + "\n\tstrictMinShowTime=" + strictMinShowTime + "\n}";
	}

	public static class PreloadConfig {

		public enum Strategy {
			SESSION,
			APP,
			INITIATIVE;

			private final static HashMap<String, Strategy> lookup = new HashMap<String, Strategy>();

			static {
			    for (Strategy str : Strategy.values()) {
			        lookup.put(str.toString().toUpperCase(), str);
			    }
			}

			/**
			 * Case-insensitive lookup. An empty or unknown name falls back to SESSION and logs an
			 * analytics event, and since the constructor passes an empty default, a preload
			 * section without a strategy key also ends up as SESSION.
			 */
			public static Strategy fromString(String name) {
				Strategy ret = lookup.get(name.toUpperCase());
				if (ret == null) {
					ret = SESSION;
					AdEventLogger.logFirebaseEvent("AcbAdEvent_StrategyEmpty", "strategy_empty", "strategy is empty");
				}
				return ret;
			}
		}

		private Strategy strategy;
		private int inventory;

		private PreloadConfig(Map<String, ?> config) {
			strategy = Strategy.fromString(ConfigUtils.getString(config, "", "strategy"));
			inventory = ConfigUtils.getInt(config, 0, "inventory");
			// A negative inventory is clamped to 0, so -3 becomes 0.
			if (inventory < 0){
				inventory = 0;
			}
		}

		static PreloadConfig create(Map<String, ?> config) {
			return config == null ? null : new PreloadConfig(config);
		}

		public Strategy getStrategy() {
			return strategy;
		}

		public int getInventory() {
			return inventory;
		}

		@Override
		public String toString() {
			return super.toString() + ": {\n\tinventory=" + inventory + "\n\tstrategy=" +  strategy + "\n}";
		}
	}

	public static class VendorCommonConfig {
		private boolean preCacheIcon;
		private boolean preCacheImage;
		private boolean preCacheVideo;
		private int delayClickableInMillisSecond;
		private ShowPolicy showPolicy;

		/**
		 * Every key is optional: the precaching flags default to false, the click delay defaults
		 * to 0, and the show policy comes from the map's policy section.
		 */
		protected VendorCommonConfig(Map<String, ?> config) {
			this.preCacheIcon = ConfigUtils.getBoolean(config, false,  "preCacheIcon");
			this.preCacheImage = ConfigUtils.getBoolean(config, false,  "preCacheImage");
			this.preCacheVideo = ConfigUtils.getBoolean(config, false,  "preCacheVideo");
			this.delayClickableInMillisSecond = ConfigUtils.getInt(config, 0, "delayClickableInMillisSecond");
			this.showPolicy = ShowPolicy.create(ConfigUtils.getMap(config, "policy"));

		}

		public boolean isPreCacheIcon() {
			return preCacheIcon;
		}

		public boolean isPreCacheImage() {
			return preCacheImage;
		}

		public boolean isPreCacheVideo() {
			return preCacheVideo;
		}

		public int getDelayClickableInMillisSecond() {
			return delayClickableInMillisSecond;
		}

		public ShowPolicy getShowPolicy() {
			return showPolicy;
		}

		@Override
		public String toString() {
			return "AcbVenderCommonConfig{" +
					"isPreCacheIcon=" + preCacheIcon +
					", isPreCacheImage=" + preCacheImage +
					", isPreCacheVideo=" + preCacheVideo +
					", delayClickableInMillisSecond=" + delayClickableInMillisSecond +
					'}';
		}
	}


	public static class LoadStrategyConfig {
		private int count = 0;
		private int limit = 0;

		private LoadStrategyConfig(Map<String, ?> config) {

		}

		public int getCount() {
			return count;
		}

		public int getLimit() {
			return limit;
		}
	}

	public static class PreemptionConfig {
		private int roundGapInSecond;
		private int maxRetryNumber;
		private int startDelayInSecond;
		private boolean enable;

		/**
		 * Missing keys give a 20 second round gap, 5 retries and no start delay. A negative
		 * configured value is reset to that same default rather than clamped, so roundGapInSecond
		 * -1 becomes 20.
		 */
		private PreemptionConfig(Map<String, ?> config) {
			roundGapInSecond = ConfigUtils.getInt(config, 20, "roundGapInSecond");
			if (roundGapInSecond < 0){
				roundGapInSecond = 20;
			}
			maxRetryNumber = ConfigUtils.getInt(config, 5, "maxRetryNumber");
			if (maxRetryNumber < 0){
				maxRetryNumber = 5;
			}
			startDelayInSecond = ConfigUtils.getInt(config, 0, "startDelayInSecond");
			if (startDelayInSecond < 0){
				startDelayInSecond = 0;
			}
			enable = ConfigUtils.getBoolean(config, false, "enable");
		}

		public int getRoundGapInSecond() {
			return roundGapInSecond;
		}

		public int getMaxRetryNumber() {
			return maxRetryNumber;
		}

		public int getStartDelayInSecond() {
			return startDelayInSecond;
		}

		public boolean isEnable() {
			return enable;
		}
	}

	/**
	 * Whether an ad counts as shown, or as clicked, as soon as it joins the pool.
	 */
	public static class StartConfig {
		private boolean startShown;
		private boolean startClicked;

		private StartConfig(Map<String, ?> config) {
			startShown = ConfigUtils.getBoolean(config, false, "shown");
			startClicked = ConfigUtils.getBoolean(config, false, "clicked");
		}

		public boolean isStartShown() {
			return startShown;
		}

		public boolean isStartClicked() {
			return startClicked;
		}
	}

	public static class StandbyConfig {
		private int count = 0;
		private boolean enabled = false;

		private StandbyConfig(Map<String, ?> config) {

		}

		public int getCount() {
			return count;
		}

		public boolean isEnabled() {
			return enabled;
		}

	}

	/**
	 * Holds the placement's serial and parallel ad lists, the parallel concurrency and the hold
	 * time that AdQueueLoader uses to keep parallel results in list order.
	 */
	public static class PoolConfig {
		
		private List<AdConfig> serialList;
		private List<AdConfig> parallelList;
		private int parallelCount;
		private int tempInventoryTime;
		private String placementName;

		protected PoolConfig(Map<String, ?> config, String placementName, VendorCommonConfig vendorCommon) {
			this.placementName = placementName;
			parse(config, placementName, vendorCommon);
		}

		/**
		 * Runs only when AdLog is enabled. If any listed banner adapter class can be loaded, an
		 * item whose placement id contains "express" in any case, other than exactly
		 * "admobnativeexpress", makes this throw, which aborts construction of the whole placement
		 * config.
		 */
		private void checkBannerConflict() {
			boolean hasBanner = false;
			String[] banners = {
			    "net.vallara.ads.adadapter.AdmobBannerAdapter.AdmobBannerAdapter",
			    "net.vallara.ads.adadapter.AdxBannerAdapter.AdxBannerAdapter",
            	"net.vallara.ads.adadapter.InneractiveBannerAdapter.InneractiveBannerAdapter",
            	"net.vallara.ads.adadapter.MopubBannerAdapter.MopubBannerAdapter",
            	"net.vallara.ads.adadapter.NexageBannerAdapter.NexageBannerAdapter",
            	"net.vallara.ads.adadapter.AmazonBannerAdapter.AmazonBannerAdapter"
			};

			for (int i = 0; i < banners.length; i++) {
				try {
	                // Class.forName only probes for presence; the first class found ends the
	                // search.
	                Class.forName(banners[i]);
	                hasBanner = true;
	                break;
	            } catch (ClassNotFoundException ignored) {
	            }
			}

			if (hasBanner) {
				List<AdConfig> items = new ArrayList<AdConfig>();
				items.addAll(serialList);
				items.addAll(parallelList);
				for (AdConfig item : items) {
					if (!TextUtils.isEmpty(item.getPlacementId()) &&
					    item.getPlacementId().toLowerCase().contains("express") &&
					    !item.getPlacementId().toLowerCase().equals("admobnativeexpress")) {
			            throw new RuntimeException("Placement: " + getPlacementName() + " has banner aditem, so remove all the express aditem!");
					}
				}
			}
		}

		/**
		 * Reads the list stored under prefName, and a missing list gives an empty result. Each
		 * entry is checked against the osVersion rules using the device release string, and only
		 * items that pass and that createAdItem turns into a non-null config are kept.
		 */
		private List<AdConfig> buildAdList(Map<String, ?> config, String prefName, VendorCommonConfig vendorCommon) {
			List<Map> adItemList = ConfigUtils.getList(config, prefName);
			List<AdConfig> ret = new ArrayList<AdConfig>();
			final String version = Build.VERSION.RELEASE;
			if (adItemList != null) {
				for (Map configuration : adItemList) {
					// 去除禁投版本
					if (!isRuleMatched(configuration, "osVersion", version)) {
						AdConfig item = createAdItem(configuration, placementName, vendorCommon);
						if (item != null) {
							ret.add(item);
						}
					}
				}
			}
			// Sorts by descending cpm. Ties keep their config order because Collections.sort is
			// stable. AdQueueLoader relies on this order when it stops at the first item at or
			// under its cpm floor.
			Collections.sort(ret, new Comparator() {
				public int compareByCpm(AdConfig lhs, AdConfig rhs) {
					return rhs.getCpm() == lhs.getCpm() ? 0 : (rhs.getCpm() > lhs.getCpm() ? 1 : -1);
				}

				@Override
				public int compare(
						Object lhs, Object rhs) {
					return compareByCpm((AdConfig) lhs, (AdConfig) rhs);
				}
			});
			
			return ret;
		}

		protected void parse(Map<String, ?> config, String placementName, VendorCommonConfig vendorCommon) {
			serialList = buildAdList(config, "serialList", vendorCommon);
			parallelList = buildAdList(config, "parallelList", vendorCommon);
			parallelCount = ConfigUtils.getInt(config, 0, "parallelCount");
			tempInventoryTime = ConfigUtils.getInt(config, 0, "tempInventoryTime");

			// A missing or non-positive parallelCount is derived as a third of the parallel list,
			// rounded, and at least 1. For example, 7 items give round(2.33) = 2 and 2 items give
			// round(0.67) = 1, while 1 item gives 0, which is raised to 1; an empty list also ends
			// at 1.
			if (parallelCount <= 0) {
				parallelCount = Math.round(parallelList.size() / 3.0f);
				if (parallelCount <= 0) {
					parallelCount = 1;
				}
				if (AdLog.isDebugBuild()) {
					AdLog.logDebug("AcdAd-Test", "ParallelCount: " + parallelCount);
				}
			}

			if (AdLog.isEnabled()) {
				checkBannerConflict();
			}
		}

		/**
		 * Hook for subclasses: InterstitialAdConfig's pool builds its items through AdItemFactory
		 * instead.
		 */
		protected AdConfig createAdItem(Map<String, ?> config, String placementName, VendorCommonConfig vendorCommon) {
			return AdConfig.fromMap(config, placementName, vendorCommon);
		}

		public String getPlacementName() {
			return placementName;
		}

		public List<AdConfig> getSerialList() {
			return serialList;
		}

		public List<AdConfig> getParallelList() {
			return parallelList;
		}

		public int getParallelCount() {
			return parallelCount;
		}

		public int getTempInventoryTime() {
			return tempInventoryTime;
		}

		@Override
		public String toString() {
			return super.toString() + ": { \n\tparallelCount=" + parallelCount + "\n\ttempInventoryTime=" + tempInventoryTime + "\n\tparallelList=" + parallelList + "\n\tserialList=" + serialList + "\n}";
		}
	}
}
