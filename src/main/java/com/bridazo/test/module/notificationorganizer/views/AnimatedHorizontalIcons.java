/*
 * A horizontal row of nine icons that start invisible and are shown or hidden by staggered
 * property animations. Each constructor builds the children once through addIconViews, and the
 * fade methods then reach the children by position, so child i must stay the icon for
 * iconResIds[i]. playFadeIn works left to right, fading each icon in while sliding it right.
 * playFadeOut works right to left and reverses this for most icons. The icons at
 * AnimatedNotificationGroup's FIRST_ITEM_INDEX and SECOND_ITEM_INDEX instead stay opaque and move
 * to separately computed targets.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velvovex.security.apps.antivirus.LayoutParamsContainer;
import com.velvovex.security.apps.antivirus.Nullable;
import com.velvovex.security.apps.antivirus.R;

import java.util.ArrayList;
import java.util.List;

public class AnimatedHorizontalIcons extends LinearLayout {

    /**
     * The length sets how many children are added and bounds both animator loops.
     */
    public static final int[] iconResIds = new int[]{ R.drawable.iz,
            R.drawable.j0, R.drawable.j1, R.drawable.j2, R.drawable.j3,
            R.drawable.j4, R.drawable.j5, R.drawable.j6, R.drawable.j7 };

    /**
     * Icon i waits 40 × i ms. With 9 icons the last one starts at 320 ms and finishes at 320 + 120
     * = 440 ms.
     */
    private static final long STAGGER_DELAY_MS = 40;

    private static final long ANIMATION_DURATION_MS = 120;

    public AnimatedHorizontalIcons(Context context) {
        super(context);
        addIconViews();
    }

    public AnimatedHorizontalIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
        addIconViews();
    }

    public AnimatedHorizontalIcons(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addIconViews();
    }

    private void addIconViews() {
        int iconSizePixel = getResources().getDimensionPixelSize(R.dimen.hv);
        int iconMarginPixel = getResources().getDimensionPixelSize(R.dimen.ht);
        for (int iconResId : iconResIds) {
            AppCompatImageView child = new AppCompatImageView(getContext());
            // INVISIBLE, unlike GONE, keeps each icon's layout slot, so positions are fixed before
            // any animation runs.
            child.setVisibility(INVISIBLE);
            LayoutParamsContainer.MarginParams marginParams = new LayoutParamsContainer.MarginParams(
                    iconSizePixel,
                    iconSizePixel);
            // Only a right margin is set, so the row's spacing comes from the gap after each icon.
            marginParams.rightMargin = iconMarginPixel;
            child.setLayoutParams(marginParams);
            child.setImageResource(iconResId);
            addView(child);
        }
    }

    public void playFadeIn() {
        AnimatorSet wrapperSet = new AnimatorSet();
        List<Animator> animators = createFadeInAnimators();
        // Every per-icon set carries its own start delay, so starting them together still gives a
        // staggered effect.
        wrapperSet.playTogether(animators);
        wrapperSet.start();
    }

    public void playFadeOut() {
        AnimatorSet wrapperSet = new AnimatorSet();
        List<Animator> animators = createFadeOutAnimators();
        wrapperSet.playTogether(animators);
        wrapperSet.start();
    }

    private List<Animator> createFadeInAnimators() {
        List<Animator> animatorList = new ArrayList<>();
        // Sizes are read on every call instead of being cached from addIconViews.
        int iconMarginPixel = getResources().getDimensionPixelSize(R.dimen.ht);
        int iconStepOffsetPixel = getResources().getDimensionPixelSize(R.dimen.hu);
        for (int i = 0; i < iconResIds.length; ++i) {
            final AppCompatImageView icon = (AppCompatImageView) getChildAt(i);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(icon,
                    "alpha",
                    0f,
                    1f);

            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(icon,
                    "translationX",
                    0,
                    iconMarginPixel * i + iconStepOffsetPixel);

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(ANIMATION_DURATION_MS);
            animatorSet.setStartDelay(STAGGER_DELAY_MS * i);
            animatorSet.playTogether(alphaAnimator, translationAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The icon is made visible after the set's own start delay, so it appears when
                    // its staggered fade is due rather than as soon as the listener fires.
                    icon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            icon.setVisibility(VISIBLE);
                        }
                    }, animatorSet.getStartDelay());
                }
            });
            animatorList.add(animatorSet);

        }
        return animatorList;
    }

    /**
     * Start values equal playFadeIn's end values, so this expects the fade-in to have finished.
     * Otherwise the icons jump to those positions first.
     */
    private List<Animator> createFadeOutAnimators() {
        List<Animator> animatorList = new ArrayList<>();

        int iconSizePixel = getResources().getDimensionPixelSize(R.dimen.hv);
        int iconMarginPixel = getResources().getDimensionPixelSize(R.dimen.ht);
        int iconStepOffsetPixel = getResources().getDimensionPixelSize(R.dimen.hu);

        // The delay is (length − (i + 1)) × 40 ms. Icon 8 starts at 0 ms and icon 0 at 320 ms, so
        // the rightmost icon leaves first.
        for (int i = iconResIds.length -1; i >= 0; --i) {
            AppCompatImageView icon = (AppCompatImageView) getChildAt(i);

            ObjectAnimator alphaAnimator;
            ObjectAnimator translationAnimator;
            switch (i) {
                // The index constants are shared with AnimatedNotificationGroup, so changing them
                // there changes which icons stay opaque here.
                case AnimatedNotificationGroup.FIRST_ITEM_INDEX:
                    alphaAnimator = ObjectAnimator.ofFloat(icon,
                            "alpha",
                            1f,
                            1f);
                    // Moves from its fade-in end to −(size − step). For example, with a size of 24
                    // px and a step of 10 px it ends at −14 px.
                    translationAnimator = ObjectAnimator.ofFloat(icon,
                            "translationX",
                            iconMarginPixel * i + iconStepOffsetPixel,
                            -(iconSizePixel - iconStepOffsetPixel));

                    break;
                case AnimatedNotificationGroup.SECOND_ITEM_INDEX:
                    alphaAnimator = ObjectAnimator.ofFloat(icon,
                            "alpha",
                            1f,
                            1f);
                    translationAnimator = ObjectAnimator.ofFloat(icon,
                            "translationX",
                            iconMarginPixel * i + iconStepOffsetPixel,
                            -(iconSizePixel * 2 - iconStepOffsetPixel) + iconMarginPixel);
                    break;
                default:
                    // The remaining icons fade to transparent while sliding back to their layout
                    // slot.
                    alphaAnimator = ObjectAnimator.ofFloat(icon,
                            "alpha",
                            1f,
                            0f);
                    translationAnimator = ObjectAnimator.ofFloat(icon,
                            "translationX",
                            iconMarginPixel * i + iconStepOffsetPixel,
                            0);
            }


            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(ANIMATION_DURATION_MS);
            animatorSet.setStartDelay(STAGGER_DELAY_MS * (iconResIds.length - (i + 1)));
            animatorSet.playTogether(alphaAnimator, translationAnimator);
            animatorList.add(animatorSet);

        }
        return animatorList;
    }
}
