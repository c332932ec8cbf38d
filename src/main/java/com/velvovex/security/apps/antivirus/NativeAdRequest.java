/*
 * Native-ad request that gets its placement controller lazily from AdLoaderFactory and adapts a
 * NativeAdListener to the generic PlacementAdLoader listener, converting loaded ads into
 * NativeAdAdapter objects.
 */
package com.velvovex.security.apps.antivirus;

import java.util.List;

public class NativeAdRequest extends PlacementAdLoader {
    public static final String NATIVE_ADS = "nativeAds";

    NativeAdRequest(String placementName) {
        super(placementName);
    }

    public interface NativeAdListener {
        /**
         * Here we shall fill the ad views with data
         *
         * @param ads
         */
        public void onNativeAdsLoaded(NativeAdRequest placmentController, List<NativeAdAdapter> ads);

        public void onNativeAdsFailed(NativeAdRequest placmentController, CodedError error);
    }

    /**
     * The controller is created on first use and cached in mOwnerAd for later calls.
     */
    @Override
    protected AdInstance getProvider() {
        if (mOwnerAd == null) {
            mOwnerAd = AdLoaderFactory.getInstance().createController(mContext, mPlacementName);
        }
        return mOwnerAd;
    }

    /**
     * A null listener passes a null listener through. Only failures reach onNativeAdsFailed; a
     * finish without error reports nothing, because success arrives through onBids.
     */
    public void load(int count, final NativeAdListener listener) {
        PlacementAdLoader.Listener loadlistener = null;
        if (listener != null) {
            loadlistener = new Listener() {

                @Override
                public void onLoadFinished(PlacementAdLoader req, CodedError error) {
                    if (error != null) {
                        listener.onNativeAdsFailed((NativeAdRequest) req, error);
                    }
                }

                @Override
                public void onBids(PlacementAdLoader req, List<BaseAd> ads) {
                    List<NativeAdAdapter> nativeAds = AdLoaderFactory.toNativeAds(ads);
                    listener.onNativeAdsLoaded((NativeAdRequest) req, nativeAds);
                }
            };
        }
        load(count, loadlistener);
    }
}
