/*
 * Shows one express ad at a time for a named placement and replaces it with a newer one under
 * rules about visibility, minimum show time and CPM. The placement config comes from the
 * "expressAds" section and is reloaded whenever the config reader reports a change. A switch can
 * start from switchAdNow, setShowCallback, the refresh timer (AUTO bit), a visibility change (APP
 * bit), or an inventory change when preemption is enabled. switchAd loads one ad into toShowAd,
 * and showAd then checks shouldSwitch, builds the ad's view, animates from the previous ad and
 * destroys it. Every attempt ends in resetSwitchState, which re-arms preloading and the timer.
 * destroy stops all of this and releases the ads.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.canary.Canary;

public class ExpressAdView extends RelativeLayout implements VisibilityMonitor.VisibilityListener, AdPlacementController.InventoryListener {
    /**
     * The modes form a bit mask: the AUTO bit drives the periodic refresh timer, the APP bit
     * switches when the view becomes visible, and INITIATIVE (3) sets both.
     */
    public static final int NONE = 0;
    public static final int AUTO = 1;
    public static final int APP = 1 << 1;
    public static final int INITIATIVE = 3;

    private CodedError loadedAdInfo;

    private View defaultView;
    private boolean shown;

    /**
     * Pairs a displayed ad with the container holding it; shownAtMillis stays -1 until markShown
     * stamps the first show time, and later calls keep that first stamp.
     */
    class ShownAd {
        private BaseAdView ad;
        private View adView;
        private long shownAtMillis;
        private boolean hidden = false;

        private void markShown() {
            if (shownAtMillis == -1) {
                shownAtMillis = System.currentTimeMillis();
            }
        }

        private void markHidden() {
            hidden = true;
        }

        private boolean isShownLongEnough() {
            // Counts as long enough once clicked, or after the vendor's minimum show time in
            // seconds has passed; with a minimum of 30 that is 30000 ms after markShown.
            return shownAtMillis != -1 && (hidden || (System.currentTimeMillis() - shownAtMillis >= ad.getVendor().getMinShowTime() * 1000));
        }

        private int remainingDisplayTimeMs() {
            // Before the first show, the full minimum is still owed; shown 12 s ago with a 30 s
            // minimum leaves 30000 - 12000 = 18000 ms.
            return shownAtMillis == -1 ? ad.getVendor().getMinShowTime() * 1000 : (int) (ad.getVendor().getMinShowTime() * 1000 - (System.currentTimeMillis() - shownAtMillis));
        }

        private ShownAd(BaseAdView ad, View adView) {
            this.ad = ad;
            this.adView = adView;
            shownAtMillis = -1;
        }
    }

    /**
     * Reasons rank by value: InitiativeSwitch over VisibilityChange over AutoSwitch over None.
     * switchAd keeps the highest one seen until a switch finishes, and shouldSwitch lets those
     * above AutoSwitch skip the minimum show time.
     */
    enum SwitchReason {
        None(0), AutoSwitch(1), VisibilityChange(1 << 1), InitiativeSwitch(3);
        private int value;

        SwitchReason(int v) {
            value = v;
        }

        boolean isHigherThan(SwitchReason reason) {
            return value > reason.value;
        }
    }

    /**
     * Ranked the same way; a pending App-type switch keeps its in-flight load when the view is
     * hidden or the mode changes, as discardLoader checks.
     */
    enum RefreshType {
        None(0), Auto(1), App(1 << 1);
        private int value;

        RefreshType(int v) {
            value = v;
        }

        boolean isHigherThan(RefreshType refreshType) {
            return value > refreshType.value;
        }
    }

    private int gravity = Gravity.CENTER;
    private BaseAdView toShowAd;
    private ExpressAdLoader loader;
    private boolean switching;
    private SwitchReason switchReason = SwitchReason.None;
    private RefreshType refreshType = RefreshType.None;
    private ShownAd currentAd;
    private int autoSwitchMode = NONE;
    private VisibilityMonitor visibilityMonitor;
    /**
     * Reloads the placement on every config change, so preemption listening follows the new
     * settings.
     */
    private ConfigListener refreshTask = new ConfigListener() {
        @Override
        public void onConfigChanged() {
            loadPlacement(placementName);
        }
    };
    private final String placementName;
    private ExpressAdViewListener expressListener;
    private DelayedTask refreshTimer;
    private DelayedTask preemptTimer = null;
    private ShowCallback showCallback = null;
    private ExpressAdConfig adConfig;
    /**
     * Keyed by lower-cased vendor name, with "default" as the fallback entry.
     */
    private Map<String, AdLayoutParams> customLayouts = new HashMap<>();
    private String uiAssetsPath;
    private boolean destroyed;

    public interface ExpressAdViewListener {
        void onAdShown(ExpressAdView acbExpressAdView);

        void onAdClicked(ExpressAdView acbExpressAdView);
    }

    /**
     * ExpressAdViewListener under the name that some screens use.
     */
    public interface AdViewListener extends ExpressAdViewListener {
    }

    public interface ShowCallback {
        void onShown(ExpressAdView acbExpressAdView);

        void onShowFailed(ExpressAdView acbExpressAdView, CodedError errorInfo);
    }

    public ExpressAdView(@NonNull Context context, String placementName) {
        // The view is built on the application context, which getContext then hands to every ad
        // view created later.
        super(context.getApplicationContext());
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        this.placementName = placementName;
        loadPlacement(this.placementName);
        // Starting in NONE means only an InitiativeSwitch from switchAdNow passes shouldSwitch,
        // until setAutoSwitchAd picks a mode.
        autoSwitchMode = NONE;
        visibilityMonitor = new VisibilityMonitor(this, this);
        AdConfigReader.addListener(refreshTask);
        AdAdapterLog.logDebug("AcbExpressAdView", "new AcbExpressAdView");
    }

    private void loadPlacement(String placementName) {
        // create returns null for a missing or empty config, so every later use of adConfig checks
        // for null; the placement's asset cache is cleared on each reload.
        adConfig = ExpressAdConfig.create(placementName, AdConfigReader.getMapSafe("expressAds", placementName));
        clearAdCache();
        AdPlacementController placementController = AdManager.getInstance().createController(getContext(), this.placementName);
        // Inventory listening is kept only while preemption is on; turning it off also drops any
        // pending preemption timer.
        if (isPreemptEnabled()) {
            if (placementController != null)
                placementController.addListener(this);
        } else {
            if (placementController != null)
                placementController.removeListener(this);
            cancelPreemptTimer();
        }
    }

    /**
     * With nothing showing, any CPM may preempt. Otherwise the candidate must beat the current CPM
     * and also reach ratio times it: current 2.0 with ratio 1.5 needs at least 3.0, so 2.5 fails
     * and 3.2 passes.
     */
    private boolean canPreempt(float cpm) {
        if (currentAd == null) {
            return true;
        }
        boolean canPreemption = false;
        if (currentAd.ad.getCpm() < cpm) {
            AdConfig config = currentAd.ad.getConfig();
            if (AdAdapterLog.isDebugBuild()) {
                if (!(config instanceof ShowAdConfig)) {
                    throw new AssertionError("this ad's vendorConfig should be instance of AcbExpressVendorConfig");
                }
            }
            if (config instanceof ShowAdConfig) {
                float currentCpm = currentAd.ad.getCpm();
                float preemptionRatio = ((ShowAdConfig) config).getPreemptionRatio();
                if (preemptionRatio * currentCpm <= cpm) {
                    canPreemption = true;
                }
            }
        }
        if (!canPreemption) {
            AdAdapterLog.logDebug(getClass().getName(), "Can not preempt show because CPM is not high enough");
        }
        return canPreemption;
    }

    private void switchAdIfNeeded(RefreshType refreshType, SwitchReason switchReason) {
        if (!shouldSwitch(switchReason)) {
            resetSwitch();
        } else {
            AdAdapterLog.logDebug(getClass().getName(), "start switchAd");
            switchAd(refreshType, switchReason);
        }
    }

    private boolean shouldSwitch(SwitchReason switchReason) {
        final String tag = "ExpressShouldSwitchCheck";
        if (destroyed) {
            AdAdapterLog.logDebug(tag, "Already Destroyed, should NOT.");
            return false;
        }
        if (autoSwitchMode != NONE) {
            // In automatic modes a hidden view switches only on an explicit request.
            if (!visibilityMonitor.isVisible() && switchReason != SwitchReason.InitiativeSwitch) {
                AdAdapterLog.logDebug(tag, "Not visible, should NOT.");
                return false;
            }
            if (currentAd == null) {
                AdAdapterLog.logDebug(tag, "No Ads showing, should SWITCH.");
                return true;
            }

            // With a config that is present and enabled, VisibilityChange and InitiativeSwitch
            // replace the current ad at once, while AutoSwitch waits for isShownLongEnough.
            if ((adConfig != null && !adConfig.isDisabled() && switchReason.isHigherThan(SwitchReason.AutoSwitch)) || currentAd.isShownLongEnough()) {
                AdAdapterLog.logDebug(tag, "ShownLongEnough, should SWITCH.");
                return true;
            }
            AdAdapterLog.logDebug(tag, "Not ShownLongEnough, should NOT.");
            return false;
        } else {
            // With automatic switching off, only switchAdNow's reason can change the ad.
            if (switchReason != SwitchReason.InitiativeSwitch) {
                AdAdapterLog.logDebug(tag, "Not InitiativeRefreshAd, should NOT.");
                return false;
            }
            if (currentAd == null) {
                AdAdapterLog.logDebug(tag, "No Ads showing, should SWITCH.");
                return true;
            }
            if ((adConfig != null && !adConfig.isDisabled() && switchReason.isHigherThan(SwitchReason.AutoSwitch)) || currentAd.isShownLongEnough()) {
                AdAdapterLog.logDebug(tag, "ShownLongEnough, should SWITCH.");
                return true;
            }
            AdAdapterLog.logDebug(tag, "Not ShownLongEnough, should NOT.");
            return false;
        }
    }

    private void requestAd() {
        // Preloads one ad into the shared pool only while some automatic mode is set.
        int showCount = autoSwitchMode != NONE ? 1 : 0;
        if (showCount > 0)
            AdManager.preloadAd(1, placementName);
    }

    private void cancelPreemptTimer() {
        if (preemptTimer != null) {
            preemptTimer.cancel();
            preemptTimer = null;
        }
    }

    private int getRefreshIntervalInMs() {
        // Converts seconds to milliseconds: the default 10 gives 10000, and a missing config gives
        // 0.
        return adConfig == null ? 0 : adConfig.getRefreshConfig().getIntervalSeconds() * 1000;
    }

    private void startRefreshTimer() {
        if (adConfig != null && adConfig.getRefreshConfig().isEnabled()) {
            if ((autoSwitchMode & AUTO) != 0) {
                // The old timer is cancelled before a new one is made; the callback rechecks the
                // AUTO bit because the mode may change before it fires.
                cancelRefreshTimer();
                refreshTimer = new DelayedTask();
                refreshTimer.startAfter(new Runnable() {
                    @Override
                    public void run() {
                        if ((autoSwitchMode & AUTO) != 0) {
                            switchAdIfNeeded(RefreshType.Auto, SwitchReason.AutoSwitch);
                        }
                    }
                }, getRefreshIntervalInMs());
            }
        }
    }

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    private void switchAd(RefreshType refreshType, SwitchReason switchReason) {
        // Requests made while a load is running only raise the pending reason and type; onFinished
        // reads these fields when it runs, so the strongest request decides.
        if (switchReason.isHigherThan(this.switchReason)) {
            this.switchReason = switchReason;
        }
        if (refreshType.isHigherThan(this.refreshType)) {
            this.refreshType = refreshType;
        }
        // Fires the show callback once, with success or with the load's error, then attempts the
        // switch and clears the pending reason and type.
        final Runnable onFinished = new Runnable() {
            @Override
            public void run() {
                if (showCallback != null) {
                    if (toShowAd != null) {
                        showCallback.onShown(ExpressAdView.this);
                    } else {
                        showCallback.onShowFailed(ExpressAdView.this, loadedAdInfo);
                    }
                    showCallback = null;
                }
                showAd(ExpressAdView.this.switchReason);
                ExpressAdView.this.switchReason = SwitchReason.None;
                ExpressAdView.this.refreshType = RefreshType.None;
            }
        };
        // An expired pending ad is destroyed and a fresh one loaded; when a load is already
        // running nothing new starts, and that load's completion runs onFinished.
        if (toShowAd == null || toShowAd.isExpired()) {
            if (toShowAd != null && toShowAd.isExpired()) {
                toShowAd.destroy();
                toShowAd = null;
            }
            if (loader == null) {
                loader = new ExpressAdLoader(placementName);
                AdAdapterLog.logDebug(getClass().getName(), "start load ad");
                loader.load(1, new ExpressAdLoader.AdLoaderListener() {

					// Bids arrive before onLoadFinished, and only the first collected ad becomes
					// toShowAd.
					private List<BaseAdView> pendingAds = new ArrayList<>();

					@Override
					public void onLoadFinished(ExpressAdLoader loader, CodedError error) {
						AdAdapterLog.logDebug(getClass().getName(), "load ad finished : " + error);
						// Kept so a show callback can report why no ad arrived.
						loadedAdInfo = error;
						ExpressAdView.this.loader = null;
						clearAdCache();
						if (!pendingAds.isEmpty()) {
							if (AdAdapterLog.isDebugBuild() && toShowAd != null) {
								throw new AssertionError("toShowExpressAd should be null");
							}
							toShowAd = pendingAds.get(0);
							logAdState();
						}
						onFinished.run();
					}

					@Override
					public void onBids(ExpressAdLoader loader, List<BaseAdView> bidded) {
						if (bidded != null) {
							pendingAds.addAll(bidded);
						}
					}
				});
			}
        } else {
            // Posting keeps the callback asynchronous, as on the load path; a Handler created here
            // needs a Looper on the calling thread.
            new Handler().post(onFinished);
        }
    }

    private void logAdState() {
        if (AdAdapterLog.isDebugBuild()) {
            if (currentAd != null) {
                AdAdapterLog.logDebug(getClass().getName(), String.format("Showing ad : (vendor = %s, CPM = %f)", currentAd.ad.getVendor().getName(), currentAd.ad.getCpm()));
            } else {
                AdAdapterLog.logDebug(getClass().getName(), "Showing ad : ");
            }
            if (toShowAd != null) {
                AdAdapterLog.logDebug(getClass().getName(), String.format("toShow ad : (vendor = %s, CPM = %f)", toShowAd.getVendor().getName(), toShowAd.getCpm()));
            } else {
                AdAdapterLog.logDebug(getClass().getName(), "toShow ad : ");
            }
        }
    }

    /**
     * After each attempt this preloads again and re-arms the refresh timer, unless the view is
     * destroyed.
     */
    private void resetSwitch() {
        if (destroyed) {
            return;
        }
        requestAd();
        startRefreshTimer();
    }

    private void clearAdCache() {
        AssetsManager.getInstance().clear(placementName);
    }

    private void resetSwitchState() {
        switching = false;
        resetSwitch();
    }

    private void showAd(SwitchReason reason) {
        // The switching flag blocks re-entry until the animation's completion or an early exit
        // calls resetSwitchState; without it two ads could be added and animated at once.
        if (switching) {
            return;
        }
        switching = true;
        if (toShowAd == null) {
            resetSwitchState();
            return;
        }
        if (!shouldSwitch(reason)) {
            resetSwitchState();
            return;
        }
        // Banners with compression on use RGB_565 bitmaps, an 80 dp square thumbnail, and a cap of
        // screen width by width/1.9; a 1080 px screen gives a cap of 1080 by 568.
        if (adConfig != null && adConfig.needCompressImage() && toShowAd instanceof ExpressBannerAd) {
            ((ExpressBannerAd) toShowAd).setBitmapConfig(Bitmap.Config.RGB_565);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int compressWidth = (int) (80 * displayMetrics.density);
            int compressHeight = compressWidth;
            int maxWidth = displayMetrics.widthPixels;
            int maxHeight = (int) (maxWidth / 1.9);
            ((ExpressBannerAd) toShowAd).setCompressSize(compressWidth, compressHeight, maxWidth, maxHeight);
        }
        View adView;
        if (toShowAd instanceof ExpressBannerAd) {
            // Layout lookup goes in order: the vendor's lower-cased name, then "default", else the
            // UI assets path.
            AdLayoutParams adLayoutParams = customLayouts.get(toShowAd.getVendor().getName().toLowerCase());
            if (adLayoutParams == null) {
                adLayoutParams = customLayouts.get("default");
            }
            if (adLayoutParams == null) {
                adView = ((ExpressBannerAd) toShowAd).createView(getContext(), uiAssetsPath);
            } else {
                adView = ((ExpressBannerAd) toShowAd).createView(getContext(), adLayoutParams);
            }
        } else {
            adView = toShowAd.createView(getContext());
        }
        // A vendor that yields no view ends this attempt, and the candidate is destroyed.
        if (adView == null) {
            toShowAd.destroy();
            resetSwitchState();
            return;
        }

        RelativeLayout animatedContainerLayout;
        if (AdManager.getInstance().isAnimationEnabled()) {
            animatedContainerLayout = new AnimatedContainer(getContext(), toShowAd.getConfig());
        } else {
            animatedContainerLayout = new RelativeLayout(getContext());
        }
        animatedContainerLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animatedContainerLayout.setGravity(gravity);
        animatedContainerLayout.addView(adView);
        // The new container goes on top of the old one, which stays until the show animation
        // completes.
        addView(animatedContainerLayout);

        final ShownAd previous = currentAd;
        currentAd = new ShownAd(toShowAd, animatedContainerLayout);
        // Captured so a click marks the ad that was clicked, even after currentAd has moved on.
        final ShownAd clickedAd = currentAd;
        currentAd.ad.setExpireListener(new BaseAdView.ClickListener() {
            @Override
            public void onClicked(BaseAdView ad) {
                if (expressListener != null) {
                    expressListener.onAdClicked(ExpressAdView.this);
                }
                // A clicked ad counts as shown long enough, so the next switch need not wait for
                // the minimum time.
                clickedAd.markHidden();
                String lowerName = clickedAd.ad.getVendor().getName().toLowerCase();
                // Only vendors whose lower-cased name ends in "express" or "banner" log the timed
                // event, once with the placement map and once with null.
                if (!TextUtils.isEmpty(lowerName) && (lowerName.endsWith("express") || lowerName.endsWith("banner"))) {
                    Map<String, Object> infoMap = new HashMap<>();
                    infoMap.put(clickedAd.ad.getConfig().getPlacementName(), "");
                    AnalyticsFacade.logTimedEvent("lib_3", infoMap);
                    AnalyticsFacade.logTimedEvent("lib_3", null);
                }
            }
        });
        // Ownership moves to currentAd; clearing the slot makes the next switch load a fresh ad.
        toShowAd = null;
        logAdState();

        if (AdAdapterLog.isDebugBuild()) {
            Toast.makeText(getContext(), "ExpressAd Switching:[" + placementName + "]", Toast.LENGTH_SHORT).show();
        }

        String lowerName = currentAd.ad.getVendor().getName().toLowerCase();
        if (!TextUtils.isEmpty(lowerName) && (lowerName.endsWith("express") || lowerName.endsWith("banner"))) {
            final Map<String, Object> infoMap = new HashMap<>();
            infoMap.put(currentAd.ad.getConfig().getPlacementName(), "");
            AnalyticsFacade.logTimedEvent("lib_2", infoMap);
            AnalyticsFacade.logTimedEvent("lib_2", null);
        }

        // The show time is stamped before the animation, so the minimum-time count starts here.
        currentAd.markShown();
        shown = true;

        // Runs after the animation: it reports the show, destroys the outgoing ad, notifies the
        // listener and releases the switching flag.
        final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                if (currentAd.ad instanceof ExpressBannerAd) {
                    ((ExpressBannerAd) currentAd.ad).reportShown();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("placement_name", currentAd.ad.getConfig().getPlacementName());
                    params.put("vendor", currentAd.ad.getConfig().getPlacement().getName());
                    AdStatTracker.putIds(params, currentAd.ad.getConfig().getIds());
                    AdStatTracker.reportRepeatedEvent("ad_show_success", params, 1);
                }
                if (previous != null) {
                    previous.ad.destroy();
                    previous.adView.animate().setListener(null);
                }
                if (expressListener != null) {
                    expressListener.onAdShown(ExpressAdView.this);
                }
                resetSwitchState();
            }
        };
        final ShowAnimator showAnimator = ShowAnimator.create(adConfig != null ? adConfig.getSwitchAnimationStyle() : null);
        // Before the view has a size, the animation waits for a layout pass; the first animation
        // starts from the default view if one was set.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            showAnimator.play(this, previous == null ? defaultView : previous.adView, currentAd.adView, showRunnable);
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16) {
                        currentAd.adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        currentAd.adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    showAnimator.play(ExpressAdView.this, previous == null ? defaultView : previous.adView, currentAd.adView, showRunnable);
                }
            });
        }

    }

    /**
     * The cast relies on ExpressAdConfig building ShowPreemptionConfig as its pool config.
     */
    private boolean isPreemptEnabled() {
        boolean enabled = false;
        if (adConfig != null) {
            ExpressAdConfig.ShowPreemptionConfig preemptionConfig = (ExpressAdConfig.ShowPreemptionConfig) adConfig.getPoolConfig();
            enabled = preemptionConfig != null && preemptionConfig.getPreemptSwitch().isEnabled();
        }
        return enabled;
    }

    public void setShowCallback(ShowCallback showCallback) {
        if (destroyed) {
            return;
        }
        this.showCallback = showCallback;
        // Loads an ad with reason None. The callback reports the load's outcome, but the ad is
        // displayed only if shouldSwitch allows it; otherwise it stays pending, as hasPendingAd
        // shows.
        switchAd(RefreshType.App, SwitchReason.None);
    }

    public void switchAdNow() {
        if (!destroyed) {
            // InitiativeSwitch passes even when the view is hidden or the mode is NONE, and with
            // an enabled config it replaces the current ad without waiting.
            switchAdIfNeeded(RefreshType.App, SwitchReason.InitiativeSwitch);
        }
    }

    public void putCustomLayout(String network, @NonNull AdLayoutParams layoutParams) {
        // Lower-cased to match the lookup in showAd.
        customLayouts.put(network.toLowerCase(), layoutParams);
    }

    @Deprecated
    public void setCustomUiAssets(String defaultUrl, String duplicateUrl, String rectUrl) {
        UiAssets uiAssets = new UiAssets(defaultUrl, duplicateUrl, rectUrl);
        // Resolves the assets path and starts loading it; banners use it when no custom layout
        // matches.
        uiAssetsPath = uiAssets.getPath(getContext());
        AssetsManager.getInstance().load(uiAssetsPath);
    }

	public boolean hasPendingAd() {
		return toShowAd != null && !toShowAd.isExpired();
	}

    /**
     * Removes views, stops timers and any load, destroys both ads and detaches all listeners;
     * afterwards switchAdNow, setShowCallback and inventory callbacks do nothing, and failures of
     * the leak watcher are ignored.
     */
    public void destroy() {
        removeAllViews();
        cancelRefreshTimer();
        discardLoader(true);
        visibilityMonitor.stopMonitoring();
        cancelPreemptTimer();
        if (currentAd != null) {
            currentAd.ad.destroy();
            currentAd.adView.animate().setListener(null);
        }
        if (toShowAd != null) {
            toShowAd.destroy();
        }
        expressListener = null;
        AdConfigReader.removeListener(refreshTask);
        AdPlacementController controller = AdManager.getInstance().createController(getContext(), placementName);
        if (controller != null) {
            controller.removeListener(this);
        }
        try {
            Canary.refWatcher.watch(this);
        } catch (Throwable ignored) {
        }
        destroyed = true;
    }

    private void discardLoader(boolean canceled) {
        // A forced discard always cancels the load; otherwise only non-App loads are dropped, so a
        // load started by switchAdNow or setShowCallback survives hiding. Each cancelled load is
        // followed by a preload.
        if (canceled || refreshType != RefreshType.App) {
            if (loader != null) {
                loader.cancel();
                loader = null;
                requestAd();
            }
        }
    }

    @Override
    public void onVisibilityChanged() {
        if (visibilityMonitor.isVisible()) {
            // When visible, the APP bit switches with VisibilityChange, and the AUTO bit re-arms
            // the timer and fills an empty slot. When hidden, the timer, non-App loads and pending
            // preemption all stop.
            if ((autoSwitchMode & APP) == APP) {
                switchAdIfNeeded(RefreshType.Auto, SwitchReason.VisibilityChange);
            }
            if ((autoSwitchMode & AUTO) == AUTO) {
                startRefreshTimer();
                if (currentAd == null) {
                    switchAdIfNeeded(RefreshType.Auto, SwitchReason.AutoSwitch);
                }
            }
        } else {
            cancelRefreshTimer();
            discardLoader(false);
            cancelPreemptTimer();
        }
    }

    private boolean canPreemptCurrent() {
        AdPlacementController controller = AdManager.getInstance().createController(getContext(), placementName);
        // Without a controller the head CPM is 0, which normally passes canPreempt only when
        // nothing is showing.
        float cpm = controller == null ? 0 : controller.getHeadCpm();
        return canPreempt(cpm);
    }

    @Override
    public void onInventoryChanged() {
        // Skipped while a load runs, after destroy, or while a preemption is already scheduled.
        if (loader != null) {
            AdAdapterLog.logDebug(getClass().getName(), "is loading ad，so not showPreemption");
            return;
        }
        if (destroyed) {
            AdAdapterLog.logDebug(getClass().getName(), "The expressAdView is destroyed, so not showPreemption");
            return;
        }
        if (preemptTimer != null) {
            AdAdapterLog.logDebug(getClass().getName(), "already delay showPreemption");
            return;
        }
        int delay = 0;
        // Waits until the current ad has met its minimum show time; with 18000 ms left the try
        // runs that much later, otherwise immediately.
        if (currentAd != null && !currentAd.isShownLongEnough()) {
            delay = currentAd.remainingDisplayTimeMs();
        }
        AdAdapterLog.logDebug(getClass().getName(), "delay " + delay + "ms to preemptShow");
        preemptTimer = new DelayedTask();
        preemptTimer.startAfter(new Runnable() {
            @Override
            public void run() {
                // Rechecked at run time because a config reload may have turned preemption off.
                if (!isPreemptEnabled()) {
                    AdAdapterLog.logDebug(getClass().getName(), "ShowPreemptionConfig is not enabled");
                    return;
                }
                AdAdapterLog.logDebug(getClass().getName(), "try showPreemption");
                preemptTimer = null;
                // Needs no load running, a switch that AutoSwitch could make now, and a pool head
                // CPM that beats the current ad.
                if (loader != null || !shouldSwitch(SwitchReason.AutoSwitch) || !canPreemptCurrent()) {
                    return;
                }
                AdPlacementController controller = AdManager.getInstance().createController(getContext(), placementName);
                List<BaseAd> ads = controller == null ? null : controller.fetchAds(1, false, placementName);
                BaseAdView newAd;
                if (ads != null && !ads.isEmpty()) {
                    newAd = ExpressAdLoader.createAd(ads.get(0), (ExpressAdConfig) controller.getConfig());
                    AdAdapterLog.logDebug(getClass().getName(), "Fetch Ad from controller and try showPreemption");
                    // The fetched ad must itself beat the current one. A still-valid pending ad
                    // goes back to the pool rather than being dropped, and a losing fetched ad is
                    // returned too.
                    if (canPreempt(newAd.getCpm())) {
                        AdAdapterLog.logDebug(getClass().getName(), "Do showPreemption");
                        if (toShowAd != null) {
                            if (toShowAd.isExpired()) {
                                toShowAd.destroy();
                            } else {
                                controller.addAds(Collections.<BaseAd>singletonList(toShowAd));
                            }
                        }
                        toShowAd = newAd;
                        logAdState();
                        showAd(SwitchReason.AutoSwitch);
                    } else {
                        AdAdapterLog.logDebug(getClass().getName(), "Put ad back into pool");
                        controller.addAds(ads);
                    }
                }
            }
        }, delay);
    }

    @Override
    protected void onAttachedToWindow() {
        // Visibility tracking runs only while the view is attached to a window.
        super.onAttachedToWindow();
        visibilityMonitor.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visibilityMonitor.stop();
    }

    public void setAutoSwitchAd(int autoSwitchMode) {
        // Only a real change acts: it drops non-App loads, starts or cancels the refresh timer by
        // the AUTO bit, and monitors visibility for any mode other than NONE.
        if (this.autoSwitchMode != autoSwitchMode) {
            this.autoSwitchMode = autoSwitchMode;
            discardLoader(false);
            if ((autoSwitchMode & AUTO) == NONE) {
                cancelRefreshTimer();
            } else {
                startRefreshTimer();
            }
            if (autoSwitchMode == NONE) {
                visibilityMonitor.stopMonitoring();
            } else {
                visibilityMonitor.startMonitoring();
            }
        }
    }

    public void setCustomLayout(@NonNull AdLayoutParams adLayoutParams) {
        customLayouts.put("default", adLayoutParams);
    }

    @Deprecated
    public void setCustomUiAssetsPath(String placementDirectory) {
        UiAssets uiAssets = new UiAssets(placementDirectory);
        uiAssetsPath = uiAssets.getPath(getContext());
        AssetsManager.getInstance().load(uiAssetsPath);
    }

    public void setDefaultView(View adView) {
        defaultView = adView;
        // Added to the layout only before the first ad appears, but still used as the outgoing
        // view of the first switch animation.
        if (!shown) {
            adView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(adView);
        }
    }

    public void setExpressAdViewListener(ExpressAdViewListener expressListener) {
        this.expressListener = expressListener;
    }

    @Override

    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // Stored so the containers built in showAd get the same gravity.
        this.gravity = gravity;
    }
}
