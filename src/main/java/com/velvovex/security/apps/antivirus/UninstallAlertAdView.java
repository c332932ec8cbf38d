/*
 * A layout that fills itself with either a native ad or a fallback view supplied by
 * AdViewProviderManager's provider. loadAd starts at most one request for one ad. show records
 * that display is wanted, so the ad is rendered as soon as both the request and show have
 * happened, in either order. A failed load, or show while ads are disabled, puts the fallback view
 * in place instead. destroy sets a flag that blocks any later rendering, then releases the
 * provider, the ad, the loader and the button animation.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class UninstallAlertAdView extends RelativeLayout {
    /**
     * Read once in the constructor; it is not re-read when ads are later loaded or shown.
     */
    private boolean adEnabled;
    /**
     * Set by destroy and checked by renderAd and showFallbackView, so callbacks that arrive after
     * destroy change nothing.
     */
    private boolean destroyed;

    /**
     * Assigned only once a request really starts, so repeated loadAd calls start at most one
     * request. The early returns in loadAd leave it null, and a later call checks the conditions
     * again.
     */
    private NativeAdRequest adLoader;
    private NativeAdAdapter nativeAd;

    /**
     * Lets show act only once, and lets a load that finishes later know that the ad should be
     * rendered immediately.
     */
    private boolean showRequested;

    private AdViewProvider adViewProvider;
    /**
     * Passed to the fallback provider's createAdView, and called from the listener registered on a
     * loaded ad.
     */
    private StringListener callBack;

    private FlashButton actionButton;

    public UninstallAlertAdView(Context context) {
        super(context);
        adEnabled = AdViewProviderManager.getInstance().isAdEnabled();
    }

    public UninstallAlertAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adEnabled = AdViewProviderManager.getInstance().isAdEnabled();
    }

    public UninstallAlertAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adEnabled = AdViewProviderManager.getInstance().isAdEnabled();
    }

    public void loadAd() {
        if (adEnabled && adLoader == null) {
            // A purchased ad removal, or the external-ads check for this placement, skips the
            // request entirely.
            if (IapManager.getInstance().isRemoveAdsPurchased() ||
                    ExternalAdsConfig.shouldShowExternalAds("InstalledAppFileDeletion")) {
                return;
            }
            Logger2.debug("RR_PLACEMENT", "checkToLoadAd(), start load ad");
            adLoader = AdLoaderFactory.create("PromoteCard");
            // Asks for a single ad for the PromoteCard placement.
            adLoader.load(1, new NativeAdRequest.NativeAdListener() {
                @Override
                public void onNativeAdsFailed(NativeAdRequest adLoader, CodedError error) {
                    Logger2.debug("RR_PLACEMENT", "checkToLoadAd(), onAdFinished(), hsError = " + error);
                    // A failure with a non-null error shows the fallback view even if show has not
                    // been called yet.
                    if (error != null) {
                        showFallbackView();
                    }
                }

                @Override
                public void onNativeAdsLoaded(NativeAdRequest adLoader, List<NativeAdAdapter> nativeAdAdapters) {
                    Logger2.debug("RR_PLACEMENT", "checkToLoadAd(), onAdReceived(), ad list = " + nativeAdAdapters);
                    // An empty result leaves nativeAd null, so a later show call renders nothing.
                    if (nativeAdAdapters == null || nativeAdAdapters.isEmpty()) {
                        return;
                    }

                    // Only the first ad is used. When its listener fires, the callback is notified
                    // and an Ad_Clicked event is logged.
                    nativeAd = nativeAdAdapters.get(0);
                    nativeAd.setExpireListener(new NativeAdAdapter.AdClickListener() {
                        @Override
                        public void onLoaded(BaseAd adClickEvent) {
                            if (callBack != null) {
                                callBack.onContentKey("");
                            }
                            Analytics.logEvent("Ad_Clicked", "From", "UninstallAlert");
                        }
                    });

                    // Covers the case where show ran before the ad arrived: renderAd(null) did
                    // nothing then, so rendering happens here.
                    if (showRequested) {
                        renderAd(nativeAd);
                    }
                }
            });
        }
    }

    public void setCallBack(StringListener callBack) {
        this.callBack = callBack;
    }

    public void show() {
        if (!showRequested) {
            showRequested = true;
            if (adEnabled) {
                // If the ad has not loaded yet, nativeAd is null and renderAd returns without
                // drawing; the load callback renders it later.
                renderAd(nativeAd);
            } else {
                showFallbackView();
            }
        }
    }

    public void destroy() {
        // The flag is set before anything is released, so render or fallback callbacks that arrive
        // afterwards return without touching the view.
        destroyed = true;
        if (adViewProvider != null) {
            adViewProvider.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (adLoader != null) {
            adLoader.cancel();
        }
        if (actionButton != null) {
            actionButton.stopShimmer();
        }
    }

    private void renderAd(NativeAdAdapter nativeAdAdapter) {
        // Only a live, unexpired ad is drawn, and only while this view has not been destroyed.
        if (!destroyed && nativeAdAdapter != null && !nativeAdAdapter.isDestroyed() && !nativeAdAdapter.isExpired()) {
            NativeAdContainer adContainer = new NativeAdContainer(MainApplication.getAppContext());

            View contentView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.il, null);
            adContainer.setContentView(contentView);

            AcbNativeAdIconView iconView = contentView.findViewById(R.id.aej);
            // RGB_565 uses two bytes per pixel and no alpha, which halves bitmap memory compared
            // with ARGB_8888.
            iconView.setBitmapConfig(Bitmap.Config.RGB_565);
            adContainer.setAdIconView(iconView);

            AcbNativeAdPrimaryView primaryView = contentView.findViewById(R.id.aei);
            primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
            primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
            adContainer.setAdPrimaryView(primaryView);

            ViewGroup choiceViewGroup = contentView.findViewById(R.id.wi);
            adContainer.setAdChoiceView(choiceViewGroup);

            TextView headlineView = (TextView) contentView.findViewById(R.id.aek);
            adContainer.setAdTitleView(headlineView);

            TextView bodyView = (TextView) contentView.findViewById(R.id.ael);
            adContainer.setAdBodyView(bodyView);

            actionButton = (FlashButton) contentView.findViewById(R.id.aem);
            actionButton.setRepeatCount(10);
            adContainer.setAdActionView(actionButton);

            // Replaces anything already shown, such as a fallback view added after an earlier
            // failure.
            removeAllViews();
            addView(adContainer);

            // The ad is filled only after every sub-view has been registered with the container,
            // so each field has a target.
            adContainer.fillAd(nativeAdAdapter);

            Analytics.logEvent("Ad_Viewed", "From", "UninstallAlert");
        }
    }

    private void showFallbackView() {
        if (!destroyed) {
            // The provider is fetched on each call and kept so destroy can release it. If it is
            // null, the current content stays; if it returns no view, the layout is left empty.
            adViewProvider = AdViewProviderManager.getInstance().getAdViewProvider();
            if (adViewProvider != null) {
                removeAllViews();
                View view = adViewProvider.createAdView(callBack);
                if (view != null) {
                    addView(view);
                }
            }
        }
    }
}
