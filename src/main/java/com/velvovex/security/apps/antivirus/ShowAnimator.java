package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Replaces the shown ad view with the next one in a container. "SwitchStyle1", the default,
 * cross-fades; "SwitchStyle2" slides the new view in from the right.
 */
public class ShowAnimator {
    private static final long DURATION_MS = 300L;
    private static final String STYLE_SLIDE = "SwitchStyle2";

    private final boolean slide;

    private ShowAnimator(boolean slide) {
        this.slide = slide;
    }

    public static ShowAnimator create(String style) {
        return new ShowAnimator(STYLE_SLIDE.equals(style));
    }

    /**
     * Adds incoming to the container, animates it in and outgoing (which may be null) out, then
     * removes outgoing and runs onShown.
     */
    public void play(final ViewGroup container, final View outgoing, View incoming, final Runnable onShown) {
        if (incoming.getParent() != container) {
            container.addView(incoming);
        }
        if (slide) {
            incoming.setTranslationX(container.getWidth());
            incoming.animate().translationX(0f).setDuration(DURATION_MS);
            if (outgoing != null) {
                outgoing.animate().setListener(null).translationX(-container.getWidth()).setDuration(DURATION_MS);
            }
        } else {
            incoming.setAlpha(0f);
            incoming.animate().alpha(1f).setDuration(DURATION_MS);
            if (outgoing != null) {
                outgoing.animate().setListener(null).alpha(0f).setDuration(DURATION_MS);
            }
        }
        incoming.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (outgoing != null && outgoing.getParent() == container) {
                    container.removeView(outgoing);
                }
                onShown.run();
            }
        });
    }
}
