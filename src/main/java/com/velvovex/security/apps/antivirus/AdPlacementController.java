/*
 * Keeps a CPM-ordered inventory of ads for one placement and drives three loaders (a waterfall
 * loader, a queue loader that hunts for higher CPM, and a preemption loader) to refill it. The
 * public entry points, such as requestAds, preloadAds, fetchAds, updateConfig and the connectivity
 * and screen callbacks, mostly post work to one shared background handler thread. There,
 * loadIfNeeded and refreshStrategies decide which loader runs, based on the preload strategy, the
 * requested flag, pending requests, preloadCount and preemptionCpm. Loader results come back
 * through onBids, which sorts and filters the batch, inserts it into the inventory, serves pending
 * PlacementAdLoader requests, notifies main-thread listeners and then re-evaluates the loaders.
 * Inventory access is synchronized on the controller, and release tears everything down.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 *  AdPlacementController control loading and provide ad.
 * </p>
 */
public class AdPlacementController implements BaseAdLoader.LoadListener, ConnectivityReceiverRegistry.StateListener {
    private AdPlacementConfig config;
    /**
     * Explicit requests still waiting for ads. While this list is non-empty the waterfall loader
     * keeps running whatever the preload settings are. It is emptied when the waterfall finishes
     * or on release.
     */
    private List<PlacementAdLoader> pendingRequests = new ArrayList<PlacementAdLoader>();
    /**
     * The order in this list is a priority: canStartStrategy lets a loader start only when every
     * loader before it is idle.
     */
    private List<BaseAdLoader> strategies;
    private WaterfallAdLoader loadStrategy;
    private AdQueueLoader higherCpmStrategy;
    private PreemptionAdLoader preemptionStrategy;

    /**
     * Kept sorted by addAds with the highest CPM at the head; among equal CPMs, the ad that
     * expires sooner comes first. fetchAds, getBestCpm and getHeadCpm all rely on this order.
     */
    private LinkedList<BaseAd> inventory = new LinkedList<BaseAd>();

    private AdManager callback;
    /**
     * Set by requestAds(null) from network availability and cleared by stopLoading. It gates
     * automatic preloading in updateLoadStrategy.
     */
    private boolean requested;
    /**
     * Number of ads still wanted in INITIATIVE mode. addAds lowers it by the net number of ads
     * added, and 0 means no preload is outstanding.
     */
    private int preloadCount = 0;
    private Context context;

    public interface InventoryListener {
        public void onInventoryChanged();
    }

    private final Set<InventoryListener> listeners = new HashSet<InventoryListener>();

    /**
     * Sorting with this comparator gives ascending order, lowest CPM first, which is the reverse
     * of the inventory order.
     */
    class AdComparator implements Comparator {

        @Override
        public int compare(final Object lhs, final Object rhs) {
            final BaseAd item0 = (BaseAd) lhs;
            final BaseAd item1 = (BaseAd) rhs;
            return compareAds(item0, item1);
        }

    }

