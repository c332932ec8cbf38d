/*
 * Ad item whose view is a caller-supplied ViewGroup: createView ignores the context and returns
 * it. Leak-watch teardown first registers the object, then removes all of the group's children
 * while leaving the group itself in place.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ContainerViewAd extends AdItemBase {
    private ViewGroup container;

    public ContainerViewAd(AdConfig config, ViewGroup view) {
        super(config);
        container = view;
    }

    @Override
    public View createView(Context context) {
        return container;
    }

    @Override
    protected void watchForLeaks() {
        super.watchForLeaks();
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void notifyAdClicked() {
        super.notifyAdClicked();
    }
}
