/*
 * Draws an icon centered in the view and, on demand, plays a pulse. First the icon swells from a
 * smaller to its full radius; then a second animation bumps the icon and sends two fading rings
 * outward from just beyond it. onLayout must run first to set the center and radii these
 * animations read. The animating flag is set when the first animator starts and cleared when the
 * ring animation ends, and startPulse does nothing while it is set.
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.velvovex.security.apps.antivirus.Nullable;
import com.velvovex.security.apps.antivirus.R;

public class MainSecurityIvyAnimateView extends View {
    private static final int RING_COUNT = 2;
    private static final int RING_STROKE_WIDTH = 2;
    private Bitmap icon;
    private Paint bitmapPaint;
    private Paint ringPaint;
    /**
     * Per-ring value from 0 to 1 that sets both the ring's position between its start and end
     * radius and its fade.
     */
    private float[] ringProgress;
    private RectF iconBounds;
    private RectF ring1Bounds;
    private RectF ring2Bounds;

    /**
     * Icon radii taken from the shorter half-dimension in onLayout; both are 0 before layout.
     */
    float minRadius;
    float maxRadius;

    float centerX;
    float centerY;

    private boolean animating;

    public MainSecurityIvyAnimateView(Context context) {
        super(context);
        initPaints();
    }

    public MainSecurityIvyAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MainSecurityIvyAnimateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        ringPaint = new Paint();
        ringPaint.setColor(0xFFFFFFFF);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(RING_STROKE_WIDTH);

        ringProgress = new float[RING_COUNT];

        // Decoded once, then scaled into iconBounds on every draw.
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.a29);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            centerX = (right - left) / 2;
            centerY = (bottom - top) / 2;
            // Example: a 200 x 300 view gives centers 100 and 150; width is the shorter side, so
            // minRadius is 60 and maxRadius is 88.
            if (right - left <= bottom - top) {
                minRadius = 0.6f * centerX;
                maxRadius = 0.88f * centerX;
            } else {
                minRadius = 0.6f * centerY;
                maxRadius = 0.88f * centerY;
            }
            iconBounds = new RectF(centerX - maxRadius, centerY - maxRadius, centerX + maxRadius, centerY + maxRadius);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (iconBounds != null) {
            canvas.drawBitmap(icon, null, iconBounds, bitmapPaint);
        }

        if (ring1Bounds != null) {
            // Alpha falls from 255 to 0 as the ring moves out, so each ring fades as it grows.
            ringPaint.setAlpha((int) ((1 - ringProgress[0]) * 255));
            canvas.drawArc(ring1Bounds, 0, 360, false, ringPaint);
        }

        if (ring2Bounds != null) {
            ringPaint.setAlpha((int) ((1 - ringProgress[1]) * 255));
            canvas.drawArc(ring2Bounds, 0, 360, false, ringPaint);
        }
    }

    public void startPulse() {
        if (!animating) {
            // Over 800 ms the overshoot interpolator briefly takes the radius past maxRadius
            // before it settles there; the ring animation starts when this one ends.
            ValueAnimator animator = ValueAnimator.ofFloat(minRadius, maxRadius);
            animator.setInterpolator(new OvershootInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float radius = (float) valueAnimator.getAnimatedValue();
                    iconBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                    invalidate();
                }
            });
            animator.setDuration(800);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    startRingAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    }

    private void startRingAnimation() {
        ValueAnimator ringAnimator = ValueAnimator.ofFloat(0, 1);
        ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Rings start just outside the icon and stop 2 px inside the nearest view edge;
                // for the 200 x 300 example, outsideRadius is 92.4 and maxRingRadius is 100 - 2 -
                // 92.4 = 5.6.
                float outsideRadius = 1.05f * maxRadius;
                float targetRadius = centerX < centerY ? centerX : centerY;
                float maxRingRadius = targetRadius - 2 - outsideRadius;
                // Fraction of the current repetition, so both plays follow the same schedule.
                float progress = valueAnimator.getAnimatedFraction();
                // In the first tenth the icon swells to 1.1 times maxRadius, then shrinks back to
                // maxRadius by 0.2; after that its bounds are left unchanged.
                if (progress <= 0.1) {
                    float radius = (1 + progress) * maxRadius;
                    iconBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                } else if (progress < 0.2) {
                    float radius = (1.2f - progress) * maxRadius;
                    iconBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                }
                // Ring one travels over 0.1 to 0.7 and ring two over 0.4 to 1.0, each rescaled to
                // 0..1; at progress 0.55 ring one is at 0.75 and ring two at 0.25. Outside its
                // window a ring keeps its last bounds.
                if (progress > 0.1 && progress <= 0.7) {
                    ringProgress[0] = (progress - 0.1f) / 0.6f;
                    float radius = ringProgress[0] * maxRingRadius + outsideRadius;
                    ring1Bounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                }

                if (progress >= 0.4) {
                    ringProgress[1] = (progress - 0.4f) / 0.6f;
                    float radius = ringProgress[1] * maxRingRadius + outsideRadius;
                    ring2Bounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                }
                invalidate();
            }
        });
        ringAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the bounds stops the rings from being drawn, and clearing the flag lets
                // the next pulse start.
                ring1Bounds = null;
                ring2Bounds = null;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // One repeat means the ring sequence plays twice, 3600 ms in all.
        ringAnimator.setRepeatCount(1);
        ringAnimator.setDuration(1800);
        ringAnimator.start();
    }
}