    /**
     * Positive when item0 ranks higher: higher CPM, or on equal CPM an earlier expire time. For
     * example, CPM 2 against 1 gives 1, and equal CPMs with expire times 100 against 200 give 1.
     */
    private int compareAds(final BaseAd item0, final BaseAd item1) {
        int result;
        if (item0.getCpm() > item1.getCpm()) {
            result = 1;
        } else if (item0.getCpm() < item1.getCpm()) {
            result = -1;
        } else {
            if (item0.getExpireTime() > item1.getExpireTime()) {
                result = -1;
            } else if (item0.getExpireTime() < item1.getExpireTime()) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Static, so every controller shares one background thread, and posted tasks run one at a time
     * in posting order.
     */
    private static Handler workerHandler = null;

    protected synchronized Handler getWorkerHandler() {
        synchronized (AdPlacementController.class) {
            if (workerHandler == null) {
                HandlerThread workerThread = new HandlerThread("com.acb.loadcontroller.AcbAdPlacementController", Process.THREAD_PRIORITY_BACKGROUND);
                workerThread.start();
                workerHandler = new Handler(workerThread.getLooper());
            }

            return workerHandler;
        }
    }

    /**
     * Receives the session start and end notifications registered in loadIfNeeded, and
     * re-evaluates loading on the worker thread.
     */
    private NotificationObserver adEventListener = new NotificationObserver() {

        @Override
        public void onReceive(String notif, ParamBundle paramBundle) {
            getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    loadIfNeeded();
                }
            });
        }
    };

    public AdPlacementConfig getConfig() {
        return config;
    }

    /**
     * Returns true unless a loader earlier in strategies is RUNNING. For example, the preemption
     * loader at index 2 is blocked while the waterfall loader at index 0 runs. A strategy not in
     * the list (indexOf returns -1) or a failing indexOf leaves the loop empty, so the result is
     * true.
     */
    private boolean canStartStrategy(final BaseAdLoader strategy) {
        boolean result = false;
        int index = 0;
        try {
            index = strategies.indexOf(strategy);
        } catch (Throwable tr) {
        }

        for (int i = 0; i < index; i++) {
            BaseAdLoader tmp = strategies.get(i);
            if (tmp.getState() == BaseAdLoader.LoaderState.RUNNING) {
                return result;
            }
        }

        result = true;
        return result;
    }

    /**
     * Any lookup failure, not just a missing package, counts as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (RuntimeException e) {
        }
        return false;
    }

    /**
     * Returns the larger of the CPMs of the first parallel and first serial pool entries, where an
     * empty list contributes 0. For example, parallel 1.5 and serial 2.0 give 2.0.
     */
    private float getFloorCpm(AdPlacementConfig config) {
        float floorCPM_HB = 0f;
        float floorCPM_Serial = 0f;
        float floorCPM = 0f;
        if (!config.getPoolConfig().getParallelList().isEmpty()) {
            floorCPM_HB = config.getPoolConfig().getParallelList().get(0).getCpm();
        }
        if (!config.getPoolConfig().getSerialList().isEmpty()) {
            floorCPM_Serial = config.getPoolConfig().getSerialList().get(0).getCpm();
        }
        floorCPM = floorCPM_HB > floorCPM_Serial ? floorCPM_HB : floorCPM_Serial;
        return floorCPM;
    }

    /**
     * Drops ads whose display name is the name of a package installed on the device. The list is
     * changed in place through its iterator.
     */
    private void filterInstalledPackages(List<BaseAd> ads) {
        Iterator<BaseAd> iterator = ads.iterator();
        while (iterator.hasNext()) {
            BaseAd ns = iterator.next();
            if (!TextUtils.isEmpty(ns.getDisplayName()) && isPackageInstalled(ns.getDisplayName())) {
                iterator.remove();
                if (AdAdapterLog.isDebugBuild()) {
                    AdAdapterLog.logDebug(TAG, "Remove ad(packageName=" + ns.getDisplayName() + ") due to filterPackage");
                }
            }
        }
    }

    /**
     * Cached lazily by isNetworkAvailable on first use.
     */
    private ConnectivityManager cm;

    /**
     * False when the config is not loaded, when there is no connected active network, or when the
     * lookup throws. With preloadOnlyInWifi set, only a Wi-Fi connection counts.
     */
    private boolean isNetworkAvailable() {
        boolean ret = false;
        if (isEnabled()) {
            NetworkInfo info = null;
            try {
                if (cm == null) {
                    cm = (ConnectivityManager) AppContextHolder.getContext().getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                info = cm.getActiveNetworkInfo();
            } catch (Throwable tr) {
            }

            if (info != null && info.isConnected()) {
                ret = !config.isPreloadOnlyInWifi() || info.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        return ret;
    }

    private final static String TAG = "AcdAd-Test";

    private void loadIfNeeded() {
        // The session observer is dropped here and re-added only in the SESSION case, so a config
        // that changes strategy stops receiving session events.
        NotificationCenter.removeObserver(adEventListener);
        if (config.getPreloadConfig() != null) {
            // Only APP and SESSION act here. Any other strategy, such as INITIATIVE, waits for
            // explicit preloadAds or requestAds calls.
            switch (config.getPreloadConfig().getStrategy()) {
                case APP: {
                    boolean isScreenOn;
                    PowerManager pm = (PowerManager) AppContextHolder.getContext().getSystemService(
                            Context.POWER_SERVICE);
                    try {
                        isScreenOn = pm.isScreenOn();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failing screen query is treated as screen off, which stops loading.
                        isScreenOn = false;
                    }
                    if (isScreenOn) {
                        requestAds(null, null);
                    } else {
                        stopLoading();
                    }
                }
                break;

                case SESSION: {
                    NotificationCenter.addObserver("net.acb.diverse.session.SESSION_START",
                            adEventListener);
                    NotificationCenter.addObserver("net.acb.diverse.session.SESSION_END", adEventListener);
                    if (SessionFacade.isSessionStarted()) {
                        requestAds(null, null);
                    } else {
                        stopLoading();
                    }
                }
                break;
            }
        }
    }

    /**
     * Keeps the application context rather than the caller's context. Receiver registration and
     * the first loadIfNeeded happen only when the config is loaded, and that first check is posted
     * to the worker thread.
     */
    public AdPlacementController(Context context, AdPlacementConfig config, AdManager callback) {
        AdAdapterLog.logDebug("AcbAdPlacementController  construct  " + this);
        AdAdapterLog.logDebug("AcbAdPlacementController  construct  isPreload  " + (config != null && config.getPreloadConfig() != null));
        this.config = config;
        this.context = context.getApplicationContext();
        this.callback = callback;
        createStrategies();
        AdStatTracker.reportDeadAds(this.config);

        if (isEnabled()) {
            ConnectivityReceiverRegistry.getInstance().addListener(this, this.config);
            getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    loadIfNeeded();
                }
            });
        }
    }

    /**
     * Returns the CPM of the first unexpired ad, which is the highest by inventory order, or
     * Float.MAX_VALUE when none is left.
     */
    private synchronized Float getBestCpm() {
        float result = Float.MAX_VALUE;
        for (BaseAd item : inventory) {
            if (!item.isExpired()) {
                result = item.getCpm();
                break;
            }
        }
        return result;
    }

    private synchronized boolean isInventoryEmpty() {
        return inventory.isEmpty();
    }

    /**
     * The insertion order sets the start priority used by canStartStrategy.
     */
    private void createStrategies() {
        strategies = new ArrayList<BaseAdLoader>();
        strategies.add(getLoadStrategy());
        strategies.add(getHigherCpmStrategy());
        strategies.add(getPreemptionStrategy());
    }

    /**
     * Created lazily and stays null while the pool config is null. The same holds for the
     * higher-CPM loader below.
     */
    private synchronized WaterfallAdLoader getLoadStrategy() {
        if (loadStrategy == null && config.getPoolConfig() != null) {
            loadStrategy = new WaterfallAdLoader(config.getPoolConfig(), config.getLoadStrategyConfig());
            loadStrategy.setConfig(config);
            loadStrategy.setListener(this);
        }

        return loadStrategy;
    }

    private synchronized AdQueueLoader getHigherCpmStrategy() {
        if (higherCpmStrategy == null && config.getPoolConfig() != null) {
            higherCpmStrategy = new AdQueueLoader(config.getPoolConfig(), config.getLoadStrategyConfig());
            higherCpmStrategy.setConfig(config);
            higherCpmStrategy.setListener(this);
        }

        return higherCpmStrategy;
    }

    @Accessor
    private synchronized PreemptionAdLoader getPreemptionStrategy() {
        if (preemptionStrategy == null) {
            preemptionStrategy = new PreemptionAdLoader(context, config.getPoolConfig(),
                    config.getPreemptionConfig());
            preemptionStrategy.setConfig(config);
            preemptionStrategy.setListener(this);
        }

        return preemptionStrategy;
    }

    /**
     * Detaches from the AdManager, destroys and clears every held ad, and unregisters from
     * connectivity and session events. It runs on the caller's thread.
     */
    private synchronized void destroy() {
        AdAdapterLog.logDebug("AcbAdPlacementController  destory  " + this);
        if (callback != null) {
            callback.removeInstance((AdInstance) this);
            callback = null;
        }

        if (inventory != null) {
            for (BaseAd ns : inventory) {
                if (ns != null) {
                    ns.destroy();
                }
            }

            inventory.clear();
        }
        ConnectivityReceiverRegistry.getInstance().removeListener(this);
        NotificationCenter.removeObserver(adEventListener);
    }

    /**
     * The CPM bar the higher-CPM loader must beat in INITIATIVE mode; -1 means no bar is set.
     */
    private float preemptionCpm = -1f;

    private void resetPreload() {
        preloadCount = 0;
        preemptionCpm = -1f;
        stopLoading();
    }

    private void stopLoading() {
        requested = false;
        refreshStrategies();
    }

    /**
     * The waterfall loader is updated first so that its new RUNNING state decides whether the
     * later loaders may start.
     */
    private void refreshStrategies() {
        updateLoadStrategy();
        updateHigherCpmStrategy();
        updatePreemptionStrategy();
    }

    /**
     * Works out how many ads automatic loading still needs. INITIATIVE uses preloadCount, but 0
     * once a preemption bar is set, because the higher-CPM loader then does the work. Other
     * strategies use the inventory target minus the current size: a target of 3 with 1 ad held
     * leaves 2.
     */
    private void updateLoadStrategy() {
        int preloadLeft = 0;
        if (config.getPreloadConfig() != null) {
            if (config.getPreloadConfig().getStrategy() == AdPlacementConfig.PreloadConfig.Strategy.INITIATIVE) {
                preloadLeft = (preemptionCpm > 0 ? 0 : preloadCount);
            } else {
                preloadLeft = config.getPreloadConfig().getInventory() - inventory.size();
            }
        }
        // The loader stops unless there are pending requests, or unless a preload was requested
        // and ads are still missing.
        if ((config.getPreloadConfig() == null || !requested || requested && preloadLeft <= 0) && pendingRequests.size() == 0) {
            getLoadStrategy().stop();
            if (AdAdapterLog.isDebugBuild()) {
                AdAdapterLog.logDebug("AdPlacementController", "Stop AdLoad Strategy");
            }
        } else {
            // The strategy name labels why the loader runs: explicit requests first, then
            // INITIATIVE preload, else automatic refill.
            if (pendingRequests.size() > 0) {
                getLoadStrategy().setStrategyName("loader");
            } else {
                if (config.getPreloadConfig().getStrategy() == AdPlacementConfig.PreloadConfig.Strategy.INITIATIVE) {
                    getLoadStrategy().setStrategyName("preload");
                } else {
                    getLoadStrategy().setStrategyName("auto");
                }
            }
            getLoadStrategy().startLoad(context);
            if (AdAdapterLog.isDebugBuild()) {
                AdAdapterLog.logDebug("AdPlacementController", "Start AdLoad Strategy");
            }
        }
    }

    private void updateHigherCpmStrategy() {
        AdAdapterLog.logDebug(this.getClass().getName(), "higherCPMStrategyModified");
        // Runs only in INITIATIVE mode with a preload outstanding and a preemption bar set, and
        // only while the waterfall loader is idle. It loads against preemptionCpm as the bar.
        if (getConfig().getPreloadConfig() != null && getConfig().getPreloadConfig().getStrategy() == AdPlacementConfig.PreloadConfig.Strategy.INITIATIVE
                && canStartStrategy(getHigherCpmStrategy()) && preloadCount != 0
                && preemptionCpm > 0) {
            getHigherCpmStrategy().startLoad(preemptionCpm);
        } else {
            getHigherCpmStrategy().stop();
        }
    }

    private void updatePreemptionStrategy() {
        AdAdapterLog.logDebug(this.getClass().getName(), "preemptionStrategyModified");
        // Runs when enabled, when the earlier loaders are idle and when the inventory holds ads,
        // using the current best CPM as its bar. If every held ad has expired, that bar is
        // Float.MAX_VALUE.
        if (getConfig().getPreemptionConfig().isEnable() && canStartStrategy(getPreemptionStrategy())
                && !isInventoryEmpty()) {
            getPreemptionStrategy().startLoad(getBestCpm());
        } else {
            getPreemptionStrategy().stop();
        }
    }

    /**
     * Merges the rshowtimery ads into the sorted lshowtimery list one by one. Each new ad gets
     * expiry and show-timeout listeners that remove it on the worker thread, and the start config
     * can mark it shown or clicked right away.
     */
    private synchronized void addAds(final boolean dedup, final List<BaseAd> lshowtimery, final List<BaseAd> rshowtimery) {
        int originSize = lshowtimery.size();
        for (int i = 0; i < rshowtimery.size(); i++) {
            final BaseAd newItem = rshowtimery.get(i);
            newItem.setExpireListener(new BaseAd.ExpiryListener() {
                @Override
                public void onExpired(final BaseAd ad) {
                    getWorkerHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            removeAd(ad);
                        }
                    });
                }

                @Override
                public void onWillExpire(BaseAd ad) {
                }
            });

            newItem.setShowListener(new BaseAd.ShowTimeoutListener() {
                @Override
                public void onTimeout(final BaseAd ad) {
                    getWorkerHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            removeAd(ad);
                        }
                    });
                }
            });

            if (config.getStartConfig().isStartShown()) {
                newItem.onShown();
            }

            if (config.getStartConfig().isStartClicked()) {
                newItem.onClicked();
            }

            // Ads sort by cpm value in lshowtimery.
            int insertAt = -1;
            // Inserts before the first existing ad that the new ad ranks at or above. For example,
            // with CPMs [5,3,1], a new 3 that expires sooner goes to index 1, giving [5,3new,3,1].
            for (int j = 0; j < lshowtimery.size(); j++) {
                if (compareAds(newItem, lshowtimery.get(j)) >= 0) {
                    insertAt = j;
                    break;
                }
            }

            if (insertAt == -1) {
                insertAt = lshowtimery.size();
                lshowtimery.add(newItem);
            } else {
                lshowtimery.add(insertAt, newItem);
            }
            if (AdAdapterLog.isDebugBuild()) {
                AdAdapterLog.logDebug(TAG, "add ad(" + newItem.toDebugString() + ") into inventory");
            }
            // With dedup on, only the first equal ad is checked. The higher CPM wins; on equal CPM
            // the later expire time wins, and an exact tie drops the new ad. The loser is unhooked
            // and destroyed.
            if (dedup) {
                int dupIndex = -1;
                for (int j = 0; j < lshowtimery.size(); j++) {
                    BaseAd tmp = lshowtimery.get(j);
                    if (tmp != newItem && newItem.equals(tmp)) {
                        if (newItem.getCpm() > tmp.getCpm()) {
                            dupIndex = j;
                        } else if (newItem.getCpm() < tmp.getCpm()) {
                            dupIndex = insertAt;
                        } else {
                            if (newItem.getExpireTime() > tmp.getExpireTime()) {
                                dupIndex = j;
                            } else {
                                dupIndex = insertAt;
                            }
                        }
                        break;
                    }
                }
                if (dupIndex != -1) {
                    BaseAd toDel = lshowtimery.get(dupIndex);
                    toDel.setExpireListener(null);
                    toDel.setShowListener(null);
                    toDel.destroy();
                    lshowtimery.remove(dupIndex);
                    if (AdAdapterLog.isDebugBuild()) {
                        AdAdapterLog.logDebug(TAG, "remove ad(" + toDel.toDebugString() + ") from inventory");
                    }
                }
            }
        }
        if (config.getPreloadConfig() != null
                && config.getPreloadConfig().getStrategy() == AdPlacementConfig.PreloadConfig.Strategy.INITIATIVE) {
            // Lowers the preload target by the net growth after dedup, with a floor of 0. For
            // example, preloadCount 3 with 2 ads added leaves 1, and reaching 0 clears the
            // preemption bar.
            preloadCount -= lshowtimery.size() - originSize;
            if (preloadCount < 0) {
                preloadCount = 0;
            }

            if (preloadCount == 0) {
                preemptionCpm = -1f;
            }
        }
        if (AdAdapterLog.isDebugBuild() && config != null && config.getPreloadConfig() != null) {
            AdAdapterLog.logDebug(TAG, "add Ad to inventory. currentInventory=" + inventory.size() + ", inventory=" + config.getPreloadConfig().getInventory());
        }
        AdStatTracker.updateAdsCount(config, inventory.size());
    }

    /**
     * Takes up to limit unexpired ads from the head, so the highest CPM comes first. With
     * deDuplicate on it skips equal ads and tags each chosen ad with vendorTag. Expired ads are
     * skipped but left in place. A limit below 1 returns an empty list with no stats.
     */
    public synchronized List<BaseAd> fetchAds(int limit, boolean internal, final String vendorTag) {
        List<BaseAd> newList = new ArrayList<BaseAd>();
        if (limit < 1) {
            return newList;
        }

        for (BaseAd ad : inventory) {
            if (!ad.isExpired()) {
                if (getConfig().isDeDuplicate() && NetworkUtils.containsAd(newList, ad)) {
                    if (AdAdapterLog.isDebugBuild()) {
                        AdAdapterLog.logDebug("Duplicate ad {" + ad.toDebugString() + "}");
                    }
                    continue;
                }
                ad.setVendorTag(vendorTag);
                newList.add(ad);
            }
            if (newList.size() == limit) {
                break;
            }
        }

        // Removal happens after the loop so the inventory is not changed while it is being
        // iterated. removeAd re-enters this lock and does not destroy unexpired ads, which stay
        // alive for the caller.
        for (BaseAd ad : newList) {
            removeAd(ad);
        }
        // For external fetches it reports the requested, served and missing counts. The failure
        // reason depends on whether the waterfall loader is still busy; for example, a limit of 3
        // with 1 ad served reports 2 failures.
        if (!internal) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("placement_name", getConfig().getPlacementName());
            AdStatTracker.reportRepeatedEvent("ad_fetch", paramsMap, limit);
            AdStatTracker.reportRepeatedEvent("ad_fetch_success", paramsMap, newList.size());
            if (getLoadStrategy().getState() != BaseAdLoader.LoaderState.IDLE) {
                paramsMap.put("reason", "ad_fetch_failed_when_loading");
            } else {
                paramsMap.put("reason", "ad_fetch_failed_loading_finished");
            }
            AdStatTracker.reportRepeatedEvent("ad_fetch_failed", paramsMap, limit - newList.size());
        }
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshStrategies();
            }
        });
        return newList;
    }

    /**
     * The last connection state seen. It starts false, so the first event with a connection
     * triggers loadIfNeeded.
     */
    private boolean networkConnected;

    @Override
    public void onConnectivityChanged() {
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean networkConnected = NetworkUtils.isNetworkConnected();
                // Reacts only when the connected state flips, not to every connectivity broadcast.
                if (networkConnected != AdPlacementController.this.networkConnected) {
                    loadIfNeeded();
                    AdPlacementController.this.networkConnected = networkConnected;
                }
            }
        });
    }

    @Override
    public void onScreenStateChanged() {
        // Only the APP preload strategy depends on the screen state.
        if (config.getPreloadConfig() != null
                && config.getPreloadConfig().getStrategy() == AdPlacementConfig.PreloadConfig.Strategy.APP) {
            getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    loadIfNeeded();
                }
            });
        }
    }

    /**
     * Acts only in INITIATIVE mode, on the worker thread. If more ads are wanted than are held,
     * only the shortfall is loaded with no CPM bar: wanting 5 while holding 2 sets preloadCount to
     * 3.
     */
    public void preloadAds(final Context ctx, final int preloadCount) {
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getConfig().getPreloadConfig() != null
                        && config.getPreloadConfig().getStrategy() == AdPlacementConfig.PreloadConfig.Strategy.INITIATIVE) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("placement_name", getConfig().getPlacementName());
                    AdStatTracker.reportRepeatedEvent("ad_preload", params, preloadCount);
                    if (preloadCount > inventory.size()) {
                        AdPlacementController.this.preloadCount = preloadCount - inventory.size();
                        preemptionCpm = -1f;
                        requestAds(ctx, null);
                    } else {
                        if (getConfig().isPreloadConfigured()) {
                            preemptionCpm = inventory.get(preloadCount - 1).getCpm();
                            if (preemptionCpm < getFloorCpm(config)) {
                                AdPlacementController.this.preloadCount = preloadCount;
                                requestAds(ctx, null);
                            } else {
                                AdPlacementController.this.preloadCount = 0;
                                preemptionCpm = -1f;
                            }
                        }
                    }
                } else {
                    if (AdAdapterLog.isDebugBuild()) {
                        AdAdapterLog.logDebug("Controller Preload strategy is not initiative, can't call this function");
                    }
                }
            }
        });
    }

    /**
     * A non-null request is queued and keeps the waterfall loader running. A null request only
     * turns automatic preloading on or off according to network availability.
     */
    public void requestAds(Context context, final PlacementAdLoader req) {
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                if (req != null) {
                    AdAdapterLog.logDebug(TAG, req.getPlacementName() + ": initiative request");
                    pendingRequests.add(req);
                } else {
                    if (isNetworkAvailable()) {
                        requested = true;
                    } else {
                        requested = false;
                    }
                }
                refreshStrategies();
            }
        });
    }

    /**
     * A null config is ignored. The swap happens on the worker thread, and strategies other than
     * INITIATIVE clear any preload target before loadIfNeeded runs and the loaders receive the new
     * config.
     */
    public void updateConfig(final AdPlacementConfig config) {
        if (config != null) {
            getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdPlacementController.this.config = config;
                    AdAdapterLog.logDebug("AcbAdPlacementController  updateConfig  isPreload  " + (config != null && config.getPreloadConfig() != null));
                    if (config.getPreloadConfig() != null && config.getPreloadConfig().getStrategy() != AdPlacementConfig.PreloadConfig.Strategy.INITIATIVE) {
                        resetPreload();
                    }
                    loadIfNeeded();
                    getLoadStrategy().updateConfig(config.getPoolConfig(), config.getLoadStrategyConfig());
                    getLoadStrategy().setConfig(config);
                    getHigherCpmStrategy().updateConfig(config.getPoolConfig(), config.getLoadStrategyConfig());
                    getHigherCpmStrategy().setConfig(config);
                    getPreemptionStrategy().updateConfig(config.getPoolConfig(), config.getPreemptionConfig());
                    getPreemptionStrategy().setConfig(config);
                }
            });
        }
    }

    /**
     * Everything from receiver registration to network checks depends on this loaded flag.
     */
    boolean isEnabled() {
        return getConfig().isLoaded();
    }

    private synchronized void logInventory() {
        if (AdAdapterLog.logState()) {
            StringBuilder str = new StringBuilder();
            str.append("Ads in Pool : \n");
            for (BaseAd item : inventory) {
                str.append(String.format("(vendor = %s, CPM = %f)\n", item.getVendor().getName(), item
                        .getCpm()));
            }
            AdAdapterLog.logDebug(this.getClass().getName(), str.toString());
        }
    }

    @Override
    public void onLoadFinished(final BaseAdLoader loader, final CodedError error) {
        if (loader == getLoadStrategy()) {
            for (PlacementAdLoader r : pendingRequests) {
                r.scheduleFinish(error != null ? error : AdErrors
                        .createErrorByCode(20));
            }
            pendingRequests.clear();
        }
        if ((loader == getLoadStrategy() || loader == getHigherCpmStrategy()) && config.getPreloadConfig() != null && config.getPreloadConfig().getStrategy() == AdPlacementConfig.PreloadConfig.Strategy.INITIATIVE) {
            resetPreload();
        }
    }

    @Override
    public void onBids(BaseAdLoader loader, List<BaseAd> bids) {
        String strategy = loader == getLoadStrategy() ? "LoadStrategy" : "PreemptionStrategy";
        AdAdapterLog.logDebug(this.getClass().getName(), strategy + " loaded "
                + (bids == null ? 0 : bids.size()) + " ads");

        Collections.sort(bids, new AdComparator());

        if (config.isPackageFilter()) {
            filterInstalledPackages(bids);
        }
        this.addAds(bids);

        // Pending requests are served in order while ads remain. A request leaves the queue when
        // its requestAds returns 0.
        Iterator<PlacementAdLoader> iterator = pendingRequests.iterator();
        while (iterator.hasNext()) {
            if (getInventorySize() == 0) {
                break;
            }
            PlacementAdLoader r = iterator.next();
            if (r.requestAds() == 0) {
                iterator.remove();
            }
        }
        notifyInventoryListeners();
        // The loaders are re-evaluated again because serving requests may have emptied the
        // inventory.
        refreshStrategies();
    }

    /**
     * Runs on the worker thread. It drops and detaches the request, then refreshes so the
     * waterfall loader can stop if nothing else needs it.
     */
    void cancelRequest(final PlacementAdLoader request) {
        getWorkerHandler().post(new Runnable() {

            @Override
            public void run() {
                if (request != null) {
                    AdAdapterLog.logDebug(TAG, request.getPlacementName() + ": cancelled");
                    pendingRequests.remove(request);
                    request.detach();
                    refreshStrategies();
                }
            }
        });

    }

    public void removeListener(InventoryListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * A null ad removes the head. Its listeners are cleared so later expiry or timeout callbacks
     * cannot remove it again. Only expired ads are reported as discarded and destroyed; others,
     * such as fetched ads, are handed over still alive.
     */
    private synchronized void removeAd(final BaseAd ad) {
        BaseAd adObj;
        if (ad != null) {
            adObj = ad;
            ad.setExpireListener(null);
            ad.setShowListener(null);
            inventory.remove(ad);
        } else {
            adObj = inventory.get(0);
            adObj.setExpireListener(null);
            adObj.setShowListener(null);
            inventory.remove(0);
        }
        AdStatTracker.updateAdsCount(config, inventory.size());
        if (adObj.isExpired()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("placement_name", adObj.getConfig().getPlacementName());
            params.put("vendor", adObj.getConfig().getPlacement().getName());
            AdStatTracker.putIds(params, adObj.getConfig().getIds());
            params.put("reason", "expired");
            AdStatTracker.reportRepeatedEvent("ad_discard", params, 1);
            adObj.destroy();
        }
        if (AdAdapterLog.isDebugBuild()) {
            AdAdapterLog.logDebug("AdPlacementController Inventory", "Ad Inventory : " + inventory.size() + "   :removed");
        }

        if (AdAdapterLog.isDebugBuild() && config != null && config.getPreloadConfig() != null) {
            AdAdapterLog.logDebug(TAG, "remove Ad from inventory. currentInventory=" + inventory.size() + ", inventory=" + config.getPreloadConfig().getInventory());
        }

        // The refresh is posted rather than run inline because this method can be called from any
        // thread while the lock is held.
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshStrategies();
            }
        });

    }

    public void addListener(InventoryListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * Loader teardown and failing pending requests with error code 2 are queued on the worker
     * thread, while destroy runs immediately on the caller's thread. The inventory is therefore
     * cleared before the queued teardown runs.
     */
    public void release() {
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                getLoadStrategy().destroy();
                getHigherCpmStrategy().destroy();
                for (PlacementAdLoader r : pendingRequests) {
                    r.scheduleFinish(AdErrors.createErrorByCode(2));
                }
                pendingRequests.clear();
                getPreemptionStrategy().destroy();
            }
        });
        destroy();
    }

    public synchronized int getInventorySize() {
        return inventory.size();
    }

    /**
     * Uses the loader-level dedup setting, then logs and re-evaluates the loaders.
     */
    public void addAds(final List<BaseAd> ads) {
        addAds(config.isLoaderDeDuplicate(), inventory, ads);
        logInventory();
        refreshStrategies();
    }

    /**
     * Listeners are called on the main thread over a copy of the set, so a listener may add or
     * remove listeners during its callback.
     */
    private void notifyInventoryListeners() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Set<InventoryListener> copy;
                synchronized (listeners) {
                    copy = new HashSet<InventoryListener>(listeners);
                }
                for (InventoryListener l : copy) {
                    l.onInventoryChanged();
                }
            }
        });

    }

    /**
     * Returns 0 when the inventory is empty. Otherwise it is the head ad's CPM, which is the
     * highest, even if that ad has expired.
     */
    public synchronized float getHeadCpm() {
        return inventory.isEmpty() ? 0 : inventory.getFirst().getCpm();
    }
}
