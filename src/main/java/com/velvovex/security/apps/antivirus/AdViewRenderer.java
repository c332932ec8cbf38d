/*
 * Shows a native ad in a caller's container: it inflates a fixed layout, gives its title, body,
 * choice, action and icon subviews to a NativeAdContainer, replaces whatever the container held
 * with that view, binds the ad through fillAd, and only then reports onAdShown through AdCallback.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class AdViewRenderer {

    public static void showNativeAd(NativeAdAdapter nativeAd, ViewGroup adContainer, final AdCallback callback) {
        // A null, expired or destroyed ad leaves the container untouched and fires neither
        // callback.
        if (nativeAd != null && !nativeAd.isExpired() && !nativeAd.isDestroyed()) {
            View contentView = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.e4, null);
            NativeAdContainer adLargeView = new NativeAdContainer(AppContext.getAppContext());
            adLargeView.setContentView(contentView);

            AcbNativeAdIconView adIconView = contentView.findViewById(R.id.a1i);
            adLargeView.setAdTitleView(contentView.findViewById(R.id.a1l));
            adLargeView.setAdBodyView(contentView.findViewById(R.id.a1m));
            adLargeView.setAdChoiceView(contentView.findViewById(R.id.wi));
            adLargeView.setAdActionView(contentView.findViewById(R.id.a1n));
            adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
            adLargeView.setAdIconView(adIconView);

            // The listener registered here turns its onLoaded call into callback.onAdClicked, and
            // it is attached before fillAd binds the ad.
            nativeAd.setExpireListener(new NativeAdAdapter.AdClickListener() {
                @Override
                public void onLoaded(BaseAd adClickEvent) {
                    callback.onAdClicked();
                }
            });

            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            adContainer.addView(adLargeView);
            adLargeView.fillAd(nativeAd);
            callback.onAdShown();
        }
    }

    public interface AdCallback {
        void onAdShown();

        void onAdClicked();
    }
}
