// Stand-in for the CloudTech ads SDK's ad event callbacks; every event is ignored unless overridden.
package com.cloudtech.ads.callback;

import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.vo.AdsNativeVO;

public abstract class CTAdEventListener {
    public void onAdviewGotAdSucceed(CTNative ad) {
    }

    public void onAdviewGotAdFail(CTNative ad) {
    }

    public void onAdviewIntoLandpage(CTNative ad) {
    }

    public void onAdviewDismissedLandpage(CTNative ad) {
    }

    public void onAdviewClicked(CTNative ad) {
    }

    public void onAdviewClosed(CTNative ad) {
    }

    public void onAdviewDestroyed(CTNative ad) {
    }

    public void onAdsVoGotAdSucceed(AdsNativeVO vo) {
    }

    public void onInterstitialLoadSucceed(CTNative ad) {
    }

    public void onStartLandingPageFail(CTNative ad) {
    }
}
