package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.View;

/**
 * An ad that makes its own view, as express ad views show it. A click listener hears each click.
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
