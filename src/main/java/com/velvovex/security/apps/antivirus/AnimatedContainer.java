package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The frame an express ad view puts each ad's view in; it fades the ad in when attached.
 */
public class AnimatedContainer extends RelativeLayout {
    private static final long FADE_IN_MS = 300L;

    /**
     * Every ad gets the same fade, whatever its config.
     */
    public AnimatedContainer(Context context, AdConfig config) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAlpha(0f);
        animate().alpha(1f).setDuration(FADE_IN_MS);
    }
}
