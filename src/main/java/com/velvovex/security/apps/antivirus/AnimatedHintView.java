/*
 * Runs a looping sweep hint. After inflation the title fades in, and the first layout pass calls
 * startAnimation. That fades the animated icon in, then playSweepAnimation slides it, the top icon
 * and the fade icon while it tints the top and bottom vectors, and finally fades the animated icon
 * out and starts the same fade-in again. Each step is started from a listener callback that checks
 * the stopped flag, so stopAnimation ends the loop at the next step boundary and halts the frame
 * drawable.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AnimatedHintView extends RelativeLayout {
    private AppCompatImageView animatedIcon;
    private AppCompatImageView bottomIcon;
    private ImageView fadeIcon;
    /**
     * Frame animation used as the animated icon's background; it is set to one-shot, so each sweep
     * plays its frames once and stops on the last frame.
     */
    private AnimationDrawable sweepDrawable;
    /**
     * Kept in a field because the fade-out listener restarts this same instance, which keeps its
     * delay and its listener.
     */
    private ObjectAnimator fadeInAnimator;
    private AppCompatImageView topIcon;
    /**
     * No code in this class sets this back to false, so after stopAnimation a later startAnimation
     * fades the icon in but never sweeps again.
     */
    private boolean stopped = false;

    /**
     * Each constructor delegates to initViews, so instances built in code and from XML get the
     * same children, drawable and listeners.
     */
    public AnimatedHintView(Context context) {
        super(context);
        initViews(context);
    }

    public AnimatedHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AnimatedHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as the root attaches the layout's children directly here, so
        // every findViewById below must come after this call.
        LayoutInflater.from(context).inflate(R.layout.hh, this);
        this.topIcon = (AppCompatImageView) findViewById(R.id.aa1);
        this.bottomIcon = (AppCompatImageView) findViewById(R.id.a_z);
        this.animatedIcon = (AppCompatImageView) findViewById(R.id.aa_);
        this.fadeIcon = (ImageView) findViewById(R.id.aa0);
        this.sweepDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.am);
        this.animatedIcon.setBackgroundDrawable(this.sweepDrawable);
        this.sweepDrawable.setOneShot(true);

        final View titleView = findViewById(R.id.a_t);
        // The 350 ms fade from 0 to 1 is posted, so it starts on a later pass of the UI thread
        // rather than inside the constructor.
        titleView.post(new Runnable() {
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(titleView, "alpha", new float[]{0.0f, 1.0f});
                animator.setDuration(350);
                animator.start();
            }
        });

        // Widths are zero before the first layout, and playSweepAnimation reads
        // bottomIcon.getWidth(). The loop therefore starts from the first global layout, and the
        // listener removes itself so later layout passes do not start extra loops.
        topIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                startAnimation();
                // removeOnGlobalLayoutListener exists from API 16; older versions only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    topIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    topIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        ((TextView) findViewById(R.id.a_y)).setText(R.string.a6s);
    }

    public void startAnimation() {
        // Each cycle takes 840 ms delay plus 240 ms fade-in, then 120 ms delay plus 840 ms sweep,
        // then a 280 ms fade-out, so one full loop lasts 2320 ms.
        this.fadeInAnimator = ObjectAnimator.ofFloat(this.animatedIcon, "alpha", new float[]{0.0f, 1.0f});
        this.fadeInAnimator.setDuration(240);
        this.fadeInAnimator.setStartDelay(840);
        this.fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            // Resetting when the fade starts, which is after the start delay, puts every icon back
            // at its origin before the animated icon becomes visible again.
            public void onAnimationStart(Animator animation) {
                resetIcons();
            }

            public void onAnimationEnd(Animator animation) {
                if (!stopped) {
                    playSweepAnimation();
                }
            }
        });
        this.fadeInAnimator.start();
    }

    /**
     * Returns every translated view to 0 and hides the fade icon. It also installs fresh untinted
     * vectors, so the tint from the previous sweep does not carry into the next one.
     */
    private void resetIcons() {
        this.animatedIcon.setTranslationX(0.0f);
        this.fadeIcon.setAlpha(0.0f);
        this.fadeIcon.setTranslationX(0.0f);
        this.topIcon.setTranslationX(0.0f);
        this.topIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.u6, null));
        this.topIcon.invalidate();
        this.bottomIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.u5, null));
        this.bottomIcon.invalidate();
    }

    private void playSweepAnimation() {
        // New drawables are created for each sweep; the colour filters below are applied to these
        // instead of to the ones resetIcons installed.
        final VectorDrawableCompat topDrawable = VectorDrawableCompat.create(getResources(), R.drawable.u6, null);
        final VectorDrawableCompat bottomDrawable = VectorDrawableCompat.create(getResources(), R.drawable.u5, null);

        // Half the bottom icon's width minus the ei dimension, which is truncated to int. For
        // example, a width of 200 px and a dimension of 30 px give 100 - 30 = 70 px. The value is
        // negative, and the icons slide left, when the dimension exceeds half the width.
        int totalTranslation = (this.bottomIcon.getWidth() / 2) + (((int) this.getResources().getDimension(R.dimen.ei)) * -1);
        ObjectAnimator animationAnimator = ObjectAnimator.ofFloat(this.animatedIcon, "translationX", new float[]{0.0f, (float) totalTranslation});
        animationAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                // The drawable is one-shot, so it is stopped before starting to make the frames
                // replay from the first one on every sweep.
                if (AnimatedHintView.this.sweepDrawable.isRunning()) {
                    AnimatedHintView.this.sweepDrawable.stop();
                }
                AnimatedHintView.this.sweepDrawable.start();
            }
        });
        // All three translation animators share the same end value and each has its own
        // EaseInInterpolator, so the icons move in step.
        animationAnimator.setInterpolator(new EaseInInterpolator());
        ObjectAnimator topIconAnimator = ObjectAnimator.ofFloat(this.topIcon, "translationX", new float[]{0.0f, (float) totalTranslation});
        topIconAnimator.setInterpolator(new EaseInInterpolator());
        ObjectAnimator fadeIconAnimator = ObjectAnimator.ofFloat(this.fadeIcon, "translationX", new float[]{0.0f, (float) totalTranslation});
        fadeIconAnimator.setInterpolator(new EaseInInterpolator());
        ObjectAnimator fadeAlpahaAnimator = ObjectAnimator.ofPropertyValuesHolder(this.fadeIcon, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", new float[]{0.0f, 0.7f})});
        float decelerateFactor = 1.5f;
        // ArgbEvaluator blends colour k7 into k8 channel by channel; each update applies the value
        // as an SRC_ATOP filter and reinstalls the drawable.
        ValueAnimator topIconColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{Integer.valueOf(getResources().getColor(R.color.k7)), Integer.valueOf(getResources().getColor(R.color.k8))});
        topIconColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                // VectorDrawableCompat.create can return null; in that case only the invalidate
                // below runs and the icon is left untinted.
                if (topDrawable != null) {
                    topDrawable.setColorFilter(((Integer) animator.getAnimatedValue()).intValue(), PorterDuff.Mode.SRC_ATOP);
                    AnimatedHintView.this.topIcon.setImageDrawable(topDrawable);
                }
                AnimatedHintView.this.topIcon.invalidate();
            }
        });
        // A factor of 1.5 makes the colour change fast at first and slow toward the end.
        topIconColorAnimator.setInterpolator(new DecelerateInterpolator(decelerateFactor));
        ValueAnimator bottomIconColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{Integer.valueOf(getResources().getColor(R.color.k5)), Integer.valueOf(getResources().getColor(R.color.k6))});
        bottomIconColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                if (bottomDrawable != null) {
                    bottomDrawable.setColorFilter(((Integer) animator.getAnimatedValue()).intValue(), PorterDuff.Mode.SRC_ATOP);
                    AnimatedHintView.this.bottomIcon.setImageDrawable(bottomDrawable);
                }
                AnimatedHintView.this.bottomIcon.invalidate();
            }
        });
        bottomIconColorAnimator.setInterpolator(new DecelerateInterpolator(decelerateFactor));
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(new Animator[]{animationAnimator, topIconAnimator, fadeIconAnimator, fadeAlpahaAnimator, topIconColorAnimator, bottomIconColorAnimator});
        // The set's duration overrides each child's, so all six animators run for 840 ms after a
        // shared 120 ms delay.
        animSet.setDuration(840);
        animSet.setStartDelay(120);
        animSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if (!AnimatedHintView.this.stopped) {
                    // The fade-out and the restart are each started only while stopped is still
                    // false, so a stop during the sweep ends the loop here.
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(AnimatedHintView.this.animatedIcon, "alpha", new float[]{1.0f, 0.0f});
                    fadeOut.setDuration(280);
                    fadeOut.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            if (!AnimatedHintView.this.stopped) {
                                AnimatedHintView.this.fadeInAnimator.start();
                            }
                        }
                    });
                    fadeOut.start();
                }
            }
        });
        animSet.start();
    }

    /**
     * Sets the text of the a_v view.
     */
    public void setDescription(String text) {
        ((TextView) findViewById(R.id.a_v)).setText(text);
    }

    /**
     * Running animators are not cancelled; the current step finishes, but the flag keeps the next
     * step from being chained.
     */
    public void stopAnimation() {
        this.stopped = true;
        if (this.sweepDrawable != null) {
            this.sweepDrawable.stop();
        }
    }
}
