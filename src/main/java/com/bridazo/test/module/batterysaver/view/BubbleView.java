/*
 * Draws one filled circle that animateBubble moves and fades. The circle first travels vertically
 * to a point on an arc of radius waveRadius whose top is at waveYCenter. It then slides sideways
 * by drift, and its Y is recomputed on each frame so it stays on that arc. Opacity fades in,
 * holds, then fades out over the same total duration, and a listener fires when everything ends.
 * setParams sets size, colour, start position and drift before a run, and hides the bubble again.
 */
package com.bridazo.test.module.batterysaver.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;


/**
 * Small bubble
 */
public class BubbleView extends View {

    private static final float MAX_ALPHA = 0.8f;

    private Paint paint;

    /**
     * Horizontal speed in pixels per 30 ms of the sideways phase; for example, drift 3 over a 1200
     * ms phase moves 3 * 1200 / 30 = 120 px.
     */
    private float drift; //bubble drifts to right, if drift >= 0; vice versa

    public static class BubbleParams {
        public final float translationX;
        public final float translationY;
        public final float ratio; // radius scale relative to the view width
        public final int color;
        /**
         * Not final and not set by the constructor, so it must be set with setDrift before the
         * params reach setParams.
         */
        public float drift;


        public BubbleParams(float translationX, float translationY, float ratio, int color) {
            this.translationX = translationX;
            this.translationY = translationY;
            this.ratio = ratio;
            this.color = color;
        }

        public void setDrift(float drift) {
            this.drift = drift;
        }

        @Override
        public String toString() {
            return "transX = " + translationX + "; transY = " + translationY + "; ratio = " + ratio + "; color = " + Integer.toHexString(color) + "; ";
        }
    }

    public interface AnimationEndListener {
        void onFinish();
    }

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        if (Build.VERSION.SDK_INT < 19) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Field initializers run after super() and before this call, so color already holds the
        // semi-white default here.
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Starts fully transparent; only the alpha fade in animateBubble makes it visible.
        setAlpha(0);
    }

    @ColorInt
    private int color = Color.argb(204, 255, 255, 255);
    private float scale = 1f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is scale times half the width, less one pixel; with scale 1 on a 40 px view
        // that is 19.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, scale * getWidth() / 2f - 1, paint);
    }

    /**
     * R - sqrt(R² - x²) is how far an arc of radius R drops below its top at horizontal offset x,
     * so at x = 0 this returns waveYCenter minus the current translationY. It assumes
     * |translationX| <= radius; beyond that Math.sqrt yields NaN.
     */
    public float calculateY(float waveYCenter, float radius) {
        float transX = getTranslationX();
        return waveYCenter - (float) (radius - Math.sqrt((radius * radius - transX * transX) )) - getTranslationY();
    }

    /**
     * Resets alpha to 0, so a reused view stays invisible until its next animateBubble.
     */
    public void setParams(BubbleParams params) {
        scale = params.ratio;
        color = params.color;
        paint.setColor(color);
        setAlpha(0);
        setTranslationX(params.translationX);
        setTranslationY(params.translationY);
        drift = params.drift;
        invalidate();
    }

    public void animateBubble(final float waveYCenter, float currentY, final long duration, final float waveRadius, final AnimationEndListener listener) {
        float startTransX = getTranslationX();
        float endTransX = startTransX;
        float endTransY = waveYCenter - (float) (waveRadius - Math.sqrt((waveRadius * waveRadius - endTransX * endTransX) ));

        // The fraction of currentY that the vertical move covers, which sets the vertical phase's
        // share of the total time.
        float ratio = (endTransY - getTranslationY()) / currentY;

        // Example: duration 2000 and ratio 0.5 give 1000, cut to 80% for an 800 ms vertical phase,
        // which leaves 1200 ms for the sideways phase. A negative result, as when the target lies
        // above and currentY is positive, becomes 800. The cap at duration keeps the sideways
        // phase from getting a negative length.
        long durationY = (long) ((double) duration * ratio);
        durationY = 80 * durationY / 100; //80% of percentage change time.
        if (durationY < 0) {
            durationY = 800;
        }
        if (durationY > duration) {
            durationY = duration;
        }
        final long finalDurationY = durationY;

        ValueAnimator animatorY = ValueAnimator.ofFloat(getTranslationY(), endTransY);
        animatorY.setDuration(finalDurationY);
        animatorY.setInterpolator(new LinearInterpolator());
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setTranslationY(value);
            }
        });
        animatorY.setInterpolator(new LinearInterpolator());

        // Ends drift * remaining ms / 30 px away, and its update listener moves Y so each X stays
        // on the arc.
        ValueAnimator animatorX = ValueAnimator.ofFloat(startTransX, startTransX + drift * (duration - finalDurationY) / 30f);
        animatorX.setDuration(duration - finalDurationY);
        animatorX.setInterpolator(new DecelerateInterpolator());
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setTranslationX(value);
                setTranslationY(waveYCenter - (float) (waveRadius - Math.sqrt((waveRadius * waveRadius - value * value) )));
            }
        });

        ValueAnimator valueAlphaA = ValueAnimator.ofFloat(0, MAX_ALPHA);
        // The fade-in takes the first 12% of duration.
        valueAlphaA.setDuration(12 * duration / 100);
        valueAlphaA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setAlpha(value);
            }
        });

        ValueAnimator valueAlphaB = ValueAnimator.ofFloat(MAX_ALPHA, 0);
        valueAlphaB.setDuration(20 * duration / 100);
        // This plays after the fade-in, so the 68% delay starts at the 12% mark and the fade-out
        // fills 80% to 100%.
        valueAlphaB.setStartDelay(68 * duration / 100);
        valueAlphaB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setAlpha(value);
            }
        });

        AnimatorSet setAlpha = new AnimatorSet();
        setAlpha.playSequentially(valueAlphaA, valueAlphaB);

        AnimatorSet setXY = new AnimatorSet();
        setXY.playSequentially(animatorY, animatorX);

        AnimatorSet setBubble = new AnimatorSet();
        // Alpha and motion run in parallel and each adds up to duration, so the set ends after
        // about duration ms and then calls the listener, which may be null.
        setBubble.playTogether(setAlpha, setXY);

        setBubble.start();

        setBubble.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }
}
