/*
 * Feeds a pager with an ad panel whose pages come from the ordered panelItems list. Index 0 always
 * holds a blank placeholder, and later entries are a native ad, an express ad or a caller-supplied
 * view. The show and add methods edit the list and then call notifyDataSetChanged. Because
 * getItemPosition reports every page as gone, the pager then rebuilds all pages through
 * instantiateItem and destroyItem. clearAdAndContent and its delayed variant empty everything but
 * the placeholder and destroy native ads along the way, while the single express view built in the
 * constructor is reused and destroyed only by destroyExpressAd.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class AdPanelAdapter extends BasePagerAdapter {

    private static final String LOG_TAG = "ExpressLog.PanelAreaAdapter";
    private Context context;

    interface PanelItem {
    }

    class NativeAdItem implements PanelItem {
        private NativeAdAdapter nativeAd;

        NativeAdItem(NativeAdAdapter nativeAd) {
            this.nativeAd = nativeAd;
        }

        NativeAdAdapter getAd() {
            return nativeAd;
        }
    }

    class ExpressAdItem implements PanelItem {
        ExpressAdView expressAd;

        ExpressAdItem(final ExpressAdView expressAd) {
            this.expressAd = expressAd;
        }
    }

    class ViewPanelItem implements PanelItem {
        View view;

        ViewPanelItem(View view) {
            this.view = view;
        }
    }

    class PlaceholderItem implements PanelItem {

        private PlaceholderItem() {
        }
    }

    /**
     * Its order is the page order. Index 0 is the placeholder added by the constructor, and no
     * method removes it.
     */
    private List<PanelItem> panelItems = new LinkedList<>();
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the adapter; the delayed destroy in clearAdAndContentDelay runs there.
     */
    private Handler handler = new Handler();
    /**
     * Null when express ads were disabled at construction; showExpressAd and destroyExpressAd then
     * do nothing.
     */
    private ExpressAdItem expressAdItem;
    /**
     * Notified only from the express ad's onAdShown callback; the native ad paths never call it.
     */
    private AdShownListener adShownListener;

    public AdPanelAdapter(Context context) {
        this.context = context;
        this.panelItems.add(0, new PlaceholderItem());

        // The flag is read here only once, so enabling it later does not create the express view;
        // clearAdAndContentDelay reads it again each time it runs.
        if (ColorExtractor.isExpressAdEnabled()) {
            // Built with the application context rather than the context passed to this adapter.
            final ExpressAdView expressAd = new ExpressAdView(MainApplication.getAppContext(), "FreezeExpress");
            expressAd.setAutoSwitchAd(0);
            expressAd.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
                @Override
                public void onAdShown(ExpressAdView expressAdView) {
                    LogUtils.log(LOG_TAG, "PresentationPanelAreaAdapter onAdShown()");
                    EventLogger.logEventWithParams("AppLock_PageUnlock_Ads_Viewed", "Source", "ExpressAds");
                    MainPageEvents.reportEvent("applock_pageunlock_ads_viewed");
                    if (AppLockController.getInstance().isScreenOn()) {
                        EventLogger.logEvent("AppLock_ScreenOn_First_Lock_Ads_Viewed");
                    }
                    if (adShownListener != null) {
                        adShownListener.onAdShown();
                    }
                }

                @Override
                public void onAdClicked(ExpressAdView expressAdView) {
                    LogUtils.log(LOG_TAG, "PresentationPanelAreaAdapter onAdClicked()");
                    EventLogger.logEventWithParams("AppLock_PageUnlock_Ads_Clicked", "Source", "ExpressAds");
                    // After a click, the express view moves on to its next ad at once.
                    expressAd.switchAdNow();
                }
            });
            this.expressAdItem = new ExpressAdItem(expressAd);
        }
    }

    @Override
    public int getCount() {
        return panelItems.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are rebuilt on every data change
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page View itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with panelItems [placeholder, native ad], position 0 gives a bare View that is
        // not added to the container, and position 1 inflates the native ad layout and adds it.
        PanelItem item = panelItems.get(position);
        View view;
        if (item instanceof NativeAdItem) {
            view = inflateNativeAdView(container, ((NativeAdItem) item).getAd());
        } else if (item instanceof ExpressAdItem) {
            // The express view is the page itself, and the same instance is reused across rebuilds
            // rather than recreated.
            container.addView(((ExpressAdItem) item).expressAd);
            view = ((ExpressAdItem) item).expressAd;
        } else if (item instanceof ViewPanelItem) {
            container.addView(((ViewPanelItem) item).view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view = ((ViewPanelItem) item).view;
        } else {
            view = new View(context);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds for every item kind because instantiateItem always returns a View.
        View adView = (View) object;
        adView.setTag(null);
        container.removeView(adView);
    }

    public interface AdShownListener {
        void onAdShown();
    }

    public void setAdShownListener(AdShownListener listener) {
        this.adShownListener = listener;
    }

    public boolean hasNativeAd() {
        for (PanelItem item : panelItems) {
            if (item instanceof NativeAdItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null views are ignored. After clearing, the view is inserted at index 1, so the list becomes
     * [placeholder, view].
     */
    public void showCustomView(final View view) {
        if (view != null) {
            clearAdAndContent();
            panelItems.add(1, new ViewPanelItem(view));
            notifyDataSetChanged();
        }

    }

    /**
     * The express item is appended only once; later calls just switch the ad and refresh. For
     * example, [placeholder] becomes [placeholder, express], and [placeholder, native] becomes
     * [placeholder, native, express].
     */
    public void showExpressAd() {
        LogUtils.log(LOG_TAG, "PresentationPanelAreaAdapter showExpressedAd()");
        if (expressAdItem == null) {
            return;
        }

        if (!panelItems.contains(expressAdItem)) {
            panelItems.add(expressAdItem);
        }
        expressAdItem.expressAd.switchAdNow();
        notifyDataSetChanged();
    }

    /**
     * Replaces all content with this ad, unlike addNativeAd, which appends. The viewed events are
     * logged on insertion, before the page is drawn.
     */
    public void showNativeAd(final NativeAdAdapter nativeAd) {
        if (nativeAd == null) {
            return;
        }
        clearAdAndContent();

        panelItems.add(1, new NativeAdItem(nativeAd));
        notifyDataSetChanged();
        EventLogger.logEventWithParams("AppLock_PageUnlock_Ads_Viewed", "Source", "NativeAds");
        MainPageEvents.reportEvent("applock_pageunlock_ads_viewed");
        EventLogger.logEventWithParams("Ad_Viewed", "From", "AppLock");
        if (AppLockController.getInstance().isScreenOn()) {
            EventLogger.logEvent("AppLock_ScreenOn_First_Lock_Ads_Viewed");
        }
    }

    /**
     * Appends after the existing items and returns the new page index, or -1 for a null ad; for a
     * list holding only [placeholder], the result is 1.
     */
    public int addNativeAd(final NativeAdAdapter nativeAd) {
        if (nativeAd == null) {
            return -1;
        }

        panelItems.add(panelItems.size(), new NativeAdItem(nativeAd));
        notifyDataSetChanged();
        EventLogger.logEventWithParams("AppLock_PageUnlock_Ads_Viewed", "Source", "NativeAds");
        MainPageEvents.reportEvent("applock_pageunlock_ads_viewed");
        EventLogger.logEventWithParams("Ad_Viewed", "From", "AppLock");
        if (AppLockController.getInstance().isScreenOn()) {
            EventLogger.logEvent("AppLock_ScreenOn_First_Lock_Ads_Viewed");
        }

        return panelItems.size() - 1;
    }


    /**
     * Express and custom-view items are dropped from the list but not destroyed; only native ads
     * are destroyed here.
     */
    public void clearAdAndContent() {
        LogUtils.log(LOG_TAG, "PresentationPanelAreaAdapter clearAdAndContent()");

        for (Iterator<PanelItem> iterator = panelItems.iterator(); iterator.hasNext(); ) {
            PanelItem item = iterator.next();
            // Keeping the placeholder leaves the list with at least one item, which keeps the
            // insert at index 1 in showNativeAd and showCustomView in range.
            if (item instanceof PlaceholderItem) {
                continue;
            } else if (item instanceof NativeAdItem) {
                ((NativeAdItem) item).getAd().destroy();
            }
            iterator.remove();
        }
        notifyDataSetChanged();

    }

    public void clearAdAndContentDelay() {
        LogUtils.log(LOG_TAG, "PresentationPanelAreaAdapter clearAdAndContentDelay()");
        // With express ads enabled, the items are removed and the native ads destroyed at once.
        if (ColorExtractor.isExpressAdEnabled()) {
            clearAdAndContent();
        } else {
            List<PanelItem> removedItems = new ArrayList<>();
            final List<NativeAdAdapter> ads = new ArrayList<>();
            for (PanelItem item: panelItems) {
                if (item instanceof PlaceholderItem) {
                    continue;
                }
                if (item instanceof NativeAdItem) {
                    ads.add(((NativeAdItem) item).getAd());
                }
                removedItems.add(item);
            }
            // The pages are detached and the pager is notified before any collected ad is
            // destroyed.
            panelItems.removeAll(removedItems);
            notifyDataSetChanged();

            // The collected native ads are destroyed 5000 ms later on the handler's thread;
            // removed express or view items are not touched.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (NativeAdAdapter ad : ads) {
                        ad.destroy();
                    }
                }
            }, 5000);
        }
    }

    private View inflateNativeAdView(ViewGroup container, NativeAdAdapter nativeAd) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent. The NativeAdContainer wrapping it is what gets added to the
        // pager and returned as the page key.
        View contentView = inflater.inflate(R.layout.fy, null);
        // The callback registered here logs this page's native-ad click events.
        nativeAd.setExpireListener(new NativeAdAdapter.AdClickListener() {
            @Override
            public void onLoaded(BaseAd ad) {
                EventLogger.logEventWithParams("AppLock_PageUnlock_Ads_Clicked", "Source", "NativeAds");
                EventLogger.logEventWithParams("Ad_Clicked", "From", "AppLock");
            }
        });
        // bind nativeAd
        NativeAdContainer nativeAdContainer = new NativeAdContainer(context);
        nativeAdContainer.setContentView(contentView);
        nativeAdContainer.setAdActionView(contentView.findViewById(R.id.wg));
        nativeAdContainer.setAdBodyView((TextView) contentView.findViewById(R.id.wj));
        AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) contentView.findViewById(R.id.we);
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, which halves the image
        // memory; FIT_XY stretches the image to fill the view.
        primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
        primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        nativeAdContainer.setAdPrimaryView(primaryView);
        nativeAdContainer.setAdTitleView((TextView) contentView.findViewById(R.id.ef));
        nativeAdContainer.setAdChoiceView((ViewGroup) contentView.findViewById(R.id.wi));
        // The ad is bound only after the content view and every sub-view have been assigned.
        nativeAdContainer.fillAd(nativeAd);

        container.addView(nativeAdContainer);
        return nativeAdContainer;
    }

    /**
     * Destroys the shared express view; its item stays in panelItems, and expressAdItem keeps its
     * reference.
     */
    public void destroyExpressAd() {
        if (expressAdItem != null) {
            expressAdItem.expressAd.destroy();
        }
    }

}
