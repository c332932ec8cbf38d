package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads interstitial ads for a placement from its ActivityTracker instance, and hands them on as
 * interstitials.
 */
public class InterstitialAdLoader extends PlacementAdLoader {

    public interface AdLoadListener {
        void onLoaded(InterstitialAdLoader loader, List<BaseInterstitialAd> interstitialAds);

        void onLoadFailed(InterstitialAdLoader loader, CodedError error);
    }

    public InterstitialAdLoader(String placementName) {
        super(placementName);
    }

    @Override
    protected AdInstance getProvider() {
        if (mOwnerAd == null) {
            mOwnerAd = ActivityTracker.getInstance().createInstance(mContext, mPlacementName);
        }
        return mOwnerAd;
    }

    /**
     * Loaded ads that are interstitials reach onLoaded; a load that ends with an error reaches
     * onLoadFailed.
     */
    public void load(int count, final AdLoadListener listener) {
        load(count, new Listener() {
            @Override
            public void onLoadFinished(PlacementAdLoader loader, CodedError error) {
                if (error != null) {
                    listener.onLoadFailed(InterstitialAdLoader.this, error);
                }
            }

            @Override
            public void onBids(PlacementAdLoader loader, List<BaseAd> bids) {
                listener.onLoaded(InterstitialAdLoader.this, ActivityTracker.toInterstitialAds(bids));
            }
        });
    }
}
