/*
 * A vertical stack of nine cards whose type depends on position: a header at index 0, CardFadeView
 * at FIRST_ITEM_INDEX and SECOND_ITEM_INDEX, and CollapsibleNotificationItem everywhere else. Each
 * constructor builds the children once. The play methods then cast children by index, so they
 * depend on this layout. The enter and slide animations report completion through an optional
 * AnimationFinishListener. The collapse animation instead drives a header passed in from outside,
 * and each collapsible item reports the end of its own collapse to that header.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velvovex.security.apps.antivirus.AnimatedCardView;
import com.velvovex.security.apps.antivirus.CardFadeView;
import com.velvovex.security.apps.antivirus.CollapsibleNotificationItem;
import com.velvovex.security.apps.antivirus.R;

import java.util.ArrayList;
import java.util.List;

public class AnimatedNotificationGroup extends LinearLayout {

    /**
     * The in-group header slot, hidden during the collapse.
     */
    private static final int HEADER_INDEX = 0;
    public static final int FIRST_ITEM_INDEX = 1;
    public static final int SECOND_ITEM_INDEX = 3;

    /**
     * The length sets the child count and bounds every loop over the children.
     */
    public static final int[] iconResIds = new int[]{ R.drawable.iq,
            R.drawable.ir, R.drawable.is, R.drawable.it, R.drawable.iu,
            R.drawable.iv, R.drawable.iw, R.drawable.ix, R.drawable.iy};

    /**
     * May be null, and each callback site checks for that before calling it.
     */
    private AnimationFinishListener animationFinishListener;

    public AnimatedNotificationGroup(Context context) {
        super(context);
        initChildren();
    }

    public AnimatedNotificationGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildren();
    }

    public AnimatedNotificationGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChildren();
    }

    public void setOnAnimationFinishListener(AnimationFinishListener listener) {
        animationFinishListener = listener;
    }

    public void playEnterAnimation() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < iconResIds.length; ++i) {
            AnimatedCardView item = (AnimatedCardView) getChildAt(i);
            // Each card builds its own animator from its index, so any per-card timing lives in
            // the card classes.
            Animator animator = item.createEntranceAnimator(i);
            animators.add(animator);
        }
        AnimatorSet wrapper = new AnimatorSet();
        wrapper.playTogether(animators);
        // The listener on the wrapper fires once, after the longest child animator ends.
        wrapper.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationFinishListener != null) {
                    animationFinishListener.onEnterFinished();
                }
            }
        });
        wrapper.start();
    }

    public void playCollapseAnimation(AnimatedNotificationHeader header) {
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.hq);
        // Depends on layout having run, since getY is only meaningful after layout. For example, a
        // y of 200 px and a header height of 56 px give an offset of 144 px.
        int offsetStart = (int) getChildAt(0).getY() - headerHeight;
        List<Animator> animators = new ArrayList<>();
        Animator headerAnimator = header.createAnimator(0, offsetStart);
        animators.add(headerAnimator);
        for (int i = 0; i < iconResIds.length; ++i) {
            AnimatedCardView child = (AnimatedCardView) getChildAt(i);
            // The header is registered before the animators are built and started, so no item's
            // collapse can finish before it has a listener.
            if (child instanceof CollapsibleNotificationItem) {
                ((CollapsibleNotificationItem) child).setOnItemCollapseFinishListener(header);
            }
            // The in-group header is hidden while the external header animates in its place.
            if (i == HEADER_INDEX) {
                child.setVisibility(INVISIBLE);
            } else {
                Animator animator = child.createAnimator(i, offsetStart);
                animators.add(animator);
            }
        }

        AnimatorSet wrapField = new AnimatorSet();
        wrapField.playTogether(animators);
        wrapField.start();
    }

    public void playSlideAnimation() {
        int dy = getResources().getDimensionPixelSize(R.dimen.hr);
        int interval = getResources().getDimensionPixelSize(R.dimen.hi);

        // These casts hold only because initChildren places CardFadeView at these two indexes.
        CardFadeView first = (CardFadeView) getChildAt(FIRST_ITEM_INDEX);
        CardFadeView second = (CardFadeView) getChildAt(SECOND_ITEM_INDEX);
        Animator firstFadeAnimator = first.createSlideAnimator(first.getY());
        // The second card's target sits one card height plus a gap below the first card's current
        // y. For example, 300 + 80 + 8 = 388 px.
        Animator secondFadeAnimator = second.createSlideAnimator(first.getY() + dy + interval);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(firstFadeAnimator, secondFadeAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationFinishListener != null) {
                    animationFinishListener.onSlideFinished();
                }
            }
        });
        set.start();
    }

    private void initChildren() {
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.hj);
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.hk);
        // One params object is shared by every child, so all children get the same side and top
        // margins and no bottom margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        for (int i  = 0; i < iconResIds.length; ++i) {
            AnimatedCardView child;
            switch (i) {
                case FIRST_ITEM_INDEX:
                case SECOND_ITEM_INDEX:
                    child = new CardFadeView(getContext(), iconResIds[i]);
                    break;
                case HEADER_INDEX:
                    child = new AnimatedNotificationHeader(getContext());
                    break;
                default:
                    child = new CollapsibleNotificationItem(getContext(), iconResIds[i]);
                    break;
            }
            // Adding at index i keeps child order equal to iconResIds order, which the play
            // methods rely on.
            addView(child, i, params);
        }
    }

    /**
     * Receives the end of the enter animation and of the slide animation. The collapse animation
     * has no callback here.
     */
    public interface AnimationFinishListener {
        void onEnterFinished();
        void onSlideFinished();
    }

}
