/*
 * Receives the CT SDK's banner events for one YeahmobiedgeBannerAdapter load and turns them into
 * that adapter's load results. Success is passed to a BannerFillRunnable on the adapter's
 * uiHandler, which fills the container and sets bannerAdapter. Failure is reported directly on the
 * SDK's calling thread. Afterwards only click events act; every other callback is a no-op.
 */
package net.vallara.ads.adadapter.YeahmobiedgeBannerAdapter;

import com.cloudtech.ads.callback.CTAdEventListener;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.velvovex.security.apps.antivirus.AdErrors;
import com.velvovex.security.apps.antivirus.ContainerViewAd;

class BannerRequestListener extends CTAdEventListener {
    final YeahmobiedgeBannerAdapter adapter;

    BannerRequestListener(YeahmobiedgeBannerAdapter yeahmobiedgeBannerAdapter) {
        adapter = yeahmobiedgeBannerAdapter;
    }

    /**
     * Set by BannerFillRunnable once the ad is delivered and null until then, so a click that
     * arrives earlier is ignored.
     */
    ContainerViewAd bannerAdapter;

    @Override
    public void onAdviewGotAdSucceed(final CTNative nativeAd) {
        YeahmobiedgeBannerAdapter.uiHandler.post(new BannerFillRunnable(this,nativeAd));
    }

    @Override
    public void onAdviewGotAdFail(CTNative nativeAd) {
        // The SDK's error messages are turned into a string inside a third-party error. Unlike
        // success, this is not posted to the UI handler.
        adapter.notifyLoadFailed(
                AdErrors.thirdPartyError(
                        "Altamob Banner",
                        nativeAd.getErrorsMsg().toString()
                )
        );
    }

    @Override
    public void onAdviewIntoLandpage(CTNative nativeAd) {

    }

    @Override
    public void onAdviewDismissedLandpage(CTNative nativeAd) {

    }

    @Override
    public void onAdviewClicked(CTNative nativeAd) {
        if (bannerAdapter != null) {
            // A click on a delivered ad calls scheduleShow on the ContainerViewAd that wraps it.
            bannerAdapter.scheduleShow();
        }
    }

    @Override
    public void onAdviewClosed(CTNative nativeAd) {

    }

    @Override
    public void onAdviewDestroyed(CTNative nativeAd) {

    }

    @Override
    public void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO) {

    }

    @Override
    public void onInterstitialLoadSucceed(CTNative nativeAd) {

    }

    @Override
    public void onStartLandingPageFail(CTNative nativeAd) {

    }
}
