/*
 * A container that shows either one native ad or placement content, decided by
 * ResidualJunkPlacement when the view is constructed. loadAd requests one ad when the guards allow
 * it, and start() marks the view as shown and binds whatever is available. Whichever of the two
 * happens second, the load callback or start(), performs the ad binding. A failed load falls back
 * to content. destroy() sets a flag that makes later bind attempts do nothing, and releases the
 * ad, the request and the content.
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

public class ResidualJunkAdView extends RelativeLayout {

    private static final String TAG = "RESIDUAL_JUNK_PLACE";

    /**
     * This is decided once per view at construction and is not re-evaluated when the network or
     * registry state changes later.
     */
    private boolean adEnabled;

    /**
     * Once set, both bind methods return immediately, so callbacks that arrive late cannot add
     * views.
     */
    private boolean destroyed;
    /**
     * Until start() runs, a loaded ad is only stored, and start() binds it later.
     */
    private boolean started;
    private StringListener callback;
    private NativeAdRequest adRequest;
    private NativeAdAdapter nativeAd;
    private ContentView contentView;
    private FlashButton flashButton;

    public ResidualJunkAdView(Context context) {
        super(context);
        adEnabled = ResidualJunkPlacement.getInstance().shouldDisplayAd();
    }

    public ResidualJunkAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adEnabled = ResidualJunkPlacement.getInstance().shouldDisplayAd();
    }

    public ResidualJunkAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adEnabled = ResidualJunkPlacement.getInstance().shouldDisplayAd();
    }

    public void loadAd() {
        if (!adEnabled) {
            return;
        }
        // Only one request is made per view. A second loadAd call before destroy does nothing.
        if (adRequest != null) {
            return;
        }
        if (IapManager.getInstance().isRemoveAdsPurchased()) {
            return;
        }
        if (FeatureGate2.shouldShowExternalAds("ResidualJunk")) {
            return;
        }

        Logger2.debug(TAG, "checkToLoadAd(), start load ad");
        // One ad is requested from the loader named "PromoteCard", and only the first ad in the
        // result is used.
        adRequest =  AdLoaderFactory.createLoader("PromoteCard");
        adRequest.load(1, new NativeAdRequest.NativeAdListener() {
            @Override
            public void onNativeAdsLoaded(NativeAdRequest nativeAdRequest, List<NativeAdAdapter> list) {
                Logger2.debug(TAG, "checkToLoadAd(), onAdReceived(), ad list = " + list);
                if (list != null && !list.isEmpty()) {
                    nativeAd = list.get(0);

                    // The listener attached here forwards the placement name to the callback and
                    // logs an ad-click event tagged with UninstallAlert.
                    nativeAd.setExpireListener(new NativeAdAdapter.AdClickListener() {
                        @Override
                        public void onLoaded(BaseAd adClickEvent) {
                            if (callback != null) {
                                callback.onContentKey(ResidualJunkPlacement.AD_PLACEMENT_NAME);
                            }
                            Analytics.logEvent("Ad_Clicked", "From", "UninstallAlert");
                        }
                    });

                    // If start() has already run, it found no ad and returned, so binding has to
                    // happen here instead.
                    if (started) {
                        bindAdView(nativeAd);
                    }
                }
            }

            @Override
            public void onNativeAdsFailed(NativeAdRequest request, CodedError error) {
                Logger2.debug(TAG, "checkToLoadAd(), onAdFinished(), hsError = " + error);
                // A content view is only bound when the failure callback carries an error object.
                if (error != null) {
                    bindContentView();
                }
            }
        });
    }

    public void setCallBack(StringListener callback) {
        this.callback = callback;
    }

    /**
     * Runs once. If the ad is enabled but not loaded yet, bindAdView returns on the null ad and
     * the load callback binds it later. Otherwise the content view is used.
     */
    public void start() {
        if (!started) {
            started = true;
            if (adEnabled) {
                bindAdView(nativeAd);
            } else {
                bindContentView();
            }
        }
    }

    public void destroy() {
        // The flag is set first so that any in-flight callback hitting a bind method stops there.
        destroyed = true;
        if (contentView != null) {
            contentView.release();
            contentView = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (adRequest != null) {
            adRequest.cancel();
            adRequest = null;
        }
        if (flashButton != null) {
            flashButton.stopShimmer();
        }
    }

    private void bindAdView(NativeAdAdapter nativeAd) {
        if (destroyed) {
            return;
        }
        if (nativeAd == null) {
            return;
        }
        // Destroyed or expired ads are skipped, which leaves the current children unchanged.
        if (nativeAd.isDestroyed() || nativeAd.isExpired()) {
            return;
        }
        NativeAdContainer adContainer = new NativeAdContainer(MainApplication.getAppContext());
        View view = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.il, null);
        adContainer.setContentView(view);
        AcbNativeAdIconView iconView = view.findViewById(R.id.aej);
        // RGB_565 stores 2 bytes per pixel instead of 4, which halves the bitmap memory for the
        // icon and the main image.
        iconView.setBitmapConfig(Bitmap.Config.RGB_565);
        adContainer.setAdIconView(iconView);
        AcbNativeAdPrimaryView primaryView = view.findViewById(R.id.aei);
        primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
        primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        adContainer.setAdPrimaryView(primaryView);
        adContainer.setAdChoiceView((ViewGroup) view.findViewById(R.id.wi));
        adContainer.setAdTitleView((TextView) view.findViewById(R.id.aek));
        adContainer.setAdBodyView((TextView) view.findViewById(R.id.ael));
        flashButton = view.findViewById(R.id.aem);
        flashButton.setRepeatCount(10);
        adContainer.setAdActionView(flashButton);
        // The previous content is removed before the ad container is added, so at most one child
        // is shown.
        removeAllViews();
        addView(adContainer);
        adContainer.fillAd(nativeAd);
        Logger2.debug(TAG, "bindView, using ad view");
        Analytics.logEvent("Ad_Viewed", "From", "UninstallAlert");
    }

    private void bindContentView() {
        if (destroyed) {
            return;
        }
        // The content view is kept in a field so that destroy() can release it. If the registry
        // has no valid provider, the existing children stay.
        contentView = ResidualJunkPlacement.getInstance().createContent();
        if (contentView != null) {
            // Existing views are removed before the new view is created. If createView returns
            // null, the layout is left empty.
            removeAllViews();
            View view = contentView.createView(callback);
            if (view != null) {
                addView(view);
                Logger2.debug(TAG, "bindView, using content view");
            }
        }
    }
}
