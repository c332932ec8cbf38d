/*
 * Draws a base bitmap scaled into the largest square centered in the view, and while startFlash
 * runs it sweeps a band across that square. The band shows the mask bitmap only where the overlay
 * bitmap is opaque. onLayout computes the center, radius and square bounds that both onDraw and
 * the animator use. setLevel swaps the base bitmap. The animator replaces flashRect on each frame,
 * and onDraw skips the flash layer while flashRect is null.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.velvovex.security.apps.antivirus.R;

/**
 * A view which draw a flash.
 */
public class CleanFlashView extends View {
    /**
     * Accepted by setLevel; any other value leaves the base bitmap unchanged.
     */
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_HIGH = 3;

    private Paint paint;

    /**
     * Replaced by setLevel; drawn on every frame beneath the flash.
     */
    private Bitmap baseBitmap;

    private Bitmap overlayBitmap;

    private Bitmap maskBitmap;

    /**
     * The centered square; it stays null until the first layout that reports a change.
     */
    private RectF bounds;

    /**
     * Where the mask band is drawn; it stays null until startFlash produces its first frame.
     */
    private RectF flashRect;

    private PorterDuffXfermode xfermode;

    private float radius;

    private float centerY;

    private float centerX;

    /**
     * True from animation start to end; it keeps startFlash from starting overlapping sweeps.
     */
    private boolean running;

    /**
     * Instantiates a new Clean flash view.
     *
     * @param context the context
     */
    public CleanFlashView(Context context) {
        super(context);
        loadBitmaps();
    }

    /**
     * Instantiates a new Clean flash view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CleanFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    /**
     * Instantiates a new Clean flash view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public CleanFlashView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    private void loadBitmaps() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a1z);
        overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a1c);
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a1i);
        // DST_IN keeps the layer's existing pixels (the mask) scaled by the alpha of what is drawn
        // over them (the overlay).
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Integer division happens before the float conversion. Example: 300x200 gives center
            // (150,100), radius 100 and bounds (50,0,250,200).
            centerX = (right - left) / 2;
            centerY = (bottom - top) / 2;

            radius = centerX <= centerY ? centerX : centerY;
            bounds = new RectF(centerX - radius, centerY - radius,
                    centerX + radius, centerY + radius);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw bg
        canvas.drawBitmap(baseBitmap, null, bounds, paint);

        if (flashRect != null) {
            // draw the flash into a separate layer
            int saveCount = canvas.saveLayer(bounds, paint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(maskBitmap, null, flashRect, null);

            // apply xfermode, draw overlay
            paint.setXfermode(xfermode);
            canvas.drawBitmap(overlayBitmap, null, bounds, paint);
            // The xfermode is cleared so that the next base-bitmap draw blends normally.
            paint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Sets flaash level.
     *
     * @param level the level
     */
    public void setLevel(int level) {
        switch (level) {
            case LEVEL_LOW:
                setBitmap(R.drawable.a1y);
                break;
            case LEVEL_MEDIUM:
                setBitmap(R.drawable.a20);
                break;
            case LEVEL_HIGH:
                // LEVEL_HIGH reloads the same resource used at construction.
                setBitmap(R.drawable.a1z);
                break;

            default:
                break;
        }
    }

    /**
     * Start flash animation.
     */
    public void startFlash() {
        if (!running) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 2.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The band is 2r wide and 2.66r tall. Example with r 100 and centerX 150: at
                    // value 0 it spans x -150..50, left of the bounds that start at 50; at value 2
                    // it spans 250..450, right of the bounds that end at 250.
                    float height = radius * 1.33f;
                    float offset = 2 * radius * (float) animation.getAnimatedValue();
                    flashRect = new RectF(centerX - radius * 3 + offset,
                            centerY - height, centerX -  radius + offset, centerY + height);
                    invalidate();
                }
            });
            // A repeat count of 3 gives four sweeps of 1600 ms each, 6400 ms in all.
            animator.setRepeatCount(3);
            animator.setDuration(1600);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    running = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // flashRect is not cleared here; its last position lies wholly right of the
                    // bounds, so nothing from the flash shows after the end.
                    running = false;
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
    }

    /**
     * Decodes a new bitmap on every call, even when the same resource is set again.
     */
    private void setBitmap(int resId) {
        baseBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }
}
