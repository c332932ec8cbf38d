/*
 * Wraps an already-built AdmobAdView as an ad item: the constructor hooks the view's opened event
 * to scheduleShow, createView hands out that same view each time, and destroy tears it down on the
 * main thread.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * admob banner广告
 */
public class AdmobBannerAd extends AdItemBase {

    private AdmobAdView adView;

    public AdmobBannerAd(AdConfig item, AdmobAdView adView) {
        super(item);
        this.adView = adView;
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Each opened event from the view runs scheduleShow, inherited from AdItemBase.
                AdmobBannerAd.this.scheduleShow();
            }
        });
    }

    @Override
    public View createView(Context context) {
        return adView;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The view's destroy is posted to the main looper whatever thread calls this, and its
        // exceptions are swallowed; once the post runs, the field is null and createView returns
        // null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    try {
                        adView.destroy();
                    } catch (Exception e) {
                    }

                    adView = null;
                }
            }
        });
    }
}
