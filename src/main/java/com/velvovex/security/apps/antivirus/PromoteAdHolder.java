package com.velvovex.security.apps.antivirus;

import java.util.List;

/**
 * Holds one native ad of the done page's "BoostDone" placement, taken ahead from the ads the
 * placement already has, until a card polls it.
 */
public class PromoteAdHolder {

    private static final PromoteAdHolder INSTANCE = new PromoteAdHolder();

    private NativeAdAdapter heldAd;

    public static PromoteAdHolder getInstance() {
        return INSTANCE;
    }

    /** Takes an ad from the placement unless one is already held. */
    public synchronized void holdNativeAd() {
        if (heldAd != null) {
            return;
        }
        List<NativeAdAdapter> ads = AdLoaderFactory.fetchAds("BoostDone", 1);
        if (!ads.isEmpty()) {
            heldAd = ads.get(0);
        }
    }

    /** The held ad, handed over once; null when none is held. */
    public synchronized NativeAdAdapter pollNativeAd() {
        NativeAdAdapter ad = heldAd;
        heldAd = null;
        return ad;
    }
}
