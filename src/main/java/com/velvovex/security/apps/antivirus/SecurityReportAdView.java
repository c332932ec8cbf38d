/*
 * A layout that shows either a native ad or fallback content supplied by SecurityReportAdManager.
 * Whether ads are wanted is fixed at construction from isAdAvailable. checkToLoadAd starts at most
 * one load. show marks the view as shown, and whichever of show or the load callback runs second
 * does the rendering, so the two may come in either order. destroy sets a flag that blocks later
 * rendering and releases the ad, the fallback content and the loader.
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

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class SecurityReportAdView extends RelativeLayout {
    private static final String TAG = SecurityReportAdView.class.getName();
    /**
     * Captured once in the constructor, so later changes in network state or ad rules do not
     * affect this view.
     */
    private boolean shouldDisplayAd;
    private NativeAdRequest nativeAdLoader;
    private NativeAdAdapter nativeAd;
    private SecurityReportContent fallbackView;
    private boolean destroyed;
    /**
     * Set by show. The load callback reads it to decide whether to render at once or leave
     * rendering to show.
     */
    private boolean shown;
    private StringListener callBack;

    public SecurityReportAdView(Context context) {
        super(context);
        shouldDisplayAd = SecurityReportAdManager.getInstance().isAdAvailable();
    }

    public SecurityReportAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shouldDisplayAd = SecurityReportAdManager.getInstance().isAdAvailable();
    }

    public SecurityReportAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shouldDisplayAd = SecurityReportAdManager.getInstance().isAdAvailable();
    }

    public void checkToLoadAd() {
        // Loading is skipped in four cases: ads are unwanted, a loader already exists (so loading
        // happens at most once per view), ad removal was purchased, or ExternalAdsConfig reports
        // external ads for the SecurityReport placement.
        if (!shouldDisplayAd || nativeAdLoader != null || IapManager.getInstance().isRemoveAdsPurchased() || ExternalAdsConfig.shouldShowExternalAds("SecurityReport")) {
            Logger2.logWarning(TAG, "checkToLoadAd(), shouldDisplayAd:" + shouldDisplayAd + "  nativeAdLoader == null ? " + (nativeAdLoader != null));
            return;
        }

        nativeAdLoader = AdLoaderFactory.createLoader("ManyInOne");
        // Requests a single ad, and the listener uses only the first entry of the returned list.
        nativeAdLoader.load(1, new NativeAdRequest.NativeAdListener() {
            @Override
            public void onNativeAdsLoaded(NativeAdRequest nativeAdRequest, List<NativeAdAdapter> list) {
                if (list != null && !list.isEmpty()) {
                    nativeAd = list.get(0);
                    nativeAd.setExpireListener(new NativeAdAdapter.AdClickListener() {
                        @Override
                        public void onLoaded(BaseAd baseAd) {
                            if (callBack != null) {
                                callBack.onContentKey(SecurityReportAdManager.AD_KEY);
                            }
                        }
                    });
                    // If show already ran, the ad is rendered now. Otherwise show renders the
                    // stored ad later.
                    if (shown) {
                        renderNativeAd(nativeAd);
                    }
                } else {
                    Logger2.logWarning(TAG, "AcbNativeAdLoader(), list == null || list.isEmpty()");
                    // An empty result falls back to provider content, the same as a failure.
                    showFallbackView();
                }
            }

            @Override
            public void onNativeAdsFailed(NativeAdRequest nativeAdRequest, CodedError errorResult) {
                Logger2.logWarning(TAG, "onAdFinished(), error = " + errorResult);
                // A failure reported with a null error leaves the view unchanged.
                if (errorResult != null) {
                    showFallbackView();
                }
            }
        });
    }

    public void setCallBack(StringListener callBack) {
        this.callBack = callBack;
    }

    public void show() {
        if (!shown) {
            shown = true;
            // When ads were unwanted at construction, show goes straight to fallback. Otherwise it
            // renders the stored ad, which does nothing while the load is still pending because
            // nativeAd is null.
            if (shouldDisplayAd) {
                renderNativeAd(nativeAd);
            } else {
                showFallbackView();
            }
        }
    }

    public void destroy() {
        destroyed = true;
        if (fallbackView != null) {
            fallbackView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.cancel();
        }
    }

    private void renderNativeAd(NativeAdAdapter loadedNativeAd) {
        // Rendering is skipped after destroy, before any ad has arrived, or when the ad has been
        // destroyed or has expired. In each of these cases the current children stay as they are.
        if (destroyed || loadedNativeAd == null || loadedNativeAd.isDestroyed() || loadedNativeAd.isExpired()) {
            return;
        }

        // The layout is inflated with the application context and no parent. It is then wrapped in
        // a NativeAdContainer that is told which child views hold the action, body, primary image,
        // title and choice elements.
        final View mainView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.cx, null);
        NativeAdContainer nativeAdContainer = new NativeAdContainer(getContext());
        nativeAdContainer.setContentView(mainView);
        nativeAdContainer.setAdActionView(mainView.findViewById(R.id.wg));
        nativeAdContainer.setAdBodyView((TextView) mainView.findViewById(R.id.wj));
        AcbNativeAdPrimaryView primaryImageView = (AcbNativeAdPrimaryView) mainView.findViewById(R.id.we);
        // RGB_565 uses two bytes per pixel instead of the four used by ARGB_8888, at the cost of
        // alpha.
        primaryImageView.setBitmapConfig(Bitmap.Config.RGB_565);
        primaryImageView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        nativeAdContainer.setAdPrimaryView(primaryImageView);
        nativeAdContainer.setAdTitleView((TextView) mainView.findViewById(R.id.ef));
        nativeAdContainer.setAdChoiceView((ViewGroup) mainView.findViewById(R.id.wi));

        // Existing children, such as earlier fallback content, are cleared so only the ad
        // container remains.
        this.removeAllViews();
        this.addView(nativeAdContainer);
        nativeAdContainer.fillAd(loadedNativeAd);
    }

    private void showFallbackView() {
        if (destroyed) {
            return;
        }

        // Overwrites the field, so destroy releases the content created last. A null result leaves
        // the current children in place.
        fallbackView = SecurityReportAdManager.getInstance().getContent();
        if (fallbackView != null) {
            removeAllViews();
            View view = fallbackView.createView(callBack);
            if (view != null) {
                addView(view);
            }
        }
    }
}
