/*
 * Draws a round badge on an offscreen layer: a filled circle, a band rotated 45 degrees composited
 * with SRC_ATOP so it only paints pixels already inside the circle, a square hole cleared in the
 * centre, then a full circle composited SRC_ATOP over whatever pixels remain. Outside the layer it
 * strokes an outline ring and a progress arc whose sweep is sweepAngle. startAnimation moves
 * sweepAngle from 0 to 360 degrees over three seconds and redraws on each frame. When the
 * animation ends it swaps arcColor, calls the optional listener and redraws once more.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A circular view whose progress arc sweeps once around when animated.
 */
public class CircularProgressView extends View {

    /**
     * Stroke width in dp, passed through BitmapUtils.dipToPx each time it is used.
     */
    private final static int STROKE_WIDTH = 4;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    /**
     * Arc sweep in degrees, written by the animator in the 0 to 360 range and read by onDraw.
     */
    private float sweepAngle = 0;

    private Xfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Field initializers run after the View constructor has stored the context, so getContext() is
     * usable here; this colour fills the rotated band, not the progress arc.
     */
    private int arcColor = getContext().getResources().getColor(R.color.bc);

    private OnAnimatorFinishedListener finishedListener;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Moves the origin to the view's centre, so every later shape is placed relative to it;
        // radii are half the height, so a view wider than it is tall leaves empty space at the
        // sides.
        canvas.translate(getWidth() / 2, getHeight() / 2);

        // The offscreen layer makes CLEAR and SRC_ATOP act only on the pixels drawn inside it, not
        // on whatever lies beneath the view; restoreToCount below composites the result back.
        int saveCount = canvas.saveLayer(-getWidth() / 2, -getHeight() / 2, getWidth() / 2, getHeight() / 2, null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        //draw background circle
        paint.setColor(getContext().getResources().getColor(R.color.h8));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, getHeight() / 2, paint);

        //draw a rotated rect over the circle
        bounds.set(0, -getHeight() * 0.5f * 1.4f * 0.43f, getHeight() * 0.5f * 1.4f, getHeight() * 0.5f * 1.4f * 0.43f);
        // The bounds just set run from x = 0 to 1.4 radii and y = ±0.602 radii; for a height of
        // 200 that is 0..140 by -60.2..60.2, and rotating by 45 degrees points the band from the
        // centre toward the lower right, past the circle's edge.
        canvas.rotate(45);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arcColor);
        paint.setXfermode(srcAtopMode);
        canvas.drawRect(bounds, paint);

        //clear a square in the center
        canvas.rotate(-45);
        // The square's half-side is 0.205 of the height, so a height of 200 gives a square from
        // -41 to 41.
        bounds.set(-getHeight() * 0.5f * 0.41f, -getHeight() * 0.5f * 0.41f, getHeight() * 0.5f * 0.41f, getHeight() * 0.5f * 0.41f);
        // CLEAR makes the square's pixels in the layer fully transparent, so the SRC_ATOP circle
        // drawn next leaves the square empty.
        paint.setXfermode(clearMode);
        canvas.drawRect(bounds, paint);
        paint.setColor(getContext().getResources().getColor(R.color.kt));
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(srcAtopMode);
        canvas.drawCircle(0, 0, getHeight() / 2, paint);
        canvas.restoreToCount(saveCount);

        // Removes the transfer mode so the ring and arc are drawn normally onto the canvas rather
        // than composited against existing pixels.
        paint.setXfermode(null);
        paint.setColor(getResources().getColor(R.color.l2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(BitmapUtils.dipToPx(STROKE_WIDTH));
        // The stroke is centred on the radius, so half its width lies beyond the top and bottom
        // edges of the view.
        canvas.drawCircle(0, 0, getHeight() / 2, paint);

        //draw the progress arc
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(BitmapUtils.dipToPx(STROKE_WIDTH));
        bounds.set(-getHeight() / 2, -getHeight() / 2, getHeight() / 2, getHeight() / 2);
        paint.setColor(getResources().getColor(R.color.l0));
        // -90 degrees starts the arc at twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(bounds, -90, sweepAngle, false, paint);
    }

    /**
     * Start the animation of the progress arc, sweeping from 0 to 360 degrees.
     */
    public void startAnimation(){
        // Each call builds a new animator; a linear 0 to 360 sweep over 3000 ms advances 120
        // degrees per second.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(3000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                sweepAngle = ((float) valueAnimator.getAnimatedValue());
                // postInvalidate queues a redraw, so onDraw picks up the new sweepAngle on the
                // next frame.
                postInvalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // From the next redraw the band takes this new colour; the listener runs before
                // that final postInvalidate.
                arcColor = getContext().getResources().getColor(R.color.kt);

                if (finishedListener != null) {
                    finishedListener.onAnimationFinished();
                }

                postInvalidate();
            }
        });

        animator.start();
    }

    /**
     * Set the listener which will be invoked when the animation is over.
     * @param listener the listener, may be null
     */
    public void setAnimatorFinishedListener(OnAnimatorFinishedListener listener) {
        // Null is accepted; onAnimationEnd checks for it before calling.
        finishedListener = listener;
    }

    /**
     * Callback invoked when the animation ends.
     */
    public interface OnAnimatorFinishedListener {
        public void onAnimationFinished();
    }
}
