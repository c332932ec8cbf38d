package net.vallara.ads.adadapter.YeahmobiedgeBannerAdapter;

import com.cloudtech.ads.callback.CTAdEventListener;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.velvovex.security.apps.antivirus.AdErrors;
import com.velvovex.security.apps.antivirus.ContainerViewAd;

/**
 * Listener for one getBanner request. Failures are reported on whatever thread the SDK calls back
 * on, while successes are re-posted through uiHandler.
 */
class BannerRequestListener extends CTAdEventListener {
    final YeahmobiedgeBannerAdapter adapter;

    BannerRequestListener(YeahmobiedgeBannerAdapter yeahmobiedgeBannerAdapter) {
        adapter = yeahmobiedgeBannerAdapter;
    }

    /**
     * Null until a banner has been delivered, so clicks before that are ignored.
     */
    ContainerViewAd bannerAdapter;

    @Override
    public void onAdviewGotAdSucceed(final CTNative cTNative) {
        YeahmobiedgeBannerAdapter.uiHandler.post(new BannerFillRunnable(this,cTNative));
    }

    @Override
    public void onAdviewGotAdFail(CTNative cTNative) {
        adapter.notifyLoadFailed(
                AdErrors.thirdPartyError(
                        "Altamob Banner",
                        cTNative.getErrorsMsg().toString()
                )
        );
    }

    @Override
    public void onAdviewIntoLandpage(CTNative cTNative) {

    }

    @Override
    public void onAdviewDismissedLandpage(CTNative cTNative) {

    }

    @Override
    public void onAdviewClicked(CTNative cTNative) {
        if (bannerAdapter != null) {
            bannerAdapter.scheduleShow();
        }
    }

    @Override
    public void onAdviewClosed(CTNative cTNative) {

    }

    @Override
    public void onAdviewDestroyed(CTNative cTNative) {

    }

    @Override
    public void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO) {

    }

    @Override
    public void onInterstitialLoadSucceed(CTNative cTNative) {

    }

    @Override
    public void onStartLandingPageFail(CTNative cTNative) {

    }
}
