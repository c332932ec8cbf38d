/*
 * Plays a looping animation in which a pie slice pointing upward from the bottom center grows from
 * nothing to the view's height, the whole view fades out, and the cycle repeats. startAnimation
 * drives it with one ValueAnimator whose value runs from 0 to 30: a growth phase up to 25 and a
 * fade phase after it. requestStop only sets a flag; the update listener acts on it during the
 * next fade phase by cancelling the animator and hiding the view. onMeasure supplies the size the
 * listener uses, and AnimationListener receives start and end callbacks.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.velvovex.security.apps.antivirus.Nullable;

public class WifiAnimatedView extends View {
    private static final long FRAME_DELAY_MS = 40;//每帧的时间间隔
    private static final float ANIM_END_VALUE = 30f;//动画最后结束值
    private static final float FADE_START_VALUE = 25f;//动画开始渐隐的值

    private static final float ARC_START_ANGLE = 230f;//扇形的开始角度
    private static final float ARC_SWEEP_ANGLE = 80f;//扇形的角度偏移值
    /**
     * Current animator; a new startAnimation cancels the old one first.
     */
    private ValueAnimator animator;

    private Paint arcPaint;
    private float viewWidth;
    private float viewHeight;
    /**
     * Null until the first growth-phase frame, so onDraw draws nothing before that.
     */
    private RectF arcBounds;
    /**
     * Read by the update listener only in the fade phase, so a stop waits for the current slice to
     * finish growing.
     */
    private boolean stopRequested;

    private AnimationListener listener;

    /**
     * Read once in initPaint, so changing it later would not recolor the paint.
     */
    private int arcColor = Color.parseColor("#4DC16B");

    public WifiAnimatedView(Context context) {
        super(context);
        initPaint();
    }

    public WifiAnimatedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WifiAnimatedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arcBounds != null) {
            // Angles run clockwise from 3 o'clock, so 230 to 310 degrees is a wedge centered
            // straight up. The bounds place its center on the bottom edge.
            canvas.drawArc(arcBounds, ARC_START_ANGLE, ARC_SWEEP_ANGLE, true, arcPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored for the update listener, which turns the animated value into a radius.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }


    private void initPaint() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(arcColor);
        stopRequested = false;
    }

    @SuppressLint("WrongConstant")
    public void startAnimation() {
        if (animator != null) {
            // Cancelling fires the old animator's end callback before the new one starts.
            animator.cancel();
        }
        stopRequested = false;
        // Undoes the GONE set by a previous stop.
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0, ANIM_END_VALUE);
        animator.setDuration(1200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // v = 0 changes nothing, so the first frame of each cycle keeps the previous
                // slice.
                if (v > 0 && v <= FADE_START_VALUE) {
                    setAlpha(1f);
                    // The radius grows with the value: at v = 12.5 it is half the view height, and
                    // at 25 it is the full height.
                    float r = viewHeight * v / FADE_START_VALUE;
                    // Square bounds centered at the middle of the bottom edge, so half of the
                    // square lies below the view.
                    arcBounds = new RectF(viewWidth / 2 - r, viewHeight - r, viewWidth / 2 + r, viewHeight + r);
                    invalidate();
                }
                if (v > FADE_START_VALUE && v <= ANIM_END_VALUE) {
                    // Alpha falls linearly from 1 at 25 to 0 at 30; v = 27.5 gives 0.5.
                    setAlpha(1 - ((v - FADE_START_VALUE) / (ANIM_END_VALUE - FADE_START_VALUE)));
                    if (stopRequested) {
                        // Removing the update listeners keeps later frames from touching alpha or
                        // bounds after the view is hidden.
                        animator.removeAllUpdateListeners();
                        animator.cancel();
                        setVisibility(GONE);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void requestStop() {
        stopRequested = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator when the view leaves the window, which also delivers onEnd.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public interface AnimationListener {
        void onStart();

        void onEnd();
    }
}
