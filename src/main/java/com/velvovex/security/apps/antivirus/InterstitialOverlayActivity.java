/*
 * Binds a host Activity to OverlayActivityBase and adds no behaviour of its own.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;

@KeepAnnotation
public final class InterstitialOverlayActivity extends OverlayActivityBase {

    public InterstitialOverlayActivity(Activity activity) {
        super(activity);
    }
}
