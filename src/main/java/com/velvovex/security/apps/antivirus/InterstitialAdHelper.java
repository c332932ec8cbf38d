/*
 * Shows a done-page interstitial ad and runs a caller's completion callback once, whatever the ad
 * outcome. loadInterstitialAd starts a one-ad "Wire" load, and displayInterstitialAd shows that ad
 * if it is ready, or marks a show as pending so the load callbacks show it on arrival. If the ad
 * is still not ready after a configured delay, it falls back to a cached "WireFast" ad or the
 * proxy provider. Flags shared across these asynchronous callbacks (showPending, loadFailed,
 * cancelled, helperRegistered, actionDone) decide which path acts, and actionDone makes whichever
 * path finishes first the only one to run its onDone. cancel tears down the loader, held ad,
 * pending handler tasks and proxy fetch, while createEntranceViewDrawTick separately shows a
 * cached ad with a remotely configured probability.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;

import java.util.List;
import java.util.Random;

/**
 * Instances are single-use: actionDone, cancelled and loadFailed are only ever set to true, so a
 * new helper is needed for each done-page flow.
 */
public class InterstitialAdHelper {

    private static final String TAG = "DISPLAY_INTERSTITIAL_HELPER";

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction must happen on a Looper thread; the display timeout and the delayed onDone of
     * createEntranceViewDrawTick run there.
     */
    private Handler handler = new Handler();

    /**
     * Sent as the Entrance parameter of the viewed and clicked analytics events.
     */
    private String entrance;

    /**
     * Sent as the Content parameter of the viewed and clicked analytics events.
     */
    private String content;

    /**
     * Host passed to every showWithAnimation call.
     */
    private AdHost context;

    /**
     * Ad currently held, from a successful main load or from the WireFast cache; non-null is how
     * displayInterstitialAd and the timeout tell that an ad is ready. It is destroyed and nulled
     * when the main ad closes, when the proxy ad closes, or on cancel.
     */
    private BaseInterstitialAd interstitialAd;

    /**
     * Non-null only while the main Wire load is running; cleared on success, failure, timeout or
     * cancel, and while set it makes loadInterstitialAd return early.
     */
    private InterstitialAdLoader loader;

    /**
     * True while a proxy fetch started from onLoadFailed is outstanding; it is cleared when that
     * ad is displayed or fails, and while true it makes the fallback and cancel paths call
     * cancelLoader.
     */
    private boolean helperRegistered;

    /**
     * Set when display was requested before any ad was ready, so onLoaded shows the ad on arrival
     * and onLoadFailed tries the proxy or finishes.
     */
    private boolean showPending;

    /**
     * Set when the main load fails without a proxy or the proxy fetch fails, so a later
     * displayInterstitialAd skips waiting.
     */
    private boolean loadFailed;

    /**
     * Set once by cancel; late loads then destroy their ads and the display timeout does nothing.
     */
    private boolean cancelled;

    /**
     * Set when an ad reports shown or the proxy reports displayed, and cleared when showing fails;
     * createEntranceViewDrawTick sets it right after requesting a show.
     */
    private boolean adViewed;

    /**
     * Guards every onDone run in the display and load paths, so onDone runs once even when a close
     * callback, the timeout and a failure all fire.
     */
    private boolean actionDone;

    /**
     * Kept so cancel knows a proxy observer was created and must be released.
     */
    private InterstitialAdProxyProvider.InterstitialAdObserver displayListener;

    /**
     * Runs the pending onDone once and clears itself; it is set after a main ad is shown or a
     * proxy ad is displayed, and cleared on close or cancel.
     */
    private Runnable closeCallback;

    public InterstitialAdHelper(AdHost context, String entrance, String content) {
        this.context = context;
        this.entrance = entrance;
        this.content = content;
    }

    public boolean isAdViewed() {
        return adViewed;
    }

    /**
     * Returns null when no ad shown through a path that sets it is open.
     */
    public Runnable getCloseCallback() {
        return closeCallback;
    }

