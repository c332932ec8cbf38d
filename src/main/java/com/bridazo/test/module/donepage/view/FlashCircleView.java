/*
 * This view draws a thin white arc that makes one full turn around a circle and then shrinks away,
 * after which an optional listener is notified. start() runs a 750 ms animator after the delay set
 * with setAnimDelay, so the delay must be set before start. Each animation frame updates the arc's
 * start angle and sweep and then redraws. onDraw paints the arc inside bounds that onMeasure
 * computes.
 */
package com.bridazo.test.module.donepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.velvovex.security.apps.antivirus.Nullable;

public class FlashCircleView extends View {
    private static final float SWEEP_MAX = 60.0f;
    private static final float START_ANGLE = -180.0f;

    private static final float STROKE_WIDTH = 3.0f;

    private static final long ANIM_DURATION = 750L;
    private static final int COLOR_WHITE = 0xffffffff;

    private float startSweep;
    private float sweep;
    private float radius;

    private long animDelay;
    private Paint paint;

    private RectF bounds = new RectF();

    public FlashCircleView(Context context) {
        super(context);
        initPaint();
    }

    public FlashCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FlashCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(COLOR_WHITE);
        paint.setAntiAlias(true);
    }

    public void start() {
        startAnimation();
    }

    public void setAnimDelay(long delay) {
        this.animDelay = delay;
    }

    private void startAnimation() {
        // The keyframes are evenly spaced, so the arc holds at 60° for the first two thirds of the
        // eased fraction. It then shrinks to 0° in the last third.
        ValueAnimator animator = ValueAnimator.ofFloat(SWEEP_MAX, SWEEP_MAX, SWEEP_MAX, 0.0f);
        animator.setStartDelay(animDelay);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The head of the arc turns from -180° (nine o'clock) through a full turn; a
                // fraction of 0.5 puts it at 0°, which is three o'clock.
                startSweep = START_ANGLE + animation.getAnimatedFraction() * 360.0f;
                sweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is optional; nothing is called when none is set.
                if (animationListener != null) {
                    animationListener.onFinished();
                }
            }
        });
        // setDuration returns the animator, so start is chained onto it.
        animator.setDuration(ANIM_DURATION).start();
    }

    private AnimationListener animationListener;

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public interface AnimationListener {
        void onFinished();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // radius serves as the preferred size when the spec is unspecified. It starts at 0, and
        // afterwards holds the radius from the previous measure.
        int width = getDefaultSize((int) (radius * 2), widthMeasureSpec);
        int height = getDefaultSize((int) (radius * 2), heightMeasureSpec);

        // The drawing area is a square the size of the smaller side. Insetting by half the stroke
        // keeps the 3 px line inside the view: a size of 100 gives bounds 1.5 to 98.5 and radius
        // 48.5.
        int size = Math.min(width, height);
        radius = (size - STROKE_WIDTH) / 2;
        bounds.set(STROKE_WIDTH / 2, STROKE_WIDTH / 2, size - STROKE_WIDTH / 2, size - STROKE_WIDTH / 2);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With useCenter false, only the outline arc is stroked, with no lines to the centre.
        canvas.drawArc(bounds, startSweep, sweep, false, paint);
    }
}
