/*
 * Hosts one native ad at a time. Callers set a content view and the optional title, body, icon,
 * image and action sub-views, then fillAd binds an ad to them. fillAd releases the previous ad,
 * clears old click listeners, picks the clickable sub-views from the ad's configuration, may add a
 * top-left corner badge, registers the views with the ad and adds the content wrapped by the ad.
 * View setters take effect only on the next fillAd call, because clickable views are resolved
 * there.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * 原生广告容器 <p>
 * 广告容器类，用于将原生广告View添加到布局中，继承自FrameLayout<p>
 * 使用{@link #fillAd(NativeAdAdapter)}填充广告会自动释放旧广告、重置View监听、清空容器并重新注册<p>
 */
public class NativeAdContainer extends FrameLayout {
    protected View contentView;
    protected List<View> clickableViews;
    protected NativeAdAdapter currentAd;
    protected AcbNativeAdPrimaryView primaryView;
    protected View titleView;
    protected View subTitleView;
    protected View bodyView;
    protected View actionView;
    protected AcbNativeAdIconView iconView;
    protected ViewGroup choiceView;
    protected ViewGroup arrowView;
    protected ImageView cornerView;
    private boolean cornerEnabled = true;
    private boolean assertionEnabled = true;

    public NativeAdContainer(Context context) {
        super(context);
    }

