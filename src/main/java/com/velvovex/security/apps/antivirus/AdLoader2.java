package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads express ads for a placement from its AdManager instance, and hands them on as views.
 */
public class AdLoader2 extends PlacementAdLoader {

    public interface AdLoaderListener {
        void onLoadFinished(AdLoader2 loader, CodedError error);

        void onBids(AdLoader2 loader, List<BaseAdView> bids);
    }

    public AdLoader2(String placementName) {
        super(placementName);
    }

    @Override
    protected AdInstance getProvider() {
        if (mOwnerAd == null) {
            mOwnerAd = AdManager.getInstance().createController(mContext, mPlacementName);
        }
        return mOwnerAd;
    }

    /**
     * An express ad is a view ad; one of another kind is not shown (null).
     */
    public static BaseAdView createAd(BaseAd ad, ExpressAdConfig config) {
        return ad instanceof BaseAdView ? (BaseAdView) ad : null;
    }

    public void load(int count, final AdLoaderListener listener) {
        load(count, new Listener() {
            @Override
            public void onLoadFinished(PlacementAdLoader loader, CodedError error) {
                listener.onLoadFinished(AdLoader2.this, error);
            }

            @Override
            public void onBids(PlacementAdLoader loader, List<BaseAd> bids) {
                List<BaseAdView> views = new ArrayList<>();
                for (BaseAd ad : bids) {
                    BaseAdView view = createAd(ad, (ExpressAdConfig) getProvider().getConfig());
                    if (view != null) {
                        views.add(view);
                    }
                }
                listener.onBids(AdLoader2.this, views);
            }
        });
    }
}
