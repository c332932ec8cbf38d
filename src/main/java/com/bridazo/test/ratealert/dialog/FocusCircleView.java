/*
 * Draws one ring centered in the view. start runs a single 480 ms pass in which the ring shrinks
 * from half the view width to 31.25% of that, its stroke thins from 6 to 3 px, and its opacity
 * rises and then falls back to zero. onMeasure sets the radius limits, start builds the animators
 * lazily from those limits, and their update listeners write the radius, stroke width and alpha
 * fields that onDraw reads. Only the radius listener invalidates, so stroke and alpha changes
 * appear on the frames it triggers.
 */
package com.bridazo.test.ratealert.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.velvovex.security.apps.antivirus.R;

/**
 * The focus circle view.
 */

public class FocusCircleView extends View{

    /**
     * FADE_IN_DURATION plus FADE_OUT_DURATION equals ANIMATION_DURATION (120 + 360 = 480); all
     * three also serve as value units for the alpha animator.
     */
    private static final long FADE_IN_DURATION = 120;
    private static final long FADE_OUT_DURATION = 360;
    private static final long ANIMATION_DURATION = 480;

    private int viewWidth;
    private int viewHeight;

    private Paint strokePaint;
    private float maxRadius;
    private float minRadius;
    private float radius;   // the radius of circle
    private float strokeWidth;
    /**
     * Kept in 0..1 and scaled to 0..255 when drawing.
     */
    private float alpha;    //the stroke alpha

    private ValueAnimator radiusAnimator;
    private ValueAnimator strokeWidthAnimator;
    private ValueAnimator alphaAnimator;


    /**
     * Instantiates a new Focus circle view.
     *
     * @param context the context
     */
    public FocusCircleView(Context context) {
        this(context, null);
    }


    /**
     * Instantiates a new Focus circle view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FocusCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Instantiates a new Focus circle view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public FocusCircleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }


    private void initPaint(Context context) {
        this.strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.k2));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 160 gives maxRadius 80 and minRadius 25; width 100 gives 50 and
        // (int)15.625 = 15, since the cast truncates.
        maxRadius = viewWidth / 2.0f;
        minRadius = (int)(maxRadius * 0.3125f);
        // Takes the spec sizes as they are, whatever the measure mode.
        setMeasuredDimension(viewWidth, viewHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawRing(canvas);
    }

    /**
     * Start animation, run for one time.
     */
    public void start() {
        // The animators are built once from maxRadius and minRadius as they are at the first
        // start, so start must follow measurement; a later size change does not update them.
        if (radiusAnimator == null) {
            createAnimators();
        }
        radiusAnimator.start();
        strokeWidthAnimator.start();
        alphaAnimator.start();
    }

    /**
     * Creates the radius, stroke width and alpha animators.
     */
    private void createAnimators() {
        radiusAnimator = ValueAnimator.ofFloat(maxRadius, minRadius);
        radiusAnimator.setDuration(ANIMATION_DURATION);
        radiusAnimator.setInterpolator(new DecelerateInterpolator());
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // Stroke width in pixels, changing linearly over the whole run.
        strokeWidthAnimator = ValueAnimator.ofFloat(6, 3);
        strokeWidthAnimator.setDuration(ANIMATION_DURATION);
        strokeWidthAnimator.setInterpolator(new LinearInterpolator());
        strokeWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                strokeWidth = (float) animation.getAnimatedValue();
            }
        });

        // The three values become evenly spaced keyframes, so the value reaches 120 at half the
        // run (240 ms) and 480 at the end, and it does not equal elapsed milliseconds.
        alphaAnimator = ValueAnimator.ofFloat(0, FADE_IN_DURATION, ANIMATION_DURATION);
        alphaAnimator.setDuration(ANIMATION_DURATION);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Traced: fraction 0.25 gives value 60, alpha 0.5; fraction 0.5 gives 120, alpha
                // 1; fraction 0.75 gives 300, alpha 1 - 180/360 = 0.5; the end gives 480, alpha 0.
                if (value <= FADE_IN_DURATION) {
                    alpha = value / FADE_IN_DURATION;
                }
                if (value > FADE_IN_DURATION) {
                    alpha = 1 - (value - FADE_IN_DURATION) / FADE_OUT_DURATION;
                }
            }
        });
    }


    /**
     * Stop animatiion.
     */
    public void stop() {
        // end() jumps an animator to its final value and fires one last update, unlike cancel(),
        // so the radius is left at minRadius.
        if (radiusAnimator != null) {
            radiusAnimator.end();
        }
        if (strokeWidthAnimator != null) {
            strokeWidthAnimator.end();
        }
        if (radiusAnimator != null) {
            alphaAnimator.end();
        }
    }


    /**
     * Draws the ring in the view center with the current stroke width, alpha and radius.
     *
     * @param canvas the canvas
     */
    private void drawRing(Canvas canvas) {
        strokePaint.setStrokeWidth(strokeWidth);
        // Truncating cast, e.g. alpha 0.5 gives 127.
        strokePaint.setAlpha((int)(alpha * 255));
        // Integer division, so an odd width of 101 centers at 50.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, strokePaint);
    }
}
