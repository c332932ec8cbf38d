/*
 * A button that draws a white shimmer sliding left to right across its face. startShimmer runs a
 * repeating 1450 ms animator that moves shimmerOffset during the first 9/29 of each cycle and
 * leaves the shimmer still for the rest. onSizeChanged scales the shimmer bitmap to the button
 * height and builds a full-size alpha mask. onDraw composites the shimmer and the mask in a layer,
 * and only while animating is set. At each cycle boundary the touch state chooses the blend mode
 * for the next cycle.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.velvovex.security.apps.antivirus.BitmapUtils;
import com.velvovex.security.apps.antivirus.R;

/**
 * A button with flash animation.
 */
public class FlashButton extends AppCompatButton {

    /**
     * Replaced by a height-scaled copy in onSizeChanged.
     */
    private Bitmap shimmerBitmap; // shimmer bitmap.
    /**
     * Opaque ALPHA_8 bitmap covering the whole button; while it is null, onDraw draws no shimmer.
     */
    private Bitmap maskBitmap; // mask bitmap.
    private Paint paint;

    // PorterDuffXfermode for combining maskBitmap and shimmerBitmap.
    private PorterDuffXfermode xfermode;

    /**
     * X of the shimmer's left edge; -width puts it fully off the left side.
     */
    private float shimmerOffset;
    private boolean animating;
    /**
     * Older animators are told apart from this one by identity and cancel themselves at their next
     * repeat.
     */
    private ValueAnimator shimmerAnimator; // the animator started by the latest startShimmer.
    private boolean pressed;// flag indicating if button got pressed.
    /**
     * Equal to 2 × shimmer width + button width; zero until onSizeChanged accepts a size.
     */
    private float travelDistance;
    /**
     * By default the shimmer repeats until stopShimmer.
     */
    private int repeatCount = ValueAnimator.INFINITE;

    /**
     * Instantiates a new Flash button.
     *
     * @param context the context
     */
    public FlashButton(Context context) {
        super(context);
        initResources(context);
    }

    /**
     * Instantiates a new Flash button.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    /**
     * Instantiates a new Flash button.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public FlashButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    private void initResources(Context context) {
        shimmerBitmap = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.a18));

        // The shimmer starts hidden off the left edge.
        shimmerOffset = -shimmerBitmap.getWidth();

        // SRC_IN keeps the mask, tinted white by the paint, only where the shimmer was drawn.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * Start shimmer.
     */
    public void startShimmer() {
        // Repeated calls do nothing while a shimmer is running.
        if (animating) {
            return;
        }

        animating = true;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        shimmerAnimator = valueAnimator;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                float progress = arg0.getAnimatedFraction();

                // Movement covers only the first 9/29 of a cycle, about 450 ms of the 1450.
                // Example: shimmer width 40 and button 200 give a travel of 280, so the offset
                // runs from -40 to 240 and ends past the right edge.
                if (progress < 0.31034482f) { // 9f/29f
                    shimmerOffset = -shimmerBitmap.getWidth() + travelDistance * progress * 3.2222223f; // 29f/9f
                    invalidate();
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(final Animator animation) {
                // A stopped or superseded animator cancels itself; the cancel is posted to the
                // current looper instead of running inside this callback.
                if (!animating || animation != shimmerAnimator) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            animation.cancel();
                        }
                    });
                } else {
                    // The mode is fixed for a whole cycle. If the button is pressed at a boundary,
                    // CLEAR wipes the layer, so no shimmer shows during that cycle.
                    xfermode = new PorterDuffXfermode(pressed ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the current animator resets the flag, so an old one ending cannot mark a
                // newer run as stopped.
                if (animation == shimmerAnimator) {
                    animating = false;
                }
            }
        });

        // Read when startShimmer runs; setRepeatCount affects later starts only.
        valueAnimator.setRepeatCount(repeatCount);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setDuration(1450).setInterpolator(new LinearInterpolator());

        valueAnimator.start();
    }

    /**
     * Sets repeat count.
     *
     * @param repeatCount the repeat count
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Stop shimmer.
     */
    public void stopShimmer() {
        // Only clears the flag. onDraw stops drawing at once, and the animator cancels itself at
        // its next repeat.
        animating = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sizes wider than the screen or taller than 100 dp are ignored, which leaves the mask as
        // it was (null if no size was accepted).
        if (w <= 0 || h <= 0 || w > BitmapUtils.getScreenWidth(getContext()) ||
                h > BitmapUtils.dipToPx(getContext(), 100)) {
            return;
        }

        // Example: a 20 px tall bitmap in a 120 px tall button gives a scale of 6, which exceeds 5
        // and skips setup.
        float xScale = (float) h / shimmerBitmap.getHeight();
        if (xScale > 5.0f) {
            return;
        }

        // The scaled copy replaces the field, so a later size change scales from this copy.
        shimmerBitmap = BitmapUtils.scaleBitmap(shimmerBitmap, (int) (xScale * shimmerBitmap.getWidth()), h);

        travelDistance = 2 * shimmerBitmap.getWidth() + w;

        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        Canvas drawCanvas = new Canvas(maskBitmap);
        RectF maskRectF = new RectF(0, 0, w, h);
        drawCanvas.drawRect(maskRectF, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Read only at the next cycle boundary, not on each frame.
                pressed = true;
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                pressed = false;
                break;
            }
            default:
                break;
        }
        // Defers to the base class, so normal press and click handling is kept.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap == null || !animating) {
            return;
        }

        // The offscreen layer confines the SRC_IN blend to the shimmer and mask, leaving the
        // button already drawn underneath untouched.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG
        );

        canvas.drawBitmap(shimmerBitmap, shimmerOffset, 0, paint);

        paint.setXfermode(xfermode);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        // Cleared so that the layer restore and later draws with this paint blend normally.
        paint.setXfermode(null);

        canvas.restoreToCount(layerId);
    }
}
