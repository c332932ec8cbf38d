/*
 * Done-page list card that shows one native ad and swaps in a replacement whenever the bound ad's
 * expire callback fires. The constructor takes an ad from PromoteAdHolder only when remove-ads is
 * not purchased and the remote switch is on. isValid reports the card only while such an ad is
 * held. bindViewHolder fills the holder's container and hooks the callback to loadNewNativeAd,
 * which first polls the holder and otherwise starts a one-ad load, never more than one at a time.
 * onShown releases the ad, the button shimmer and any pending load, and marks the card so that a
 * late load result is destroyed instead of shown.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.ViewGroup;

import com.bridazo.test.view.FlashButton;

import java.util.List;

public class DoneAdCard implements DonePageListItem {
    private static final String TAG = "DONE_PAGE_LIST_AD_ITEM";
    /**
     * Set by onShown; a load that completes afterwards destroys its ad instead of showing it.
     */
    private boolean destroyed;
    /**
     * Makes DonePage_Card_Viewed fire once per card, however often the card is rebound.
     */
    private boolean viewedReported;
    /**
     * Ad currently shown; null makes isValid false and turns bindViewHolder into a no-op.
     */
    private NativeAdAdapter nativeAd;
    /**
     * Non-null only while a load request is in flight; both load callbacks clear it, and
     * loadNewNativeAd will not start another meanwhile.
     */
    private NativeAdRequest adLoader;
    /**
     * Kept from the last bind so onShown can stop its shimmer.
     */
    private FlashButton flashButton;

    @Override
    public String getName() {
        return "Ad";
    }

    @Override
    public BaseDonePageHolder createViewHolder(Context context, CardListAdapter cardListAdapter, ViewGroup parent) {
        return createAdViewHolder(context, cardListAdapter, parent);
    }

    @Override
    public boolean isValid() {
        // Checked on every call, so a remove-ads purchase after construction hides the card even
        // though an ad is still held.
        return !IapManager.getInstance().isRemoveAdsPurchased() && nativeAd != null;
    }

    @Override
    public int getLayoutId() {
        return AdCardViewHolder.getLayoutId();
    }

    public DoneAdCard() {
        if (!IapManager.getInstance().isRemoveAdsPurchased()) {
            if (RemoteConfig.getBoolean("topic-1523342642189-159", "cardlist_ad_switch", true)) {
                PromoteAdHolder.getInstance().holdNativeAd();
                // pollNativeAd may return null, which leaves the card invalid.
                nativeAd = PromoteAdHolder.getInstance().pollNativeAd();
            }
        }
    }

    public AdCardViewHolder createAdViewHolder(Context context, CardListAdapter cardListAdapter, ViewGroup parent) {
        SystemLog.logDebug(TAG, "createViewHolder()");
        return new AdCardViewHolder(context, AdCardViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, final CardListAdapter cardListAdapter, BaseDonePageHolder viewHolder, int position) {
        SystemLog.logDebug(TAG, "bindViewHolder()");
        if (nativeAd == null) {
            SystemLog.logDebug(TAG, "bindViewHolder(), acbNativeAd is null");
            return;
        }
        if (!(viewHolder instanceof AdCardViewHolder)) {
            SystemLog.logDebug(TAG, "bindViewHolder(), holder is error");
            return;
        }
        final AdCardViewHolder cardHolder = (AdCardViewHolder) viewHolder;
        NativeAdContainer adContainer = cardHolder.adView;
        flashButton = cardHolder.actionButton;
        cardHolder.actionButton.setRepeatCount(10);
        adContainer.fillAd(nativeAd);
        // Each time this fires the card fetches a replacement and logs DoneCards_Clicked with the
        // card name; replacement ads get a callback that only reloads.
        nativeAd.setExpireListener(new NativeAdAdapter.AdClickListener() {
            @Override
            public void onLoaded(BaseAd baseAd) {
                loadNewNativeAd(cardHolder.adView);
                EventLogger.logEventWithParams("DoneCards_Clicked", "CardName", getName());
            }
        });
        if (!viewedReported) {
            viewedReported = true;
            EventLogger.logEventWithParams("DonePage_Card_Viewed", "CardName", getName());
        }
    }

    @Override
    public void onShown() {
        // Set first, so a load result that still arrives is discarded by the callback in
        // loadNewNativeAd.
        destroyed = true;

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (flashButton != null) {
            flashButton.stopShimmer();
            flashButton = null;
        }
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
    }

    private void loadNewNativeAd(final NativeAdContainer container) {
        SystemLog.logDebug(TAG, "loadNewNativeAd()");

        if (!PromoteUtil.isAdEnabled()) {
            return;
        }

        if (adLoader != null) {
            SystemLog.logDebug(TAG, "loadNewNativeAd(), loading");
            return;
        }

        // An ad already held by PromoteAdHolder is used at once: the old ad is destroyed, the new
        // one fills the container and gets the same callback, so replacement keeps chaining.
        NativeAdAdapter acbNativeAd = PromoteAdHolder.getInstance().pollNativeAd();
        if (acbNativeAd != null) {
            SystemLog.logDebug(TAG, "loadNewNativeAd(), fetchAcbNativeAd success");
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
            this.nativeAd = acbNativeAd;
            container.fillAd(acbNativeAd);
            acbNativeAd.setExpireListener(new NativeAdAdapter.AdClickListener() {
                @Override
                public void onLoaded(BaseAd baseAd) {
                    loadNewNativeAd(container);
                }
            });
            return;
        }

        SystemLog.logDebug(TAG, "loadNewNativeAd(), load ad");
        adLoader = AdLoaderFactory.createLoader("BoostDone");
        adLoader.load(1, new NativeAdRequest.NativeAdListener() {
            @Override
            public void onNativeAdsLoaded(NativeAdRequest request, List<NativeAdAdapter> ads) {
                // Cleared before the empty check so an empty result does not block the next load.
                adLoader = null;
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // The previous ad is destroyed in both branches; when the card is already marked
                // destroyed the fresh ad is destroyed too and nothing is kept.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                if (destroyed) {
                    nativeAd = null;
                    ads.get(0).destroy();
                } else {
                    nativeAd = ads.get(0);
                    container.fillAd(ads.get(0));
                    ads.get(0).setExpireListener(new NativeAdAdapter.AdClickListener() {
                        @Override
                        public void onLoaded(BaseAd baseAd) {
                            loadNewNativeAd(container);
                        }
                    });
                }
                SystemLog.logDebug(TAG, "loadNewNativeAd(), load success");
            }

            @Override
            public void onNativeAdsFailed(NativeAdRequest request, CodedError error) {
                // On failure only the in-flight marker is cleared; the previous ad object stays in
                // the container.
                adLoader = null;
                SystemLog.logDebug(TAG, "loadNewNativeAd(), load finish, acbError = " + error);
            }
        });
    }
}
