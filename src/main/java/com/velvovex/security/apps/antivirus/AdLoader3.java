package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads interstitial ads for a placement from its ActivityTracker instance, and hands them on as
 * interstitials.
 */
public class AdLoader3 extends PlacementAdLoader {

    public interface AdLoadListener {
        void onLoaded(AdLoader3 loader, List<BaseInterstitialAd> interstitialAds);

        void onLoadFailed(AdLoader3 loader, CodedError error);
    }

    public AdLoader3(String placementName) {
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
                    listener.onLoadFailed(AdLoader3.this, error);
                }
            }

            @Override
            public void onBids(PlacementAdLoader loader, List<BaseAd> bids) {
                listener.onLoaded(AdLoader3.this, ActivityTracker.toInterstitialAds(bids));
            }
        });
    }
}
