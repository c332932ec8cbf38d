/*
 * Draws one bitmap sliding horizontally across the view once, from fully past the left edge to
 * fully past the right edge over 450 ms, then calls a listener. The animator is built in
 * `onSizeChanged`, so `startAnimation` works only after the view has been sized. `release` stops
 * everything for good and recycles the bitmap.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class BitmapSweepView extends View {
    private Bitmap bitmap;
    private float bitmapWidth;

    private Paint paint;
    private float offsetX;

    /**
     * True only between animation start and end; `onDraw` draws nothing outside that window.
     */
    private boolean animating;
    /**
     * Set by `release` and never cleared, so a released view neither draws nor reports completion.
     */
    private boolean cancelled;
    private OnFinishedListener finishListener;

    private ValueAnimator animator;

    public interface OnFinishedListener {
        void onFinished();
    }

    public BitmapSweepView(Context context) {
        super(context);
        init(context);
    }

    public BitmapSweepView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BitmapSweepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: with w = 300 and a bitmap 100 wide, fraction 0 gives -100 (just off the
                // left edge), 0.5 gives 100 and 1 gives 300 (just off the right edge).
                offsetX = -bitmapWidth + animation.getAnimatedFraction() * (w + bitmapWidth);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;

                // `release` sets `cancelled` before calling `end()`, so ending the animator there
                // does not fire the listener.
                if (!cancelled) {
                    if (finishListener != null) {
                        finishListener.onFinished();
                    }
                }
            }
        });
        animator.setDuration(450);
    }

    /**
     * Requires an animator built by `onSizeChanged` and not yet released; each call replaces the
     * previous listener.
     */
    public void startAnimation(OnFinishedListener listener) {
        finishListener = listener;

        animator.start();
    }

    public void release() {
        cancelled = true;
        if (animator != null) {
            finishListener = null;
            animator.end();
            animator = null;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animating && bitmap != null && !cancelled) {
            canvas.drawBitmap(bitmap, offsetX, 0, paint);
        }
    }

    private void init(Context context) {
        // The bitmap may be null, in which case its width stays 0 and `onDraw` never draws.
        bitmap = BitmapUtils.vectorToBitmap2(context, R.drawable.tl);
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
    }
}
