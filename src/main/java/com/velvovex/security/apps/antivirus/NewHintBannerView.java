/*
 * Banner view that loops a short animation until it is stopped. After the first layout, the lock
 * icon fades in; then the lock, shield and glow icons slide sideways while the shield and corner
 * drawables are tinted; then the lock fades out and the stored fade-in animator starts again.
 * initViews triggers startFadeIn once, startFadeIn's end listener calls playEnterAnimations, and
 * that method's end listener restarts fadeAnimator. The dismissed flag, set by stopAnimation, is
 * checked at each hand-off and is the only thing that ends the cycle.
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

public class NewHintBannerView extends RelativeLayout {

    private AppCompatImageView lockIcon;
    private AppCompatImageView shieldIcon;
    private AppCompatImageView cornerIcon;
    private ImageView glowIcon;

    /**
     * Built by startFadeIn and restarted by playEnterAnimations at the end of each cycle; the
     * field is read when the restart fires, so a later startFadeIn call replaces the animator the
     * loop reuses.
     */
    private ObjectAnimator fadeAnimator;

    /**
     * Frame animation used as the lock icon's background; playEnterAnimations replays it at the
     * start of every slide.
     */
    private AnimationDrawable scanAnimation;

    /**
     * Set by stopAnimation and never cleared, so once true the loop cannot resume.
     */
    private boolean dismissed = false;

    public NewHintBannerView(Context context) {
        super(context);
        initViews(context);
    }

    public NewHintBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewHintBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.k0, this);
        shieldIcon = (AppCompatImageView)findViewById(R.id.aa1);
        cornerIcon = (AppCompatImageView)findViewById(R.id.a_z);
        lockIcon = (AppCompatImageView)findViewById(R.id.aa_);
        glowIcon = (ImageView)findViewById(R.id.aa0);

        // One-shot, so the frames play once per slide instead of looping on their own.
        scanAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.am);
        lockIcon.setBackgroundDrawable(scanAnimation);
        scanAnimation.setOneShot(true);

        final View fadeView = findViewById(R.id.a_t);
        // View.post queues the runnable until the view is attached, so the 350 ms fade from alpha
        // 0 to 1 does not run during construction.
        fadeView.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fadeView, "alpha", 0, 1);
                objectAnimator.setDuration(350);
                objectAnimator.start();
            }
        });

        // Start the loop once the shield has been laid out and its size is known
        shieldIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first callback starts the loop once; left in place,
                // every relayout would start another overlapping cycle.
                startFadeIn();
                // removeOnGlobalLayoutListener exists only from Jelly Bean on; older versions use
                // the deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    shieldIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    shieldIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        ((TextView)findViewById(R.id.a_y)).setText(R.string.a6s);
    }

    /**
     * Starts one cycle: after an 840 ms delay the lock fades in over 240 ms. Each call creates a
     * new animator and overwrites the field.
     */
    public void startFadeIn() {
        fadeAnimator = ObjectAnimator.ofFloat(lockIcon, "alpha", 0, 1);
        fadeAnimator.setDuration(240);
        fadeAnimator.setStartDelay(840);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Runs when the fade starts, after the delay, so the previous slide's leftovers
                // are cleared just before the lock reappears.
                resetViews();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!dismissed) {
                    playEnterAnimations();
                }
            }
        });
        fadeAnimator.start();
    }

    /**
     * Undoes what playEnterAnimations leaves: translations go back to 0, glow alpha to 0, and the
     * shield and corner icons get newly created drawables with no tint filter.
     */
    private void resetViews() {
        lockIcon.setTranslationX(0);
        glowIcon.setAlpha(0f);
        glowIcon.setTranslationX(0);
        shieldIcon.setTranslationX(0);
        shieldIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.u6, null));
        shieldIcon.invalidate();
        cornerIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.u5, null));
        cornerIcon.invalidate();
    }

    /**
     * Slide phase: six animators run together, then a 280 ms fade-out of the lock hands back to
     * fadeAnimator.
     */
    private void playEnterAnimations() {

        // Separate drawables that the colour animators tint and install, so each cycle starts from
        // untinted copies.
        final VectorDrawableCompat shieldDrawable = VectorDrawableCompat.create(getResources(), R.drawable.u6, null);
        final VectorDrawableCompat cornerDrawable = VectorDrawableCompat.create(getResources(), R.drawable.u5, null);

        // The dimension is truncated to an int and negated, then half the corner icon's width is
        // added. For example, 100 px and a 40 px wide icon give -100 + 20 = -80, which moves the
        // icons 80 px to the left.
        int offset = (int) getResources().getDimension(R.dimen.ei) * -1 + cornerIcon.getWidth() / 2;

        ObjectAnimator lockAnimator = ObjectAnimator.ofFloat(lockIcon, "translationX", 0, offset);
        lockAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!dismissed) {
                    // A still-running frame animation is stopped before start() is called again.
                    if (scanAnimation.isRunning()) {
                        scanAnimation.stop();
                    }
                    scanAnimation.start();
                }
            }
        });
        lockAnimator.setInterpolator(new EaseInInterpolator());

        ObjectAnimator shieldAnimator = ObjectAnimator.ofFloat(shieldIcon, "translationX", 0, offset);
        shieldAnimator.setInterpolator(new EaseInInterpolator());

        ObjectAnimator glowAnimator = ObjectAnimator.ofFloat(glowIcon, "translationX", 0, offset);
        glowAnimator.setInterpolator(new EaseInInterpolator());

        // The glow rises from the 0 alpha that resetViews set to 0.7 while it moves.
        PropertyValuesHolder alphaAnimationHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 0.7f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(glowIcon, alphaAnimationHolder);


        // The current blended colour becomes a SRC_ATOP filter, so only the drawable's painted
        // pixels take the colour.
        ValueAnimator colorAnimator1 = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.k7), getResources().getColor(R.color.k8));
        colorAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // VectorDrawableCompat.create may return null; in that case only the invalidate
                // runs.
                if (shieldDrawable != null) {
                    shieldDrawable.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    shieldIcon.setImageDrawable(shieldDrawable);
                }
                shieldIcon.invalidate();
            }
        });
        // The decelerating curve makes most of the colour change happen early in the 840 ms.
        colorAnimator1.setInterpolator(new DecelerateInterpolator(1.5f));

        ValueAnimator colorAnimator2 = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.k5), getResources().getColor(R.color.k6));
        colorAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (cornerDrawable != null) {
                    cornerDrawable.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    cornerIcon.setImageDrawable(cornerDrawable);
                }
                cornerIcon.invalidate();
            }
        });
        colorAnimator2.setInterpolator(new DecelerateInterpolator(1.5f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(lockAnimator, shieldAnimator, glowAnimator, alphaAnimator, colorAnimator1, colorAnimator2);
        // On an AnimatorSet, setDuration overrides the duration of every child, so all six
        // animators take 840 ms.
        animatorSet.setDuration(840);
        animatorSet.setStartDelay(120);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!dismissed) {
                    // This local animator shadows the field, which is why the restart below goes
                    // through NewHintBannerView.this.
                    ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(lockIcon, "alpha", 1, 0);
                    fadeAnimator.setDuration(280);
                    fadeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!dismissed) {
                                NewHintBannerView.this.fadeAnimator.start();
                            }
                        }
                    });
                    fadeAnimator.start();
                }
            }
        });
        animatorSet.start();
    }

    public void setDescription(String text) {
        ((TextView)findViewById(R.id.a_v)).setText(text);
    }

    /**
     * Sets only the flag and stops the frame animation. Animators already running finish their
     * current step, and their listeners see the flag and do not chain onward.
     */
    public void stopAnimation() {
        dismissed = true;
        if (scanAnimation != null) {
            scanAnimation.stop();
        }
    }
}
