/*
 * Shows one native ad at the top of a flexible list and manages that ad's lifetime. The first bind
 * starts a request for one ad through a single shared loader. A non-empty result is kept for
 * cleanup, wrapped in a container whose title, body, icon, action and ad-choice views are filled,
 * and swapped into the holder's container, with a view event logged. The listener set on the shown
 * ad requests another ad into the same holder and logs a click. The owner must call destroy() to
 * cancel a pending request and release every ad held.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class BlacklistHeaderItem extends BaseFlexibleItem<BlacklistHeaderItem.NativeAdViewHolder> {
    /**
     * Every native ad received so far, kept so destroy() can release each one, including ads that
     * were never displayed.
     */
    private List<NativeAdAdapter> adList = new ArrayList<>();
    /**
     * Non-null only while a request is pending; both callbacks reset it to null, and that reset is
     * what lets loadNativeAd start another request.
     */
    private AdLoader adLoader;
    // Only the first bind triggers an ad load.
    private boolean needsLoad = true;
    private Activity activity;

    public BlacklistHeaderItem(Activity context) {
        activity = context;
    }

    /**
     * Equality is identity, so two header items are never equal even when built from the same
     * activity.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutId() {
        return R.layout.g6;
    }

    @Override
    public NativeAdViewHolder createViewHolder(RecyclerAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new NativeAdViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(RecyclerAdapter adapter, NativeAdViewHolder h, int position, List payloads) {
        // The flag is cleared after the first bind, so later rebinds from scrolling or payload
        // updates keep the ad view already placed in the container instead of requesting a new
        // one.
        if (needsLoad) {
            loadNativeAd(h);
            needsLoad = false;
        }
    }

    private void loadNativeAd(NativeAdViewHolder holder) {
        // A call while a request is pending does nothing, so two rapid reload triggers produce
        // only one request.
        if (adLoader == null) {
            adLoader = AdLoaderFactory.create("ManyInOne");
            adLoader.load(1, new AdLoader.AdLoadListener() {
                @Override
                public void onNativeAdsLoaded(AdLoader adLoader, List<NativeAdAdapter> list) {
                    // Only a non-empty result changes the display; the first element is shown and
                    // any others are kept only so destroy() can release them.
                    if (list != null && !list.isEmpty()) {
                        // Cleared first so that the reload triggered from the listener below can
                        // create a fresh loader.
                        BlacklistHeaderItem.this.adLoader = null;
                        adList.addAll(list);
                        NativeAdAdapter nativeAd = list.get(0);

                        // A click on the shown ad requests a new one.
                        nativeAd.setExpireListener(new NativeAdAdapter.AdClickListener() {
                            @Override
                            public void onLoaded(BaseAd event) {
                                loadNativeAd(holder);
                                AnalyticsFacade.logEventWithParams("CallAssistant_MainPage_Ads_Clicked", "AdType", "Native");
                            }
                        });

                        // Inflated without a parent because it becomes the content of the ad
                        // container rather than a list row.
                        View view = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.gf, null);
                        NativeAdContainer nativeAdContainer = new NativeAdContainer(activity);
                        nativeAdContainer.setContentView(view);
                        nativeAdContainer.setAdActionView(view.findViewById(R.id.a8g));
                        nativeAdContainer.setAdBodyView((TextView) view.findViewById(R.id.a8f));
                        AcbNativeAdIconView icon = (AcbNativeAdIconView) view.findViewById(R.id.a8d);
                        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving icon
                        // memory at the cost of transparency.
                        icon.setBitmapConfig(Bitmap.Config.RGB_565);
                        nativeAdContainer.setAdIconView(icon);
                        nativeAdContainer.setAdTitleView((TextView) view.findViewById(R.id.a8e));
                        nativeAdContainer.setAdChoiceView((ViewGroup) view.findViewById(R.id.a8h));
                        nativeAdContainer.fillAd(nativeAd);
                        holder.adContainer.setVisibility(View.VISIBLE);
                        // Old views are removed first so a reload replaces the previous ad instead
                        // of stacking a second one below it.
                        holder.adContainer.removeAllViews();
                        holder.adContainer.addView(nativeAdContainer);

                        AnalyticsFacade.logEventWithParams("CallAssistant_MainPage_Ads_Viewed", "AdType", "Native");
                    }
                }

                @Override
                public void onNativeAdsFailed(AdLoader adLoader, CodedError adError2) {
                    // Failure only clears the pending loader and leaves the container as it was,
                    // so a later call can try again.
                    BlacklistHeaderItem.this.adLoader = null;
                }
            });
        }
    }

    /**
     * Held so destroy() can release it.
     */
    private ExpressAdView expressAd;

    /**
     * Fills the container with an express ad view, logging an event when an ad is shown and when
     * one is clicked.
     */
    private void showExpressAd(ViewGroup container) {
        container.setVisibility(View.VISIBLE);

        expressAd = new ExpressAdView(activity, "ManyInOneExpress");

        expressAd.setCustomUiAssetsPath("uiStyle_banner");
        expressAd.setAutoSwitchAd(0);
        expressAd.setBackgroundResource(R.drawable.cx);
        expressAd.setExpressAdViewListener(new ExpressAdView.AdViewListener() {
            @Override
            public void onAdShown(ExpressAdView expressAdView) {
                AnalyticsFacade.logEventWithParams("CallAssistant_MainPage_Ads_Viewed", "AdType", "Express");
            }

            @Override
            public void onAdClicked(ExpressAdView expressAdView) {
                AnalyticsFacade.logEventWithParams("CallAssistant_MainPage_Ads_Clicked", "AdType", "Express");
            }
        });
        // Any previous content is removed so the express view is the container's only child.
        container.removeAllViews();
        container.addView(expressAd, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        expressAd.switchAdNow();
    }

    // Cancels a pending load and releases all ads held by this item.
    public void destroy() {
        if (adLoader != null) {
            adLoader.cancel();
        }
        for (NativeAdAdapter nativeAd : adList) {
            nativeAd.destroy();
        }
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    /**
     * The ad host and the container are looked up once when the holder is created.
     */
    class NativeAdViewHolder extends BaseViewHolder {
        View adView;
        ViewGroup adContainer;

        public NativeAdViewHolder(View view, RecyclerAdapter adapter) {
            super(view, adapter);
            adView = view.findViewById(R.id.a7e);
            adContainer = (ViewGroup) view.findViewById(R.id.a7f);
        }

        @Override
        public float getActivationElevation() {
            // A 4 dp elevation, converted to pixels, applies while the item is activated.
            return AdConfig.dpToPx(4);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void addAnimators(@MainThread List<Animator> out, int direction, boolean animate) {
            ItemEntranceAnimations.animateIn(out, itemView, adapter.getRecyclerView(), 0.05f);
        }

        @Override
        protected void onItemSelected(int payload) {
            super.onItemSelected(payload);
        }

        @Override
        protected void onItemDeselected(int payload) {
            super.onItemDeselected(payload);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }
}
