/*
 * Inflates a Wi-Fi status layout, runs its looping animation, and then plays one of two finishing
 * sequences once a result mode is chosen. startAnimation registers a listener on the animated
 * view. setMode stores the mode and asks that view to stop, and the listener's onEnd reads the
 * stored mode to pick either the check sequence or the color-blend sequence. attachView must run
 * before startAnimation or setMode, because both use the views it looks up. cancelAnimations drops
 * the listeners of whichever finishing animators were created and cancels them.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bridazo.test.view.WifiAnimatedView;

class WifiAnimationController {

    /**
     * Values the caller passes to setMode. onEnd plays the check sequence for this one and the
     * color sequence for MODE_WEAK.
     */
    static final int MODE_GOOD = 1;
    static final int MODE_WEAK = 2;
    /**
     * Matches neither mode, so if the loop ends before setMode is called, onEnd plays nothing.
     */
    private static final int INITIAL_MODE = 0;

    /**
     * Each finishing animator runs 7 of these frames (280 ms) with a value going from 0 to 7, so
     * one unit of animated value equals one 40 ms frame.
     */
    private static final long FRAME_DELAY_MS = 40;

    private Activity activity;
    private View rootView;

    private WifiAnimatedView wifiAnimatedView;
    private ImageView wifiIcon;
    private ImageView checkIcon;
    private ImageView wifiSignalIcon;
    private ImageView statusIcon;
    private ValueAnimator showAnimator;
    private ValueAnimator colorAnimator;
    private ValueAnimator fadeAnimator;

    private int mode = INITIAL_MODE;

    WifiAnimationController(Activity activity) {
        this.activity = activity;
        // Inflated with no parent, so the layout is not in any hierarchy until attachView adds it.
        rootView = activity.getLayoutInflater().inflate(R.layout.mu, null);
    }

    /**
     * Caches the layout's views for later calls. The status icon is looked up later, in
     * playColorAnimation.
     */
    void attachView(FrameLayout parent) {
        parent.addView(rootView);

        wifiAnimatedView = (WifiAnimatedView) rootView.findViewById(R.id.as8);
        wifiIcon = (ImageView) rootView.findViewById(R.id.as9);
        checkIcon = (ImageView) rootView.findViewById(R.id.as_);
        wifiSignalIcon = (ImageView) rootView.findViewById(R.id.asa);
    }

    void startAnimation() {
        wifiAnimatedView.setAnimationListener(new WifiAnimatedView.AnimationListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                // The mode is read when the loop ends rather than when it is set, so the last
                // setMode call before the end decides the sequence.
                if (mode == MODE_GOOD) {
                    playCheckAnimation();
                } else if (mode == MODE_WEAK) {
                    playColorAnimation();
                }
            }
        });
        wifiAnimatedView.startAnimation();
    }

    void setMode(int mode) {
        this.mode = mode;
        // Only asks the loop to stop. The finishing sequence starts from the listener's onEnd, not
        // from here.
        wifiAnimatedView.requestStop();
    }

    void cancelAnimations() {
        if (showAnimator != null) {
            // Listeners are removed before cancel so that the end callbacks cancel dispatches
            // reach none of them.
            showAnimator.removeAllListeners();
            showAnimator.cancel();
        }
        if (colorAnimator != null) {
            colorAnimator.removeAllListeners();
            colorAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
    }

    private void playCheckAnimation() {
        wifiIcon.setVisibility(View.INVISIBLE);

        // The value runs linearly from 0 to 7 over 280 ms. Frames 1–3 fade in the signal icon and
        // start the check dot, and frames 4–6 fade in the check icon. For example, a value of 2
        // gives signal alpha 0.5, and a value of 5 gives check alpha 0.5.
        showAnimator = ValueAnimator.ofFloat(0, 7);
        showAnimator.setDuration(FRAME_DELAY_MS* 7);
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float frame = (float) valueAnimator.getAnimatedValue();
                if (frame > 1 && frame <= 3) {
                    wifiSignalIcon.setAlpha((frame - 1) / 2);
                    // The view is looked up on every update. The visibility test makes the dot's
                    // drawable animation start only on the first update in this range.
                    ImageView checkDot = (ImageView) rootView.findViewById(R.id.asc);
                    if(checkDot.getVisibility() == View.INVISIBLE) {
                        checkDot.setVisibility(View.VISIBLE);
                        ((Animatable) checkDot.getDrawable()).start();
                    }
                }
                if (frame > 4 && frame <= 6) {
                    checkIcon.setAlpha((frame - 4) / 2);
                }
            }
        });
        showAnimator.start();
    }

    private void playColorAnimation() {
        statusIcon = (ImageView) rootView.findViewById(R.id.as7);

        // ArgbEvaluator blends each color channel separately between the two opaque colors over
        // the same 280 ms.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xff4dc16b, 0xfffc3b3b);
        colorAnimator.setDuration(7 * FRAME_DELAY_MS);

        wifiIcon.setVisibility(View.INVISIBLE);
        checkIcon.setVisibility(View.INVISIBLE);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int color = (int) valueAnimator.getAnimatedValue();

                // Fresh vector drawables are created on every update and tinted with SRC_ATOP,
                // which keeps each drawable's shape and replaces its color with the current blend.
                android.graphics.drawable.Drawable radio = VectorDrawableCompat.create(activity.getResources(), R.drawable.y0, null);
                radio.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                android.graphics.drawable.Drawable status = VectorDrawableCompat.create(activity.getResources(), R.drawable.xz, null);
                status.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                wifiSignalIcon.setImageDrawable(radio);
                statusIcon.setImageDrawable(status);
            }
        });

        // Runs alongside the color blend with the same length. Frames 3–5 fade the signal icon and
        // the asb view from 0 to 1; for example, a value of 4 gives alpha 0.5.
        fadeAnimator = ValueAnimator.ofFloat(0, 7);
        fadeAnimator.setDuration(FRAME_DELAY_MS * 7);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float frame = (float) valueAnimator.getAnimatedValue();
                if (frame > 3 && frame <= 5) {
                    wifiSignalIcon.setAlpha((frame - 3) / 2);
                    rootView.findViewById(R.id.asb).setAlpha(((float) valueAnimator.getAnimatedValue() - 3) / 2);
                }
            }
        });
        // Started back to back so the color change and the fade share one timeline.
        colorAnimator.start();
        fadeAnimator.start();
    }
}
