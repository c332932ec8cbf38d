package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.View;

/**
 * A loaded ad that shows as one view; a click on it counts as the ad's click.
 */
public abstract class AdItemBase extends BaseAd {

    public AdItemBase(AdConfig config) {
        super(config);
    }

    public abstract View createView(Context context);

    public void notifyAdClicked() {
        onClicked();
        reportClick();
    }

    /** The SDK opened the ad's page, which only a click does. */
    protected void scheduleShow() {
        notifyAdClicked();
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
