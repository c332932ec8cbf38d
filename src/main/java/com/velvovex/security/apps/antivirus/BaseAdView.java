package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.View;

/**
 * An ad that makes its own view, as express ad views show it; a click on the view counts as the
 * ad's click, and a click listener hears each one.
 */
public abstract class BaseAdView extends BaseAd {

    public interface ClickListener {
        void onClicked(BaseAdView ad);
    }

    private ClickListener clickListener;

    protected BaseAdView(AdConfig config) {
        super(config);
    }

    public abstract View createView(Context context);

    public void setExpireListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /** A click on the ad's view counts as the ad's click. */
    public void notifyAdClicked() {
        onClicked();
        reportClick();
    }

    /** The SDK opened the ad's page, which only a click does. */
    public void scheduleShow() {
        notifyAdClicked();
    }

    @Override
    public void onClicked() {
        super.onClicked();
        if (clickListener != null) {
            clickListener.onClicked(this);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
