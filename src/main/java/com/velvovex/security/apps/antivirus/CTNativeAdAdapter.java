/*
 * Wraps a CTAdvanceNative ad, with the text and image getters forwarding to its fields: cancelShow
 * returns the description, cancelExpire the title, onExpired the icon URL and startExpireTimer
 * null. wrapInLayout uses the superclass layout when tier 2 is allowed. Otherwise it puts the
 * given view inside the SDK's own ad view and returns that view. bindAdViews adds an AdChoices
 * icon that opens its link when tapped.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.cloudtech.ads.core.CTAdvanceNative;

import java.util.List;

import net.vallara.ads.common.UI.AcbImageView;

/**
 * Adapts a CTAdvanceNative ad to the NativeAdAdapter contract.
 */
public class CTNativeAdAdapter extends NativeAdAdapter {
    private Context context;
    private CTAdvanceNative nativeAd;

    public CTNativeAdAdapter(Context context, AdConfig conf, CTAdvanceNative nativeAd) {
        super(conf);
        this.context = context;
        this.nativeAd = nativeAd;
    }

    @Override
    public View wrapInLayout(NativeAdContainer nativeAdView, Context context, View view) {
        if (canShowTier2(nativeAdView)) {
            return super.wrapInLayout(nativeAdView, context, view);
        }
        // An Android view that already has a parent cannot be added to another, so the SDK view is
        // detached before it is returned.
        nativeAd.addADLayoutToADContainer(view);
        if (nativeAd.getParent() != null) {
            ((ViewGroup) nativeAd.getParent()).removeView(nativeAd);
        }
        return nativeAd;
    }

    @Override
    public void onContextReady(Context context) {
        if (nativeAd != null) {
            nativeAd.notifySdkAdClicked();
        }
    }

    @Override
    protected void registerViews(View container, List<View> clickViews) {
        if (clickViews != null) {
            for (View view : clickViews) {
                nativeAd.registeADClickArea(view);
            }
        }
    }

    @Override
    public boolean checkContainerValid(NativeAdContainer nativeAdView) {
        return nativeAdView.getAdIconView() == null || nativeAdView.getAdChoiceView() == null;
    }

    @Override
    public void onContextDetached(Context context) {
        if (nativeAd != null) {
            nativeAd.notifySdkAdShowed();
        }
    }

    @Override
    protected void bindAdViews(NativeAdContainer adView) {
        super.bindAdViews(adView);
        // Built with the adapter's stored context; when the container has no AdChoices group, the
        // icon is created but never attached.
        AcbImageView adChoicesImage = new AcbImageView(context);
        adChoicesImage.setImageUrl(nativeAd.getAdChoiceIconUrl(), false, 0, null);
        adChoicesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(nativeAd.getAdChoiceLinkUrl());
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
            }
        });
        ViewGroup group = adView.getAdChoiceView();
        if (group != null) {
            group.removeAllViews();
            group.setVisibility(View.VISIBLE);
            group.addView(adChoicesImage);
        }
    }

    @Override
    public String cancelShow() {
        return nativeAd.getDesc();
    }

    @Override
    public String cancelExpire() {
        return nativeAd.getTitle();
    }

    @Override
    public String startExpireTimer() {
        return null;
    }

    @Override
    public String onExpired() {
        return nativeAd.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return nativeAd.getImageUrl();
    }

    @Override
    public String getCallToAction() {
        return nativeAd.getButtonStr();
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public String toString() {
        // Appends the title, which cancelExpire returns.
        return super.toString() + " {" + cancelExpire() + "}";
    }
}
