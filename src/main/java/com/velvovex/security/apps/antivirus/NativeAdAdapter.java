/*
 * Binds a native ad's text and images into a NativeAdContainer, reports show and click events to
 * AdStatTracker, and downloads the ad's icon and main image files. Loading runs in stages:
 * loadResourcesAsync posts work to the background handler, loadResourcesInternal queues one
 * FileTask per needed URL tagged with instanceTag(), and a shared counter reports once every
 * download has finished, with the result posted back to the caller's thread unless cancelLoading
 * has run. Subclasses supply the text, URLs, display name and view registration; the base class
 * decides where each value goes. watchForLeaks marks the adapter destroyed, releases resources,
 * cancels the tagged downloads and drops both click listeners.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public abstract class NativeAdAdapter extends BaseAd {

    public static final String IMAGE_KEY = "image";
    public static final String ICON_KEY = "icon";
    public static final String TITLE_KEY = "title";
    public static final String BODY_KEY = "body";
    public static final String SUBTITLE_KEY = "subtitle";
    public static final String CALL_TO_ACTION_KEY = "callToAction";
    public static final String CONTENT_KEY = "content";

    /**
     * Bit flags that callers combine with |, so flags 3 (1 | 2) asks for both icon and image; each
     * is tested with a mask in loadResourcesInternal.
     */
    public static int FLAG_ICON = 1;
    public static int FLAG_IMAGE = 1 << 1;
    public static final String TAG2 = NativeAdAdapter.class.getSimpleName();
    private AdEventListener listener;
    private AdClickListener loadListener;
    private AdClickListener showListener2;
    private boolean destroyed = false;
    private boolean cancelled;

    /**
     * Static, so shared by every adapter; each override replaces the subclass value only in debug
     * builds and only when TextUtils.isEmpty says it is not empty, so a null and a "" default both
     * leave the real content in place.
     */
    private static String imageOverride = null;
    private static String iconOverride = null;
    private static String subtitleOverride = "";
    private static String titleOverride = "";
    private static String bodyOverride = "";
    private static String actionOverride = "";

    public NativeAdAdapter(AdConfig config) {
        super(config);
    }

    public void onContextReady(Context context) {
    }

    public void onContextDetached(Context context) {
    }

    /**
     * Default of false; subclasses may override it.
     */
    public boolean scheduleShow() {
        return false;
    }

    /**
     * Class name plus identity hash gives every task from this adapter the same tag, so
     * cancelByTag in cancelLoading targets this instance's downloads and not those of other
     * adapters.
     */
    private String instanceTag() {
        return this.getClass().getName() + "@" + System.identityHashCode(this);
    }

    /**
     * Gathers (URL, flag) pairs for the requested flags, skipping any flag whose URL is empty; the
     * string from onExpired() is the icon URL and getImageUrl() is the image URL.
     */
    private void loadResourcesInternal(int flags, boolean forceLoad, ResourceLoadListener listener) {
        List<ValuePair> items = new ArrayList<>();
        if ((FLAG_ICON & flags) == FLAG_ICON) {
            if (!TextUtils.isEmpty(onExpired())) {
                items.add(new ValuePair(onExpired(), Integer.valueOf(FLAG_ICON)));
            }
        }
        if ((FLAG_IMAGE & flags) == FLAG_IMAGE) {
            if (!TextUtils.isEmpty(getImageUrl())) {
                items.add(new ValuePair(getImageUrl(), Integer.valueOf(FLAG_IMAGE)));
            }
        }
        // With nothing to download the listener still gets onLoaded, but through a posted Handler
        // on the current thread's looper rather than inline, so it always arrives after this
        // method has returned.
        if (items.isEmpty()) {
            if (listener != null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded(NativeAdAdapter.this);
                    }
                });
            }
            return;
        }
        // Counts finished downloads and keeps the last error reported
        class LoadProgress {

            int count = 0;
            CodedError error = null;
        }
        final LoadProgress progress = new LoadProgress();

        for (ValuePair item : items) {
            final String url = (String) item.first;
            final int flag = (Integer) item.second;
            FileTask task = new FileTask(AppContextHolder.getContext(), url, null);
            task.setProgressListener(new FileTask.FileListener() {
                private void complete(CodedError errorResult) {
                    progress.count++;
                    if (errorResult != null) {
                        progress.error = errorResult;
                    }
                    // Compared with ==, so the listener fires exactly once, when the last of the
                    // items.size() downloads reports in.
                    if (progress.count == items.size() && listener != null) {
                        if (progress.error == null) {
                            listener.onLoaded(NativeAdAdapter.this);
                        } else {
                            listener.onFailed(NativeAdAdapter.this, progress.error);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    complete(null);
                    AdAdapterLog.logDebug("AdAdapter", "load resource(" + (flag == FLAG_ICON ? "icon" : "image") + ") success");
                }

                @Override
                public void onFailure(CodedError error) {
                    // A null error from the task is replaced with the code 21 error so the
                    // download still counts as failed when the final result is chosen.
                    complete(error == null ? AdErrors.createErrorByCode(21) : error);
                    if (AdAdapterLog.isDebugBuild()) {
                        AdAdapterLog.logDebug("AdAdapter", "load resource(" + (flag == FLAG_ICON ? "icon" : "image") + ") failed : " + error);
                    }
                }
            });
            // The tag is set before the task is queued so that cancelByTag can reach it as soon as
            // it is in the queue.
            task.setTag(instanceTag());
            DefaultAdapterConfig.dispatchIfAuto().add(task);
            AdAdapterLog.logDebug("AdAdapter", "start load resource : " + (flag == FLAG_ICON ? "icon" : "image"));
        }
    }

    /**
     * cancelled is set at once on the caller's thread, so callbacks already posted by
     * loadResourcesAsync are dropped even before cancelByTag runs on the background thread;
     * nothing in this class resets it, so later loads through loadResourcesAsync deliver no
     * callbacks.
     */
    public void cancelLoading() {
        cancelled = true;
        ThreadHandlers.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                AdAdapterLog.logDebug("AdAdapter", "cancelLoadResource");
                DefaultAdapterConfig.dispatchIfAuto().cancelByTag(instanceTag());
            }
        });
    }

    public AdEventListener getListener() {
        return listener;
    }

    /**
     * Builds a new list on every call, always with the same seven keys in the same order.
     */
    public List<String> getResourceKeys() {
        List<String> keys = new ArrayList<>();
        keys.add(IMAGE_KEY);
        keys.add(ICON_KEY);
        keys.add(TITLE_KEY);
        keys.add(BODY_KEY);
        keys.add(SUBTITLE_KEY);
        keys.add(CALL_TO_ACTION_KEY);
        keys.add(CONTENT_KEY);
        return keys;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * The view keeps its own layout width and height inside the new FrameLayout. Without layout
     * params, both are WRAP_CONTENT.
     */
    public View wrapInLayout(NativeAdContainer container, Context context, View view) {
        FrameLayout result = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (layoutParams != null) {
            width = layoutParams.width;
            height = layoutParams.height;
        }

        result.addView(view, width, height);
        result.setVisibility(View.VISIBLE);

        return result;
    }

    /**
     * Turns one flag into the local cache path for its URL; any other value, including the
     * combined value 3, gives null.
     */
    public String getFlagText(int flag) {
        if (flag == FLAG_ICON) {
            return FileUtils.getCacheFilePath(AppContextHolder.getContext(), onExpired());
        } else if (flag == FLAG_IMAGE) {
            return FileUtils.getCacheFilePath(AppContextHolder.getContext(), getImageUrl());
        }
        return null;
    }

    /**
     * super runs first, then destroyed is set before resources are released and downloads
     * cancelled, so isDestroyed() already reports true while that cleanup runs.
     */
    @Override
    protected void watchForLeaks() {
        super.watchForLeaks();
        destroyed = true;
        releaseResources();
        cancelLoading();
        loadListener = null;
        showListener2 = null;
    }

    /**
     * Ordinary loads pass forceLoad as false; onShown and onClicked pass true.
     */
    public void loadResources(int flags, final ResourceLoadListener listener) {
        loadResourcesAsync(flags, false, listener);
    }

    protected abstract boolean checkContainerValid(NativeAdContainer hsNativeAdContainerView);

    /**
     * The Handler is created on the calling thread, which therefore needs a Looper, and results
     * come back on that thread. A null listener is passed on as null, so the downloads run but
     * nobody is told when they finish.
     */
    public void loadResourcesAsync(final int flags, final boolean forceLoad, final ResourceLoadListener listener) {
        final Handler handler = new Handler();
        ThreadHandlers.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                loadResourcesInternal(flags, forceLoad, listener == null ? null : new ResourceLoadListener() {
                    @Override
                    public void onLoaded(final NativeAdAdapter ad) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled) {
                                    listener.onLoaded(ad);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final NativeAdAdapter ad, final CodedError errorResult) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled) {
                                    listener.onFailed(ad, errorResult);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    protected void bindIcon(Context context, AcbNativeAdIconView adChoices) {

        // A debug override wins when set; otherwise the icon view loads the same onExpired() URL
        // that FLAG_ICON downloads.
        if (AdAdapterLog.isDebugBuild() && !TextUtils.isEmpty(iconOverride)) {
            adChoices.setImageUrl(context, iconOverride);
        } else {
            adChoices.setImageUrl(context, onExpired());
        }
    }

    protected void bindPrimaryView(Context context, AcbNativeAdPrimaryView mainImage) {
        if (AdAdapterLog.isDebugBuild() && !TextUtils.isEmpty(imageOverride)) {
            mainImage.setImageUrl(context, imageOverride);
        } else {
            mainImage.setImageUrl(context, getImageUrl());
        }
    }

    protected abstract void registerViews(View container, List<View> clickableViews);

    public void setExpireListener(AdClickListener loadListener) {
        this.loadListener = loadListener;
    }

    public abstract String cancelExpire();

    public abstract String startExpireTimer();

    public abstract String cancelShow();

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * A null container is reported as ad_show_failed with a reason only when shouldRefresh is
     * false; a refresh with no container returns without reporting anything. Otherwise
     * ad_show_success is reported first, then views are bound and handed to the subclass's
     * registerViews.
     */
    public void registerView(NativeAdContainer container, List<View> clickableViews, boolean shouldRefresh) {
        if (container == null) {
            AdAdapterLog.logInfo("registerView(), hsNativeAdContainerView is null, Return Null!");
            if (!shouldRefresh) {
                Map<String, String> reportMap = new HashMap<>();
                reportMap.put("placement_name", getConfig().getPlacementName());
                reportMap.put("vendor", getConfig().getPlacement().getName());
                AdStatTracker.putIds(reportMap, getConfig().getIds());
                reportMap.put("reason", "hsNativeAdContainerView is empty");
                AdStatTracker.reportRepeatedEvent("ad_show_failed", reportMap, 1);
            }
            return;
        }
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("placement_name", getConfig().getPlacementName());
        reportMap.put("vendor", getConfig().getPlacement().getName());
        reportMap.put("ui_tag", vendorTag);
        AdStatTracker.putIds(reportMap, getConfig().getIds());
        AdStatTracker.reportRepeatedEvent("ad_show_success", reportMap, 1);
        bindAdViews(container);
        View contentView = container.getContentView();
        // The warning toast needs three things together: checkContainerValid returning true, a
        // show setting whose policy mode is TOAST, and a debug build.
        if (checkContainerValid(container) &&getConfig().getShowSetting() != null && getConfig().getShowSetting().getPolicyMode() == ShowPolicy.PolicyBreakingMode.TOAST) {
            if (AdAdapterLog.isDebugBuild()) {
                Toast.makeText(contentView.getContext(), getVendor().getName() + "元素显示不全，不符合Policy", Toast.LENGTH_SHORT).show();
            }
        }
        registerViews(contentView, clickableViews);
        String vendor = getVendor().getName().toLowerCase();
        // Only vendors whose lowercase name ends in "native" log lib_2, once with a map keyed by
        // placement name and once with null.
        if (!TextUtils.isEmpty(vendor) && vendor.endsWith("native")) {
            Map<String, Object> map = new HashMap<>();
            map.put(getConfig().getPlacementName(), "");
            AnalyticsFacade.logTimedEvent("lib_2", map);
            AnalyticsFacade.logTimedEvent("lib_2", null);
        }
    }

    public void setShowListener(AdClickListener showListener) {
        this.showListener2 = showListener;
    }

    /**
     * Each view the container has is made non-clickable and filled in; null views are skipped.
     * Title text comes from cancelExpire(), subtitle from startExpireTimer(), body from
     * cancelShow() and the action label from getCallToAction().
     */
    protected void bindAdViews(NativeAdContainer container) {
        View adTitleView = container.getAdTitleView();
        if (adTitleView != null) {
            adTitleView.setClickable(false);
            if (adTitleView instanceof TextView) {
                if (AdAdapterLog.isDebugBuild() && !TextUtils.isEmpty(titleOverride)) {
                    ((TextView) adTitleView).setText(titleOverride);
                } else {
                    ((TextView) adTitleView).setText(cancelExpire());
                }
            }
        }
        View adSubTitleView = container.getAdSubTitleView();
        if (adSubTitleView != null) {
            adSubTitleView.setClickable(false);
            if (adSubTitleView instanceof TextView) {
                if (AdAdapterLog.isDebugBuild() && !TextUtils.isEmpty(subtitleOverride)) {
                    ((TextView) adSubTitleView).setText(subtitleOverride);
                } else {
                    ((TextView) adSubTitleView).setText(startExpireTimer());
                }
            }
        }
        View adBodyView = container.getAdBodyView();
        if (adBodyView != null) {
            adBodyView.setClickable(false);
            if (adBodyView instanceof TextView) {
                if (AdAdapterLog.isDebugBuild() && !TextUtils.isEmpty(bodyOverride)) {
                    ((TextView) adBodyView).setText(bodyOverride);
                } else {
                    ((TextView) adBodyView).setText(cancelShow());
                }
            }
        }
        View adActionView = container.getAdActionView();
        if (adActionView != null) {
            adActionView.setClickable(false);
            // Button is a subclass of TextView, so it is tested first; both branches set the same
            // text.
            if (adActionView instanceof Button) {
                if (AdAdapterLog.isDebugBuild() && !TextUtils.isEmpty(actionOverride)) {
                    ((Button) adActionView).setText(actionOverride);
                } else {
                    ((Button) adActionView).setText(getCallToAction());
                }
            } else if (adActionView instanceof TextView) {
                if (AdAdapterLog.isDebugBuild() && !TextUtils.isEmpty(actionOverride)) {
                    ((TextView) adActionView).setText(actionOverride);
                } else {
                    ((TextView) adActionView).setText(getCallToAction());
                }
            }
        }
        AcbNativeAdIconView adIconView = container.getAdIconView();
        if (adIconView != null) {
            adIconView.setClickable(false);
            bindIcon(container.getContext(), adIconView);
        }
        AcbNativeAdPrimaryView primaryView = container.getAdPrimaryView();
        if (primaryView != null) {
            primaryView.setClickable(false);
            // Children left from an earlier binding are removed before the image is bound again,
            // so repeated binding does not stack views.
            primaryView.removeAllViews();
            bindPrimaryView(container.getContext(), primaryView);
        }
        ViewGroup adChoiceView = container.getAdChoiceView();
        if (adChoiceView != null) {
            adChoiceView.removeAllViews();
            // INVISIBLE rather than GONE, so the emptied choice area keeps its layout space.
            adChoiceView.setVisibility(View.INVISIBLE);
        }
    }

    public abstract String onExpired();

    public abstract String getImageUrl();

    public abstract String getCallToAction();

    public boolean canShowTier2(NativeAdContainer container) {
        // Reads a boolean keyed by the lowercase vendor name, false by default;
        // checkContainerValid is consulted only when the flag is on.
        if (AdConfigReader.getBoolean(false, "adAdapter", getVendor().getName().toLowerCase(), "Tier2PageInUse")) {

            return checkContainerValid((container));
        } else {
            return false;
        }
    }

    public void addArrowIcon(NativeAdContainer container) {
        AcbNativeAdIconView arrowContainer = container.getAdIconView();
        ViewGroup arrowView = container.getAdArrowView();
        // The arrow image goes into the icon view only when that view exists and the container has
        // no arrow view of its own.
        if (arrowContainer != null && arrowView == null) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setImageResource(R.drawable.lib_native_ad_arrow);
            arrowContainer.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public boolean equals(Object o) {
        // When both display names are non-empty they alone decide; if either is empty, the strings
        // from cancelExpire() and cancelShow() must both match, so adapters named "x" and "" are
        // compared by title and body.
        if (o instanceof NativeAdAdapter) {
            NativeAdAdapter other = (NativeAdAdapter) o;
            if (!TextUtils.isEmpty(getDisplayName()) && !TextUtils.isEmpty(other.getDisplayName())) {
                return TextUtils.equals(getDisplayName(), other.getDisplayName());
            } else {
                return TextUtils.equals(cancelExpire(), other.cancelExpire()) && TextUtils.equals(cancelShow(), other.cancelShow());
            }
        }
        return false;
    }

    @Override
    public abstract String getDisplayName();

    public abstract void releaseResources();

    /**
     * Both click listeners are called later on the main looper, while the reports below run at
     * once on the calling thread, so the events are reported before either listener runs.
     */
    protected void onAdClicked() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onLoaded(NativeAdAdapter.this);
                }
                if (showListener2 != null) {
                    showListener2.onLoaded(NativeAdAdapter.this);
                }
            }
        });
        // Only vendors whose name ends in "native" call reportClick and log lib_3, in the same
        // two-call pattern as lib_2 in registerView.
        String vendor = getVendor().getName().toLowerCase();
        if (!TextUtils.isEmpty(vendor) && vendor.endsWith("native")) {
            AdAdapterLog.logDebug("AutopilotAdClick - " + vendor);
            reportClick();
            Map<String, Object> map = new HashMap<>();
            map.put(getConfig().getPlacementName(), "");
            AnalyticsFacade.logTimedEvent("lib_3", map);
            AnalyticsFacade.logTimedEvent("lib_3", null);
        }
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("placement_name", getConfig().getPlacementName());
        reportMap.put("vendor", getConfig().getPlacement().getName());
        reportMap.put("ui_tag", vendorTag);
        AdStatTracker.putIds(reportMap, getConfig().getIds());


        AdStatTracker.reportRepeatedEvent("ad_click", reportMap, 1);
    }

    @Override
    public void onShown() {

        // Forces an icon download with no listener when the ad is shown; onClicked does the same
        // for the main image.
        loadResourcesAsync(NativeAdAdapter.FLAG_ICON, true, null);
    }

    @Override
    public void onClicked() {

        loadResourcesAsync(NativeAdAdapter.FLAG_IMAGE, true, null);
    }

    @Override
    public String toDebugString() {
        // The expire time is cast to int here, which drops any fractional part in this debug text.
        return "vendor=" + getVendor() + ", packageName=" + getDisplayName() + ", title=" + cancelExpire() + ", body=" + cancelShow() + ", cpm=" + getCpm() + ", expireTime=" + (int) getExpireTime();
    }

    public void clearShowListener() {
        // Only the show listener is cleared; the listener from setExpireListener stays in place
        // until watchForLeaks.
        this.showListener2 = null;
    }

    public enum AdType {
        UNKNOWN,
        APP,
        CONTENT
    }

    public interface AdClickListener {
        void onLoaded(BaseAd ad);
    }

    public interface ResourceLoadListener {
        void onLoaded(NativeAdAdapter adAdapter);

        void onFailed(NativeAdAdapter adAdapter, CodedError errorResult);
    }

    public interface AdEventListener {
        void onShown(NativeAdAdapter adAdapter);

        void onClicked(NativeAdAdapter adAdapter);

        void unregisterPendingAd(NativeAdAdapter adAdapter);
    }
}