    /**
     * The badge ImageView is created once and reused. fillAd calls removeAllViews before this
     * method, which detaches the reused view so addView is not given a view that still has a
     * parent.
     */
    private void addCornerView() {
        if (this.cornerView == null) {
            this.cornerView = new ImageView(getContext());
            this.cornerView.setImageResource(R.drawable.lib_adcorner_lefttop);
        }
        addView(this.cornerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams params = (LayoutParams) this.cornerView.getLayoutParams();
        // 51 is Gravity.TOP | Gravity.LEFT (48 | 3), which pins the badge to the top-left corner.
        params.gravity = 51;
        this.cornerView.setLayoutParams(params);
    }

    /**
     * 设置当前ad所用容器为无角标样式
     */
    public void disableCorner() {
        // Nothing here turns the corner back on, so it stays off for every later fillAd.
        cornerEnabled = false;
    }

    /**
     * 设置广告容器的内容（容器内的View），内容视图不能已有父容器
     */
    public void setContentView(View contentView) {
        // A view already attached elsewhere is rejected with a log message and the previous
        // content view is kept. Null is accepted and makes fillAd return early.
        if (contentView == null || contentView.getParent() == null) {
            this.contentView = contentView;
        } else {
            AdAdapterLog.logInfo("one Container can just one content, and content view shouldn't with parent");
        }
    }

    /**
     * 注册当前广告容器，将广告容器与广告系统抽象对象{@link NativeAdAdapter} 绑定
     */
    public void fillAd(NativeAdAdapter ad) {
        fillAd(ad, false);
    }

    /**
     * 注册当前广告容器，将广告容器与广告系统抽象对象{@link NativeAdAdapter} 绑定
     */
    public void fillAd(NativeAdAdapter ad, boolean allViews) {
        // Throws only in debug builds with the assertion flag still on; otherwise filling
        // continues with an ad that is already destroyed.
        if (AdAdapterLog.isDebugBuild() && ad.isDestroyed() && this.assertionEnabled) {
            throw new AssertionError(ad.getVendor().getName() + " has released", ad.getCreationStack());
        }
        if (this.contentView == null) {
            AdAdapterLog.logInfo("fill ad need content view");
            // The missing content view is reported as an ad_show_failed stat only when allViews is
            // false; both paths return without binding the ad.
            if (!allViews) {
                Map<String, String> extras = new HashMap();
                extras.put("placement_name", ad.getConfig().getPlacementName());
                extras.put("vendor", ad.getConfig().getPlacement().getName());
                AdStatTracker.putIds(extras, ad.getConfig().getIds());
                extras.put("reason", "appContentView is empty");
                AdStatTracker.reportRepeatedEvent("ad_show_failed", extras, 1);
                return;
            }
            return;
        }
        // After an earlier fillAd the content view sits inside the previous wrapped layout, so it
        // is detached before it is wrapped and added again.
        if (!(this.contentView.getParent() == null || this.contentView.getParent() == null || !(this.contentView.getParent() instanceof ViewGroup))) {
            ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
        }
        // The old ad releases its resources and every view in the content tree loses its click
        // listener before the new ad registers its own.
        if (this.currentAd != null) {
            this.currentAd.releaseResources();
            resetView(this.contentView);
        }
        this.currentAd = ad;
        List<String> keys = new ArrayList();
        Map clickMap = ConfigParser.getMap(this.currentAd.getConfig().getExtraParams(), "clickableViews");
        // Without a clickableViews map, the ad's own resource keys decide. Otherwise all=true
        // picks all seven keys, including content. Else each of the six other keys defaults to
        // true and is dropped only when set false, so {title: false} gives image, icon, body,
        // subtitle and callToAction. Only all=true or the ad's own keys can pick content.
        if (clickMap == null || clickMap.size() <= 0) {
            keys = this.currentAd.getResourceKeys();
        } else {
            if (ConfigParser.getBoolean(this.currentAd.getConfig().getExtraParams(), false, "clickableViews", "all")) {
                keys.add("image");
                keys.add("icon");
                keys.add("title");
                keys.add("body");
                keys.add("subtitle");
                keys.add("callToAction");
                keys.add("content");
            } else {
                if (ConfigParser.getBoolean(this.currentAd.getConfig().getExtraParams(), true, "clickableViews", "image")) {
                    keys.add("image");
                }
                if (ConfigParser.getBoolean(this.currentAd.getConfig().getExtraParams(), true, "clickableViews", "icon")) {
                    keys.add("icon");
                }
                if (ConfigParser.getBoolean(this.currentAd.getConfig().getExtraParams(), true, "clickableViews", "title")) {
                    keys.add("title");
                }
                if (ConfigParser.getBoolean(this.currentAd.getConfig().getExtraParams(), true, "clickableViews", "body")) {
                    keys.add("body");
                }
                if (ConfigParser.getBoolean(this.currentAd.getConfig().getExtraParams(), true, "clickableViews", "subtitle")) {
                    keys.add("subtitle");
                }
                if (ConfigParser.getBoolean(this.currentAd.getConfig().getExtraParams(), true, "clickableViews", "callToAction")) {
                    keys.add("callToAction");
                }
            }
        }
        this.clickableViews = new ArrayList();
        // Unknown keys and keys whose view was never set are skipped, so the list holds only views
        // the caller supplied.
        for (String cur : keys) {
            if ("content".equals(cur) && this.contentView != null) {
                this.clickableViews.add(this.contentView);
            } else if ("image".equals(cur) && this.primaryView != null) {
                this.clickableViews.add(this.primaryView);
            } else if ("title".equals(cur) && this.titleView != null) {
                this.clickableViews.add(this.titleView);
            } else if ("subtitle".equals(cur) && this.subTitleView != null) {
                this.clickableViews.add(this.subTitleView);
            } else if ("body".equals(cur) && this.bodyView != null) {
                this.clickableViews.add(this.bodyView);
            } else if ("icon".equals(cur) && this.iconView != null) {
                this.clickableViews.add(this.iconView);
            } else if ("callToAction".equals(cur) && this.actionView != null) {
                this.clickableViews.add(this.actionView);
            }
        }
        // Clears the previous badge and wrapped content before the new ones are added.
        removeAllViews();
        if (this.cornerEnabled) {
            // With no show setting, or in POLICY mode, the badge appears only when scheduleShow()
            // returns true. ALLSHOW always shows it, and any other mode shows none.
            if (this.currentAd.getConfig().getShowSetting() == null || this.currentAd.getConfig().getShowSetting().getAdCornerMode() == ShowPolicy.AdCornerMode.POLICY) {
                if (this.currentAd.scheduleShow()) {
                    addCornerView();
                }
            } else if (this.currentAd.getConfig().getShowSetting().getAdCornerMode() == ShowPolicy.AdCornerMode.ALLSHOW) {
                addCornerView();
            }
        }
        this.currentAd.registerView(this, this.clickableViews, allViews);
        ViewGroup.LayoutParams contentParams = this.contentView.getLayoutParams();
        int w;
        int h;
        // Without layout params the content is added at -2, which is WRAP_CONTENT, in each
        // dimension; otherwise its own width and height are reused.
        if (contentParams == null) {
            w = -2;
        } else {
            w = contentParams.width;
        }
        if (contentParams == null) {
            h = -2;
        } else {
            h = contentParams.height;
        }
        addView(this.currentAd.wrapInLayout(this, getContext(), this.contentView), w, h);
        // The badge was added before the content, so it is raised to stay drawn on top.
        if (this.cornerView != null) {
            this.cornerView.bringToFront();
        }
    }

    /**
     * 关闭填充已释放广告时的断言检查
     */
    public void disableAssertion() {
        // Affects only the destroyed-ad check in fillAd, which runs only in debug builds.
        this.assertionEnabled = false;
    }

    /**
     * 清除View及其所有子View的点击监听，并设为不可点击
     * @param view 需要重置监听的View
     */
    public void resetView(View view) {
        // Recurses through the whole subtree, so every descendant becomes non-clickable, not just
        // the root.
        if (view != null) {
            view.setOnClickListener(null);
            view.setClickable(false);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    resetView(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    public View getAdActionView() {
        return this.actionView;
    }

    public ViewGroup getAdArrowView() {
        return this.arrowView;
    }

    public View getAdBodyView() {
        return this.bodyView;
    }

    public ViewGroup getAdChoiceView() {
        return this.choiceView;
    }

    public View getAdCornerView() {
        return this.cornerView;
    }

    public AcbNativeAdIconView getAdIconView() {
        return this.iconView;
    }

    public AcbNativeAdPrimaryView getAdPrimaryView() {
        return this.primaryView;
    }

    public View getAdSubTitleView() {
        return this.subTitleView;
    }

    public View getAdTitleView() {
        return this.titleView;
    }

    public View getContentView() {
        return this.contentView;
    }

    /**
     * Views given to these setters become clickable only when the next fillAd resolves them. The
     * body, subtitle and title setters take a TextView, although their fields and getters are
     * plain Views.
     */
    public void setAdActionView(View actionView) {
        this.actionView = actionView;
    }

    public void setAdArrowView(ViewGroup arrowView) {
        this.arrowView = arrowView;
    }

    public void setAdBodyView(TextView bodyView) {
        this.bodyView = bodyView;
    }

    public void setAdChoiceView(ViewGroup choiceView) {
        this.choiceView = choiceView;
    }

    public void setAdIconView(AcbNativeAdIconView iconView) {
        this.iconView = iconView;
    }

    public void setAdPrimaryView(AcbNativeAdPrimaryView primaryView) {
        this.primaryView = primaryView;
    }

    public void setAdSubTitleView(TextView subTitleView) {
        this.subTitleView = subTitleView;
    }

    public void setAdTitleView(TextView titleView) {
        this.titleView = titleView;
    }
}
