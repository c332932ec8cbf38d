package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads express ads for a placement from its AdManager instance, and hands them on as views.
 */
public class ExpressAdLoader extends PlacementAdLoader {

    public interface AdLoaderListener {
        void onLoadFinished(ExpressAdLoader loader, CodedError error);

        void onBids(ExpressAdLoader loader, List<BaseAdView> bids);
    }

    public ExpressAdLoader(String placementName) {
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
                listener.onLoadFinished(ExpressAdLoader.this, error);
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
                listener.onBids(ExpressAdLoader.this, views);
            }
        });
    }
}