    /**
     * Chooses among three routes: if a load already failed, try a cached WireFast ad or finish; if
     * an ad is held, show it now; otherwise mark the show pending and re-check after the
     * configured delay.
     */
    public void displayInterstitialAd(Runnable onDone) {
        Logger2.logDebug(TAG, "displayInterstitialAd(), start, interstitialAdLoadFail = " + loadFailed);
        // After a failed load there is nothing to wait for, so only the WireFast cache can still
        // supply an ad.
        if (loadFailed) {
            if (PromoteUtil.isFastWireEnabled()) {
                List<BaseInterstitialAd> cacheAds =
                        ActivityTracker.getAds("WireFast", 1);
                // No cached ad, so the flow finishes immediately.
                if (cacheAds.isEmpty()) {
                    if (!actionDone) {
                        onDone.run();
                        actionDone = true;
                    }
                } else {
                    // Drops any outstanding proxy fetch in favour of the cached ad about to be
                    // shown.
                    if (helperRegistered) {
                        InterstitialAdProxyProvider.cancelLoader();
                    }
                    interstitialAd = cacheAds.get(0);
                    // This listener reports with Placement WireFast and Process main, and runs
                    // onDone once when the ad closes.
                    interstitialAd.setShowListener(new BaseInterstitialAd.ShowListener() {
                        @Override
                        public void onClosed() {
                            if (!actionDone) {
                                onDone.run();
                                actionDone = true;
                            }
                            closeCallback = null;
                            Logger2.logDebug(TAG, "loadInterstitialAd(), main, onAdClosed()");
                        }

                        @Override
                        public void onShowFailed(CodedError error) {
                            adViewed = false;
                        }

                        @Override
                        public void onClicked() {
                            EventLogger.logEventWithParams("InterstitialAdClicked_DonePage",
                                    "Entrance", entrance, "Content", content,
                                    "Process", "main", "Placement", "WireFast");
                        }

                        @Override
                        public void onShown() {
                            adViewed = true;
                            EventLogger.logEventWithParams("InterstitialAdViewed_DonePage",
                                    "Entrance", entrance, "Content", content,
                                    "Process", "main", "Placement", "WireFast");
                            AnalyticsTracker.track("interstitial_ad_viewed_donepage");
                            AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAdWireFastViewed")
                                    .add("OpenWireFast", "True"));
                        }
                    });
                    // No closeCallback is set on this path, so completion comes from onClosed.
                    interstitialAd.showWithAnimation(context, BaseInterstitialAd.AnimationType.ANIM_NULL);
                }
            } else if (!actionDone) {
                onDone.run();
                actionDone = true;
            }
        } else {
            // Set before checking for an ad so that, if none is held, onLoaded and onLoadFailed
            // see that a show was requested.
            showPending = true;
            // The ad already carries the listener set in onLoaded, whose onClosed destroys it and
            // runs onDone.
            if (interstitialAd != null) {
                interstitialAd.showWithAnimation(context, BaseInterstitialAd.AnimationType.ANIM_NULL);
                closeCallback = new Runnable() {
                    @Override
                    public void run() {
                        if (!actionDone) {
                            onDone.run();
                            actionDone = true;
                        }
                        closeCallback = null;
                    }
                };
                // The show has happened, so a later onLoaded must not show again.
                showPending = false;
                Logger2.logDebug(TAG, "displayInterstitialAd(), show interstitial ad");
            } else {
                // Waits for the main loader, then falls back to a cached fast ad or the proxy ad
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Runs once after the delay read through
                        // ScanServiceBase.getIntValueOrDefault, whose value postDelayed takes as
                        // milliseconds; cancel removes it before it runs.
                        Logger2.logDebug(TAG, "displayInterstitialAd(), the end");
                        // After cancel nothing is shown and onDone is not run.
                        if (!cancelled) {
                            // onLoaded arrived during the delay, saw showPending and has already
                            // shown its ad, so only the flag is cleared.
                            if (interstitialAd != null) {
                                showPending = false;
                                return;
                            }

                            // Stops any proxy fetch started by onLoadFailed before a fallback is
                            // picked here.
                            if (helperRegistered) {
                                InterstitialAdProxyProvider.cancelLoader();
                            }
                            if (PromoteUtil.isFastWireEnabled()) {
                                List<BaseInterstitialAd> cacheAds =
                                        ActivityTracker.getAds("WireFast", 1);
                                // A cached WireFast ad wins over the main load still running,
                                // which is cancelled and cleared.
                                if (!cacheAds.isEmpty()) {
                                    if (loader != null) {
                                        loader.cancel();
                                        loader = null;
                                    }
                                    interstitialAd = cacheAds.get(0);
                                    interstitialAd.setShowListener(new BaseInterstitialAd.ShowListener() {
                                        @Override
                                        public void onClosed() {
                                            if (!actionDone) {
                                                onDone.run();
                                                actionDone = true;
                                            }
                                            closeCallback = null;
                                        }

                                        @Override
                                        public void onShowFailed(CodedError error) {
                                            adViewed = false;
                                        }

                                        @Override
                                        public void onClicked() {
                                            EventLogger.logEventWithParams("InterstitialAdClicked_DonePage",
                                                    "Entrance", entrance, "Content", content,
                                                    "Process", "main", "Placement", "WireFast");
                                        }

                                        @Override
                                        public void onShown() {
                                            adViewed = true;
                                            EventLogger.logEventWithParams("InterstitialAdViewed_DonePage",
                                                    "Entrance", entrance, "Content", content,
                                                    "Process", "main", "Placement", "WireFast");
                                            AnalyticsTracker.track("interstitial_ad_viewed_donepage");
                                            AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAdWireFastViewed")
                                                    .add("OpenWireFast", "True"));
                                        }
                                    });
                                    // The show is done, so showPending is cleared and the proxy
                                    // fallback below is skipped.
                                    interstitialAd.showWithAnimation(context, BaseInterstitialAd.AnimationType.ANIM_NULL);
                                    showPending = false;
                                    return;
                                }
                            }

                            // A loader still set means the main load neither succeeded nor failed
                            // within the delay, which is logged as MainTimeout; if it had already
                            // failed, loader is null and the flow falls through to finishing.
                            if (loader != null) {
                                loader.cancel();
                                loader = null;
                                EventLogger.logEventWithParams("InterstitialAd_Loader_State", "State", "MainTimeout");
                                AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAd_Loader_State")
                                        .add("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{"SegmentName"}))
                                        .add("State", "MainTimeout")
                                );
                                // The proxy route runs only when the show is still pending and the
                                // proxy is enabled; its events report Process work.
                                if (showPending && InterstitialAdProxyProvider.isInterstitialProxyEnabled()) {
                                    displayListener = new InterstitialAdProxyProvider.InterstitialAdObserver() {
                                        @Override
                                        public void onAdDisplayed() {
                                            adViewed = true;
                                            MainInterstitialAdUtil.logDonePageInterstitialAdViewed();
                                            closeCallback = new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!actionDone) {
                                                        onDone.run();
                                                        actionDone = true;
                                                    }
                                                    closeCallback = null;
                                                }
                                            };
                                            EventLogger.logEventWithParams("InterstitialAdViewed_DonePage",
                                                    "Entrance", entrance,
                                                    "Content", content,
                                                    "Process", "work", "Placement", "Wire");
                                            AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAdViewed_DonePage")
                                                    .add("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{"SegmentName"}))
                                                    .add("Entrance", entrance)
                                                    .add("Content", content)
                                                    .add("Process", "work")
                                            );
                                            AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAdWireViewed")
                                                    .add("OpenWireFast", PromoteUtil.isFastWireEnabled() ? "True" : "False")
                                            );
                                            AnalyticsTracker.track("interstitial_ad_viewed_donepage");
                                            Logger2.logDebug(TAG, "displayInterstitialAd(), the end, work, onAdDisplayed()");
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            EventLogger.logEventWithParams("InterstitialAdClicked_DonePage",
                                                    "Entrance", entrance,
                                                    "Content", content,
                                                    "Process", "work", "Placement", "Wire");
                                            AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAdClicked_DonePage")
                                                    .add("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{"SegmentName"}))
                                                    .add("Entrance", entrance)
                                                    .add("Content", content)
                                                    .add("Process", "work")
                                            );
                                            AnalyticsTracker.track("topic-1526458270563-262", "interstitialadclicked_donepage");
                                            Logger2.logDebug(TAG, "displayInterstitialAd(), the end, work, onAdClicked()");
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            Logger2.logDebug(TAG, "displayInterstitialAd(), the end, work, onAdClosed()");
                                            // Destroys any main ad still held before finishing.
                                            if (interstitialAd != null) {
                                                interstitialAd.destroy();
                                                interstitialAd = null;
                                            }
                                            if (!actionDone) {
                                                onDone.run();
                                                actionDone = true;
                                            }
                                            closeCallback = null;
                                        }

                                        @Override
                                        public void onAdFailed() {
                                            if (!actionDone) {
                                                onDone.run();
                                                actionDone = true;
                                            }
                                            Logger2.logDebug(TAG, "displayInterstitialAd(), the end, work, onAdFail()");
                                        }
                                    };
                                    Logger2.logDebug(TAG, "displayInterstitialAd(), the end, work, fetchAdToDisplay()");
                                    // showPending is cleared right away, so only the observer
                                    // callbacks can now finish the flow.
                                    InterstitialAdProxyProvider.loadAdToDisplay(displayListener);
                                    showPending = false;
                                    return;
                                }
                            }

                            // No ad from any source: finish now and clear the pending show.
                            if (!actionDone) {
                                onDone.run();
                                actionDone = true;
                            }
                            showPending = false;
                        }
                    }

                }, ScanServiceBase.getIntValueOrDefault(1000,
                        new String[]{"Application", "Modules", "Promote", "InterstitialAdLoadingTimeInMillisecond"}));
            }
        }
    }

    /**
     * Starts the main Wire load for one ad; it does nothing while a load or a proxy fetch started
     * by it is outstanding, and it can be called before or after displayInterstitialAd.
     */
    public void loadInterstitialAd(final Runnable onDone) {
        if (loader != null || helperRegistered) {
            return;
        }

        Logger2.logDebug(TAG, "loadInterstitialAd(), start");

        // loader is assigned before load starts, so a second call returns early even if callbacks
        // arrive later.
        loader = ActivityTracker.getAdLoader("Wire");
        loader.load(1, new InterstitialAdLoader.AdLoadListener() {
            @Override
            public void onLoaded(InterstitialAdLoader loader, List<BaseInterstitialAd> interstitialAds) {
                // An empty result returns without clearing loader, so the display timeout and
                // cancel still treat the load as running and cancel it.
                if (interstitialAds == null || interstitialAds.isEmpty()) {
                    return;
                }

                Logger2.logDebug(TAG, "loadInterstitialAd(), onAdReceived()");
                // Cleared first so the timeout and cancel stop treating the load as running.
                InterstitialAdHelper.this.loader = null;
                EventLogger.logEventWithParams("InterstitialAd_Loader_State", "State", "MainSuccess");
                AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAd_Loader_State")
                        .add("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{"SegmentName"}))
                        .add("State", "MainSuccess")
                );

                // After cancel every received ad is destroyed and none is kept.
                if (cancelled) {
                    for (BaseInterstitialAd ad : interstitialAds) {
                        ad.destroy();
                    }
                } else {
                    // Destroys any ad already held, such as a cached WireFast ad, before replacing
                    // it with the first loaded one.
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }
                    interstitialAd = interstitialAds.get(0);
                    // This listener reports with Placement Wire and Process main; onClosed
                    // destroys the ad, then runs onDone once.
                    interstitialAd.setShowListener(new BaseInterstitialAd.ShowListener() {
                        @Override
                        public void onClosed() {
                            if (interstitialAd != null) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                            }
                            if (!actionDone) {
                                onDone.run();
                                actionDone = true;
                            }
                            closeCallback = null;
                            Logger2.logDebug(TAG, "loadInterstitialAd(), main, onAdClosed()");
                        }

                        @Override
                        public void onClicked() {
                            EventLogger.logEventWithParams("InterstitialAdClicked_DonePage",
                                    "Entrance", entrance, "Content", content,
                                    "Process", "main", "Placement", "Wire");
                            AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAdClicked_DonePage")
                                    .add("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{"SegmentName"}))
                                    .add("Entrance", entrance)
                                    .add("Content", content)
                                    .add("Process", "main")
                            );
                            AnalyticsTracker.track("topic-1526458270563-262", "interstitialadclicked_donepage");
                            Logger2.logDebug(TAG, "loadInterstitialAd(), main, onAdClicked()");
                        }

                        @Override
                        public void onShown() {
                            adViewed = true;
                            MainInterstitialAdUtil.logDonePageInterstitialAdViewed();
                            EventLogger.logEventWithParams("InterstitialAdViewed_DonePage",
                                    "Entrance", entrance, "Content", content,
                                    "Process", "main", "Placement", "Wire");
                            AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAdViewed_DonePage")
                                    .add("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{"SegmentName"}))
                                    .add("Entrance", entrance)
                                    .add("Content", content)
                                    .add("Process", "main")
                            );
                            AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAdWireViewed")
                                    .add("OpenWireFast", PromoteUtil.isFastWireEnabled() ? "True" : "False")
                            );
                            AnalyticsTracker.track("interstitial_ad_viewed_donepage");
                            Logger2.logDebug(TAG, "loadInterstitialAd(), main, onAdDisplayed()");
                        }

                        @Override
                        public void onShowFailed(CodedError error) {
                            adViewed = false;
                        }
                    });

                    // displayInterstitialAd was called while this load ran, so the ad is shown as
                    // soon as it arrives.
                    if (showPending) {
                        showPending = false;
                        interstitialAd.showWithAnimation(context, BaseInterstitialAd.AnimationType.ANIM_NULL);
                        closeCallback = new Runnable() {
                            @Override
                            public void run() {
                                if (!actionDone) {
                                    onDone.run();
                                    actionDone = true;
                                }
                                closeCallback = null;
                            }
                        };
                        Logger2.logDebug(TAG, "loadInterstitialAd(), show interstitial ad");
                    }
                }
            }

            @Override
            public void onLoadFailed(InterstitialAdLoader loader, CodedError error) {
                // Cleared first so the timeout no longer sees a running load.
                InterstitialAdHelper.this.loader = null;
                // If an ad is already held, for example one the timeout took from the WireFast
                // cache, the failure only gets logged.
                if (interstitialAd == null) {
                    // The proxy is tried only for a requested, unfinished show; otherwise the
                    // failure is recorded so a later display finishes without waiting.
                    if (InterstitialAdProxyProvider.isInterstitialProxyEnabled() && showPending && !actionDone) {
                        displayListener = new InterstitialAdProxyProvider.InterstitialAdObserver() {
                            @Override
                            public void onAdDisplayed() {
                                adViewed = true;
                                MainInterstitialAdUtil.logDonePageInterstitialAdViewed();
                                // The proxy fetch has delivered, so cancel and the fallback no
                                // longer need to cancel it.
                                helperRegistered = false;
                                closeCallback = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!actionDone) {
                                            onDone.run();
                                            actionDone = true;
                                        }
                                        closeCallback = null;
                                    }
                                };
                                EventLogger.logEventWithParams("InterstitialAdViewed_DonePage",
                                        "Entrance", entrance, "Content", content,
                                        "Process", "work", "Placement", "Wire");
                                AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAdViewed_DonePage")
                                        .add("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{"SegmentName"}))
                                        .add("Entrance", entrance)
                                        .add("Content", content)
                                        .add("Process", "work")
                                );
                                AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAdWireViewed")
                                        .add("OpenWireFast", PromoteUtil.isFastWireEnabled() ? "True" : "False")
                                );
                                AnalyticsTracker.track("interstitial_ad_viewed_donepage");
                            }

                            @Override
                            public void onAdClicked() {
                                EventLogger.logEventWithParams("InterstitialAdClicked_DonePage",
                                        "Entrance", entrance, "Content", content,
                                        "Process", "work", "Placement", "Wire");
                                AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAdClicked_DonePage")
                                        .add("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{"SegmentName"}))
                                        .add("Entrance", entrance)
                                        .add("Content", content)
                                        .add("Process", "work")
                                );
                                AnalyticsTracker.track("topic-1526458270563-262", "interstitialadclicked_donepage");
                            }

                            @Override
                            public void onAdClosed() {
                                if (!actionDone) {
                                    onDone.run();
                                    actionDone = true;
                                }
                                closeCallback = null;
                            }

                            @Override
                            public void onAdFailed() {
                                // Marks the load as failed and the fetch as over; onDone runs only
                                // if a show was waiting.
                                loadFailed = true;
                                helperRegistered = false;
                                if (showPending && !actionDone) {
                                    onDone.run();
                                    actionDone = true;
                                }
                            }
                        };
                        InterstitialAdProxyProvider.fetchAdToDisplay(displayListener);
                        // Marks the proxy fetch as outstanding. This also blocks a new
                        // loadInterstitialAd call until the fetch shows or fails.
                        helperRegistered = true;
                    } else {
                        // Example: display called first, then the load fails after a short wait;
                        // onDone runs here instead of after the full delay.
                        loadFailed = true;
                        if (showPending && !actionDone) {
                            onDone.run();
                            actionDone = true;
                        }
                    }
                }
                // MainFail is logged only when an error object is passed.
                if (error != null) {
                    EventLogger.logEventWithParams("InterstitialAd_Loader_State", "State", "MainFail");
                    AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAd_Loader_State")
                            .add("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{"SegmentName"}))
                            .add("State", "MainFail")
                    );
                }
                Logger2.logDebug(TAG, "loadInterstitialAd(), onAdFinished(), hsError = " + error);
            }
        });
    }

    /**
     * Independent of the main flow but shares adViewed, closeCallback and handler; before picks
     * the before or after event names, and onDone runs at once whenever no ad gets shown.
     */
    public void createEntranceViewDrawTick(final boolean before, final Runnable onDone) {
        // Once any ad has been viewed, no second ad is shown.
        if (adViewed) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        // The remote value is cut to an int and compared with a random 0 to 99; with 30, values 0
        // to 29 show an ad, so 30 of 100 draws, and with 0 none does.
        int percent = (int) RemoteConfig.getFloatValueOrDefault("", "before_and_after_done_ad", 0.0);
        int random = (new Random()).nextInt(100);
        Logger2.logDebug(TAG, "createEntranceViewDrawTick(), random = " + random);
        if (random < percent) {
            Logger2.logDebug(TAG, "createEntranceViewDrawTick(), start fetch interstitial ad");
            // Takes a cached Wire ad directly instead of starting a loader.
            List<BaseInterstitialAd> list = ActivityTracker.getAds("Wire", 1);
            if (list != null && !list.isEmpty()) {
                final BaseInterstitialAd ad = list.get(0);
                ad.setShowListener(new BaseInterstitialAd.ShowListener() {
                    @Override
                    public void onClosed() {
                        // The ad is destroyed on close, and onDone follows 500 ms later through
                        // the handler, which cancel can remove.
                        ad.destroy();
                        closeCallback = null;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (onDone != null) {
                                    onDone.run();
                                }
                            }
                        }, 500L);
                    }

                    @Override
                    public void onClicked() {
                        // Clicks report a before or after event name depending on before.
                        AnalyticsTracker.track("", before ? "before_done_ad_click" : "after_done_ad_click");
                    }

                    @Override
                    public void onShown() {
                        AnalyticsTracker.track("", before ? "before_done_ad_viewed" : "after_done_ad_viewed");
                        // Only the before case also counts as a done-page interstitial view.
                        if (before) {
                            EventLogger.logEventWithParams("InterstitialAdViewed_DonePage",
                                    "Entrance", entrance, "Content", content);
                            AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAdViewed_DonePage")
                                    .add("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{"SegmentName"}))
                                    .add("Entrance", entrance)
                                    .add("Content", content)
                            );
                            AnalyticsTracker.track("interstitial_ad_viewed_donepage");
                        }
                    }

                    @Override
                    public void onShowFailed(CodedError error) {
                    }
                });
                Logger2.logDebug(TAG, "createEntranceViewDrawTick(), show interstitial ad");
                ad.showWithAnimation(context, BaseInterstitialAd.AnimationType.ANIM_NULL);
                // Unlike onClosed, this runs onDone without the 500 ms delay and does not destroy
                // the ad.
                closeCallback = new Runnable() {
                    @Override
                    public void run() {
                        if (onDone != null) {
                            onDone.run();
                        }
                        closeCallback = null;
                    }
                };
                // Set as soon as the show is requested, without waiting for onShown, so a repeat
                // call skips straight to onDone.
                adViewed = true;
                return;
            }
        }
        // No ad shown, because the draw missed or the cache was empty, so the flow continues at
        // once.
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Can be called more than once; only the first call acts, and it never runs onDone.
     */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        // Dropped so a caller holding the getter's result no longer gets one.
        closeCallback = null;
        // Passing null removes every pending runnable on this handler. That includes the display
        // timeout and the delayed onDone from createEntranceViewDrawTick.
        handler.removeCallbacksAndMessages(null);
        // Destroys any ad held, whether it was shown or not.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // A load still running at cancel is stopped and logged as MainTimeout;
        // InterstitialAd_CancelButNoUse is logged too if no ad was viewed.
        if (loader != null) {
            loader.cancel();
            loader = null;

            if (!adViewed) {
                EventLogger.logEvent("InterstitialAd_CancelButNoUse");
            }

            EventLogger.logEventWithParams("InterstitialAd_Loader_State", "State", "MainTimeout");
            AnalyticsManager.getInstance().track(new AnalyticsEvent("VC5_InterstitialAd_Loader_State")
                    .add("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{"SegmentName"}))
                    .add("State", "MainTimeout")
            );
        }
        // Releases the proxy observer if any proxy route created one.
        if (displayListener != null) {
            InterstitialAdProxyProvider.InterstitialAdObserver.release();
        }
        // Stops a proxy fetch still outstanding from onLoadFailed.
        if (helperRegistered) {
            InterstitialAdProxyProvider.cancelLoader();
        }
    }
}
