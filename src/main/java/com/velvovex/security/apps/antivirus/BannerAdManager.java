/*
 * Builds one express banner ad view per instance and places it in a list: each time an ad is
 * shown, the view is added to the adapter as a new item. Views and clicks are reported to the
 * analytics and event loggers, with the caller's placement in the event name.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.ViewGroup;

public class BannerAdManager {
    private Context context;
    private ExpressAdView adView;
    private ItemAdapter adapter;

    public BannerAdManager(Context context, ItemAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Setup runs only while adView is null, and nothing in this class sets it back to null, so
     * repeated calls, even after destroy, keep the first view. The listeners capture placement and
     * append it to the logged names, so placement home gives banner_ad_viewed_from_home.
     */
    public void loadBanner(final String placement) {
        if (adView == null) {
            AnalyticsTracker.track("topic-1524814644376-212", "banner_page_viewed");

            adView = new ExpressAdView(context, "BannerExpress");
            adView.setAutoSwitchAd(3);
            adView.setCustomUiAssetsPath("uiStyle_banner");
            adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
                @Override
                public void onAdShown(ExpressAdView expressAdView) {
                    EventLogger.logEvent("banner_ad_viewed_from_" + placement);
                    AnalyticsTracker.track("topic-1524814644376-212", "banner_ads_viewed");

                    MainPageEvents.reportEvent("banner_ads_viewed");
                }

                @Override
                public void onAdClicked(ExpressAdView expressAdView) {
                    EventLogger.logEvent("banner_ad_clicked_from_" + placement);
                    AnalyticsTracker.track("topic-1524814644376-212", "banner_ads_clicked");
                }
            });
            adView.setShowCallback(new ExpressAdView.ShowCallback() {
                @Override
                public void onShowFailed(ExpressAdView expressAdView, CodedError errorResult) {
                }

                @Override
                public void onShown(ExpressAdView expressAdView) {
                    // Detach from any previous parent before handing the view to the adapter
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    // Each shown callback appends another item that wraps the same view, then
                    // refreshes the whole list.
                    adapter.addItem(new CustomViewItem(adView));
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
