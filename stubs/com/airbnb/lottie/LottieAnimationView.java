// Stand-in for Lottie's animation view (a renderer): it keeps the composition, loop flag and progress, and plays by time without drawing the vectors.
package com.airbnb.lottie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvovex.security.apps.antivirus.LottieComposition;

public class LottieAnimationView extends ImageView {

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private LottieComposition composition;
    private String imageAssetsFolder;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    public void setComposition(LottieComposition composition) {
        this.composition = composition;
        animator.setDuration(composition.getDuration());
    }

    public void setImageAssetsFolder(String folder) {
        imageAssetsFolder = folder;
    }

    public void setProgress(float progress) {
        animator.setCurrentFraction(progress);
    }

    /** Loops the animation or plays it once. */
    public void c(boolean loop) {
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    /** Plays the animation. */
    public void g() {
        animator.start();
    }

    /** Stops the animation. */
    public void k() {
        animator.cancel();
    }
}
