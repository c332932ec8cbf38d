/*
 * Runs on the adapter's UI handler after a banner request succeeds. It puts the returned native ad
 * view into the adapter's container and reports the container as a ContainerViewAd. The new ad is
 * stored back on the listener so that later click events can reach it.
 */
package net.vallara.ads.adadapter.YeahmobiedgeBannerAdapter;

import com.cloudtech.ads.core.CTNative;
import com.velvovex.security.apps.antivirus.AdErrors;
import com.velvovex.security.apps.antivirus.BaseAd;
import com.velvovex.security.apps.antivirus.ContainerViewAd;

import java.util.ArrayList;
import java.util.List;

class BannerFillRunnable implements Runnable {
    final BannerRequestListener outer;
    final CTNative nativeAd;

    BannerFillRunnable(BannerRequestListener listener, CTNative ad) {
        outer = listener;
        nativeAd = ad;
    }

    @Override
    public void run() {
        // A null ad is reported as a cancelled load with code 0.
        if (nativeAd != null) {
            // fill bannerView
            outer.adapter.bannerContainer.removeAllViews();
            outer.adapter.bannerContainer.addView(nativeAd);
            // building adapter
            List<BaseAd> adapterList = new ArrayList<>();
            outer.bannerAdapter = new ContainerViewAd(outer.adapter.vendorConfig, outer.adapter.bannerContainer);
            adapterList.add(outer.bannerAdapter);
            outer.adapter.notifyAdsLoaded(adapterList);
        } else {
            outer.adapter.notifyLoadFailed(AdErrors.createError(0, "Already cancelled, Altamob BannerView is null"));
        }
    }
}
