/*
 * Same as InterstitialOverlayActivity: passes the host Activity straight to OverlayActivityBase.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;

@KeepAnnotation
public final class InterstitialOverlayActivityAlt extends OverlayActivityBase {

    public InterstitialOverlayActivityAlt(Activity activity) {
        super(activity);
    }
}
