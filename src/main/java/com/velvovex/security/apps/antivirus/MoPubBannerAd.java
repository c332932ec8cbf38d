/*
 * Wraps a MoPubView as an ad item, forwarding banner clicks to notifyAdClicked and ignoring load,
 * expand, collapse and failure events.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerAd extends AdItemBase {
    private MoPubView bannerView;

    public MoPubBannerAd(AdConfig config, MoPubView view) {
        super(config);
        bannerView = view;
        // The listener is set in the constructor, so clicks are reported from the moment the item
        // exists.
        bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerClicked(MoPubView view) {
                notifyAdClicked();
            }

            @Override
            public void onBannerLoaded(MoPubView view) {
            }

            @Override
            public void onBannerExpanded(MoPubView view) {
            }

            @Override
            public void onBannerCollapsed(MoPubView view) {
            }

            @Override
            public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
            }
        });
    }

    @Override
    public View createView(Context context) {
        // Returns the same view on every call and ignores the context; after teardown this is
        // null.
        return this.bannerView;
    }

    @Override
    protected void watchForLeaks() {
        super.watchForLeaks();
        // Destroys the banner on the main thread and clears the field, so a second teardown finds
        // null and does nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MoPubBannerAd.this.bannerView != null) {
                    MoPubBannerAd.this.bannerView.destroy();
                    MoPubBannerAd.this.bannerView = null;
                }
            }
        });
    }
}
