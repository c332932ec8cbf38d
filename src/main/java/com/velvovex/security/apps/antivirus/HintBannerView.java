package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * The default permission hint banner: the animated hint, looping while it is on screen.
 */
public class HintBannerView extends AnimatedHintView {

    public HintBannerView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
