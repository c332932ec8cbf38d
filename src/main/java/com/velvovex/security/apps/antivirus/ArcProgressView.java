/*
 * Draws one stroked arc that travels around a square view. Two animators move the arc's start and
 * end angles from the top of the circle through a full turn, each with different easing, so the
 * arc grows and shrinks as the gap between them changes. begin starts one round and reports
 * onArcStart. Each round that ends without being cancelled either runs again or, if
 * setScanFinish(true) was called meanwhile, reports onArcComplete once and clears the flag.
 * Detaching from the window cancels both animators, and the cancel flag keeps a cancelled round
 * from starting another.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgressView extends View {

    private Paint trackPaint;
    private Paint progressPaint;
    private RectF arcBounds;

    /**
     * Both angles begin at -90 degrees, which is the top of the circle on an Android canvas, so
     * before any animation the arc has zero sweep.
     */
    private float startAngle = -90F;
    private float endAngle = -90F;

    /**
     * Set from outside through setScanFinish, and read and cleared only by the sweep animator's
     * end callback.
     */
    private boolean scanFinished;
    private ArcAnimationListener animationListener;
    /**
     * Only the latest round's animators are kept, so that onDetachedFromWindow can cancel them.
     */
    private ValueAnimator currentProgressAnimator;
    private ValueAnimator currentSweepAnimator;

    public interface ArcAnimationListener {
        void onArcStart();
        void onArcComplete();
    }

    public ArcProgressView(Context context) {
        super(context);
        initPaints();
    }

    public ArcProgressView(Context context, @MaybeNull AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ArcProgressView(Context context, @MaybeNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.parseColor("#1f000000"));
        trackPaint.setStyle(Paint.Style.STROKE);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#3d14B464"));
        progressPaint.setStyle(Paint.Style.STROKE);
        arcBounds = new RectF();
    }

    public void setAnimationListener(ArcAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void setScanFinish(boolean scanFinish) {
        this.scanFinished = scanFinish;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the smaller of the two spec sizes so the view is always square: a 400x300 offer
        // measures 300x300. The spec mode is ignored.
        int size = widthSize < heightSize ? widthSize : heightSize;
        setMeasuredDimension(size, size);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Insets the oval on each side by a third of the half-size (0.25 + 0.08 = 0.33). For a
        // 300px view that is 150 * 0.33 = 49.5px, giving bounds 49.5 to 250.5. getWidth()/2 is
        // integer division, so a 301px width also uses 150.
        arcBounds.set(getWidth()/2 * ((0.5F/2) + 0.08F), getHeight()/2 * ((0.5F/2) + 0.08F),
                getWidth() - (getWidth()/2 * ((0.5F/2) + 0.08F)), getHeight() - (getHeight()/2 * ((0.5F/2) + 0.08F)));
        // The stroke is half the half-width, 75px for a 300px view, and is centred on the oval's
        // outline, so it extends 37.5px to either side of it.
        progressPaint.setStrokeWidth((0.5F) *(getWidth()/2F));
    }

    public void begin() {
        runSweep();
        if (animationListener != null) {
            animationListener.onArcStart();
        }
    }


    /**
     * One round: both animators run 0 to 360 over 1500ms, offset by -90, so each angle goes from
     * the top all the way round and back to the top. Their different interpolators make endAngle -
     * startAngle open and close, and the sweep is zero again at the end when both reach 270. Only
     * the first animator calls invalidate; the second just updates endAngle and relies on those
     * redraws, which works because both share the same duration.
     */
    private void runSweep() {
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 360);
        progressAnimator.setInterpolator(InterpolatorFactory.create(0.73F, 0F, 0.58F, 1F));
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                startAngle = (((Float) valueAnimator.getAnimatedValue()) + -90);
                invalidate();
            }
        });
        progressAnimator.setDuration(1500l);
        currentProgressAnimator = progressAnimator;
        progressAnimator.start();

        ValueAnimator sweepAnimator = ValueAnimator.ofFloat(0, 360);
        sweepAnimator.setInterpolator(InterpolatorFactory.create(0.4F, 0F, 0.2F, 1F));
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                endAngle = (((Float) valueAnimator.getAnimatedValue()) + -90);
            }
        });
        // The round's outcome is decided when the sweep animator ends. ValueAnimator.cancel also
        // delivers onAnimationEnd after onAnimationCancel, so the cancelled flag is what keeps a
        // detached view from looping.
        sweepAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // The finish request is checked only at a round boundary, so it waits for the
                // current 1.5s round: a call made 200ms into a round fires onArcComplete about
                // 1300ms later.
                if (scanFinished) {
                    if (animationListener != null) {
                        animationListener.onArcComplete();
                    }
                    scanFinished = false;
                } else {
                    runSweep();
                }
            }
        });
        sweepAnimator.setDuration(1500l);
        currentSweepAnimator = sweepAnimator;
        sweepAnimator.start();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (currentSweepAnimator != null) {
            currentSweepAnimator.cancel();
            currentSweepAnimator = null;
        }
        if (currentProgressAnimator != null) {
            currentProgressAnimator.cancel();
            currentProgressAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        trackPaint.setStrokeWidth(getWidth()/2 * 0.05F);

        // The sweep passed to drawArc is the end angle minus the start angle.
        canvas.drawArc(arcBounds, startAngle, endAngle - startAngle, false, progressPaint);
    }



}
