package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.AccelerateInterpolator;

/**
 * A notification card of the organizer guide that slides up into the header and fades out, then
 * tells the header that it has been collected.
 */
public class CollapsibleNotificationItem extends AnimatedCardView {
    private static final long COLLAPSE_DURATION = 300;
    private static final long COLLAPSE_STAGGER = 40;

    public interface OnItemCollapseFinishListener {
        void onItemCollapseFinished();
    }

    private OnItemCollapseFinishListener collapseFinishListener;

    public CollapsibleNotificationItem(Context context, int icon) {
        super(context, icon);
        randomizeWidths();
    }

    public void setOnItemCollapseFinishListener(OnItemCollapseFinishListener listener) {
        collapseFinishListener = listener;
    }

    /**
     * Moves the card from where it is to targetY, the header's place, while it fades; lower cards
     * start later.
     */
    @Override
    public Animator createAnimator(int position, int targetY) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(this, "y", getY(), targetY);
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(slide, fade);
        set.setDuration(COLLAPSE_DURATION);
        set.setInterpolator(new AccelerateInterpolator());
        set.setStartDelay(position * COLLAPSE_STAGGER);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (collapseFinishListener != null) {
                    collapseFinishListener.onItemCollapseFinished();
                }
            }
        });
        return set;
    }
}
