/*
 * A circular progress indicator that draws a faint full-circle track, an opaque arc whose length
 * follows setProgress, and a translucent pie wedge that spins while work is in progress. The first
 * setProgress call starts a looping AnimatorSet that rotates the wedge's start angle and grows and
 * shrinks its sweep. Each pass restarts itself until stop() is called or the progress nears
 * completion. Once progress passes 350 degrees, the loop hands over to a final animation that
 * fills the wedge to a full circle and then notifies the ProgressListener.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressView2 extends View {

    /**
     * The stroke width, in pixels, is computed once at class load. It sets both the arc thickness
     * and the inset that onSizeChanged applies.
     */
    private static final int STROKE_WIDTH = BitmapUtils.dipToPx(4);
    private static final int TRACK_ALPHA = 25;
    private static final int MAX_ALPHA = 255;
    private static final float START_ANGLE = -90F;

    private Paint trackPaint;
    private Paint fillPaint;
    private int trackColor;
    private RectF arcRect = new RectF();

    private PaintFlagsDrawFilter drawFilter;

    private int radius;

    /**
     * This flag ensures the spinning animation is started only by the first setProgress call.
     */
    private boolean firstRun = true;
    /**
     * When true, the loop is not restarted after a pass ends. It must be set before the animator
     * set is cancelled, because cancelling also fires onAnimationEnd.
     */
    private boolean stopped = true;
    /**
     * This latch is set once progress exceeds 350 degrees and is never cleared. It diverts the
     * loop into animateToEnd.
     */
    private boolean finishing;

    /**
     * These hold angles in degrees: the wedge start, the progress arc sweep measured from the top,
     * and the wedge sweep.
     */
    private float startAngle;
    private float sweepAngle;
    private float headSweep;

    private AnimatorSet animatorSet;
    private ProgressListener listener;

    public interface ProgressListener {
        void onAnimationFinished();
    }

    public CircularProgressView2(Context context) {
        super(context);
        initPaints();
    }

    public CircularProgressView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircularProgressView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        trackColor = getResources().getColor(R.color.l8);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(STROKE_WIDTH);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(JunkCleanUtils.COLOR_ACCENT);
        fillPaint.setAlpha(JunkCleanUtils.ALPHA_20);
        fillPaint.setAntiAlias(true);

        drawFilter = new PaintFlagsDrawFilter(
                0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Clearing stopped here lets the sweep loop restart itself after each pass until stop() is
        // called.
        stopped = false;
    }

    public void setProgress(float progress) {
        // Progress is a fraction of the full turn. For example, 0.98 gives 352.8 degrees, which
        // falls in (350, 360] and marks the view as finishing.
        sweepAngle = 360 * progress;

        if (sweepAngle > 350 && sweepAngle <= 360) {
            finishing = true;
        }

        // The first call starts the spinner, which waits 600 ms before its first pass. Later calls
        // only update the arc.
        if (firstRun) {
            startSweep();
            firstRun = false;
        }

        invalidate();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (animatorSet != null) {
            // The flag is set before cancel so that the onAnimationEnd fired by the cancellation
            // does not start the loop again. Before the first setProgress there is no animator
            // set, and this call does nothing.
            stopped = true;
            animatorSet.cancel();
        }
    }

    private void startSweep() {

        ValueAnimator startAngleAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        startAngleAnimator.setDuration(1000L);
        startAngleAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.33f, 0f, 0.67f, 1.0f));
        startAngleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                startAngle = START_ANGLE + 360F * value;
                invalidate();
            }
        });

        // The wedge grows from 0 to 0.35 of a turn (126 degrees) in 454 ms, and the second
        // animator, delayed by 454 ms, shrinks it back over 545 ms. Together they take 999 ms,
        // matching the 1000 ms rotation.
        ValueAnimator headSweepAnimator = ValueAnimator.ofFloat(0f, 0.35f);
        headSweepAnimator.setDuration(454L);
        headSweepAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.33f, 0f, 0.67f, 1.0f));
        headSweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // There is no invalidate here because the start-angle animator redraws on every frame
            // of the same set.
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                headSweep = 360F * value;
            }
        });

        ValueAnimator headSweepAnimator2 = ValueAnimator.ofFloat(0.35f, 0f);
        headSweepAnimator2.setStartDelay(454L);
        headSweepAnimator2.setDuration(545L);
        headSweepAnimator2.setInterpolator(InterpolatorFactory.createCubicBezier(0.33f, 0f, 0.67f, 1.0f));
        headSweepAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                headSweep = 360F * value;
            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.play(startAngleAnimator).with(headSweepAnimator).with(headSweepAnimator2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (finishing) {
                    startAngle = START_ANGLE;
                    headSweep = 0;
                    // Listeners are removed before cancel, because cancelling triggers
                    // onAnimationEnd, which would otherwise call animateToEnd a second time.
                    animatorSet.removeAllListeners();
                    animatorSet.cancel();
                    animateToEnd();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (finishing) {
                    startAngle = START_ANGLE;
                    headSweep = 0;
                    animatorSet.removeAllListeners();
                    animatorSet.cancel();
                    animateToEnd();
                } else if (!stopped) {
                    animatorSet.setStartDelay(50L);
                    animatorSet.start();
                }
            }
        });
        animatorSet.setStartDelay(600L);
        animatorSet.start();
    }

    private void animateToEnd() {
        // With the start angle pinned to the top, the wedge sweep grows from 0 to 360 degrees over
        // 1000 ms, so it fills the whole circle before the listener is told.
        ValueAnimator endAnimator = ValueAnimator.ofFloat(0, 1.0f);
        endAnimator.setDuration(1000L);
        endAnimator.setInterpolator(new EaseInInterpolator());
        endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                headSweep = 360F * value;
                invalidate();
            }
        });

        endAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }
        });
        endAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The arc is inset by half the stroke so the stroke is not clipped at the view's edge. For
        // example, if the stroke is 8 px and the view is 200×200, the rect runs from 4 to 196 and
        // the radius is 96.
        int radiusAdjust = STROKE_WIDTH / 2;
        int left = radiusAdjust;
        int top = radiusAdjust;

        arcRect = new RectF(left, top, w - radiusAdjust, h - radiusAdjust);
        radius = Math.min(w, h) / 2 - radiusAdjust;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        trackPaint.setColor(trackColor);
        trackPaint.setAlpha(TRACK_ALPHA);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, trackPaint);
        trackPaint.setAlpha(MAX_ALPHA);

        // The progress arc reuses trackPaint at full alpha and always begins at the top (-90
        // degrees).
        canvas.drawArc(arcRect, -90F, sweepAngle, false, trackPaint);

        // With useCenter set to true, this draws a filled pie slice rather than a stroke.
        canvas.drawArc(arcRect, startAngle, headSweep, true, fillPaint);
    }
}
