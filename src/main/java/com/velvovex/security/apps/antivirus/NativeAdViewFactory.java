/*
 * Builds the full-screen native ad view. It inflates the native_full_ad layout, hands its title,
 * subtitle, body, action, choice and arrow views to a NativeAdContainer, and fills it from the ad,
 * then adjusts the body and a filler view for short texts.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 创建全屏样式的原生广告 view
 */

public class NativeAdViewFactory {

    /**
     * Inflates the full-screen layout without attaching it to the parent, wraps it in a
     * NativeAdContainer and fills it from adItem.
     */
    public static View createNativeAdView(Activity activity, ViewGroup parentContainer, NativeAdAdapter adItem) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        //准备广告样式
        View nativeAdContentView = inflater.inflate(Endpoints.layout.native_full_ad, parentContainer, false);

        NativeAdContainer adView = new NativeAdContainer(activity);
        adView.setContentView(nativeAdContentView);
        adView.setAdTitleView((TextView) nativeAdContentView.findViewById(Endpoints.id.ad_title));
        adView.setAdSubTitleView((TextView) nativeAdContentView.findViewById(Endpoints.id.ad_subtitle));
        adView.setAdBodyView((TextView) nativeAdContentView.findViewById(Endpoints.id.ad_body));
        adView.setAdActionView(nativeAdContentView.findViewById(Endpoints.id.ad_action));
        adView.setAdChoiceView((ViewGroup) nativeAdContentView.findViewById(Endpoints.id.ad_choice));
        adView.setAdArrowView((ViewGroup) nativeAdContentView.findViewById(Endpoints.id.ad_arrow));
        adView.fillAd(adItem, true);

        // The body view is hidden when cancelShow() returns null or an empty string.
        String notShow = adItem.cancelShow();
        if (TextUtils.isEmpty(notShow)) {
            adView.getAdBodyView().setVisibility(View.GONE);
        }

        final TextView bodyView = (TextView) nativeAdContentView.findViewById(Endpoints.id.ad_body);
        // getLineCount only reflects wrapped text after layout, so the check is posted to run once
        // the view is laid out. Bodies shorter than three lines reveal the filler view above the
        // action button.
        bodyView.post(new Runnable() {
            @Override
            public void run() {
                int count = bodyView.getLineCount();
                if (count < 3) {
                    // 行数少时显示填充 view
                    View addView = adView.findViewById(Endpoints.id.above_action_fill_view);
                    addView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Scales the main image with center-crop so it fills its view.
        adView.getAdPrimaryView().setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);

        return adView;
    }
}
