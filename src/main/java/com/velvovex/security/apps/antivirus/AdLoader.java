package com.velvovex.security.apps.antivirus;

import java.util.List;

/**
 * A native-ad request for one placement whose listener is told with the loader itself.
 */
public class AdLoader extends NativeAdRequest {

    public interface AdLoadListener {
        void onNativeAdsLoaded(AdLoader loader, List<NativeAdAdapter> ads);

        void onNativeAdsFailed(AdLoader loader, CodedError error);
    }

    AdLoader(String placementName) {
        super(placementName);
    }

    public void load(int count, final AdLoadListener listener) {
        NativeAdListener nativeListener = null;
        if (listener != null) {
            nativeListener = new NativeAdListener() {
                @Override
                public void onNativeAdsLoaded(NativeAdRequest request, List<NativeAdAdapter> ads) {
                    listener.onNativeAdsLoaded(AdLoader.this, ads);
                }

                @Override
                public void onNativeAdsFailed(NativeAdRequest request, CodedError error) {
                    listener.onNativeAdsFailed(AdLoader.this, error);
                }
            };
        }
        load(count, nativeListener);
    }
}
