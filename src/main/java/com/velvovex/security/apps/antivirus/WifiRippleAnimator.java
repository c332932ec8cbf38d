/*
 * Inflates a layout of three ripple images into a given container and pulses their alpha in a
 * staggered, endless loop. One repeating animator counts 22 frames per cycle. stopWaveAnimation
 * cancels it and drops its update listener, and it can safely be called before startWaveAnimation.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

class WifiRippleAnimator {

    private static final long FRAME_DELAY_MS = 40;
    /**
     * 22 frames × 40 ms gives an 880 ms cycle.
     */
    private static final long CYCLE_DURATION_MS = 22 * FRAME_DELAY_MS;

    private View rootView;

    private ValueAnimator waveAnimator;

    /**
     * The layout is added to the parent right away, so the ripples are visible before any
     * animation starts.
     */
    WifiRippleAnimator(Context context, FrameLayout parent) {
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mt, null);
        parent.addView(rootView);
    }

    @SuppressLint("WrongConstant")
    void startWaveAnimation() {
        final ImageView firstRipple = (ImageView) rootView.findViewById(R.id.as4);
        final ImageView secondRipple = (ImageView) rootView.findViewById(R.id.as5);
        final ImageView thirdRipple = (ImageView) rootView.findViewById(R.id.as6);

        // Each ripple ramps its alpha from 0.2 to 0.7 over 3 frames, then back down over the next
        // 3. The three ripples start at frames 0, 5 and 10, and nothing changes from frame 16 to
        // 22, which leaves a pause before the restart. For example, frame 1.5 gives the first
        // ripple 1.5 × 0.5 / 3 + 0.2 = 0.45.
        waveAnimator = ValueAnimator.ofFloat(0, 22);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.setDuration(CYCLE_DURATION_MS);
        waveAnimator.setRepeatMode(ValueAnimator.RESTART);
        // With RESTART and INFINITE the loop runs until stopWaveAnimation cancels it.
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float frame = (float) valueAnimator.getAnimatedValue();
                if (frame > 0 && frame <= 3) {
                    firstRipple.setAlpha((frame - 0) * 0.5f / 3 + 0.2f);
                } else if (frame > 3 && frame <= 6) {
                    firstRipple.setAlpha((6 - frame) * 0.5f / 3 + 0.2f);
                }
                if (frame > 5 && frame <= 8) {
                    secondRipple.setAlpha((frame - 5) * 0.5f / 3 + 0.2f);
                }else if (frame > 8 && frame <= 11) {
                    secondRipple.setAlpha((11 - frame) * 0.5f / 3 + 0.2f);
                }
                if (frame > 10 && frame <= 13) {
                    thirdRipple.setAlpha((frame - 10) * 0.5f / 3 + 0.2f);
                }else if (frame > 13 && frame <= 16) {
                    thirdRipple.setAlpha((16 - frame) * 0.5f / 3 + 0.2f);
                }
            }
        });
        waveAnimator.start();
    }

    void stopWaveAnimation() {
        if (waveAnimator != null) {
            // Removing the update listener as well means a later restart or a stray frame cannot
            // touch the ripple views.
            waveAnimator.cancel();
            waveAnimator.removeAllUpdateListeners();
        }
    }
}
