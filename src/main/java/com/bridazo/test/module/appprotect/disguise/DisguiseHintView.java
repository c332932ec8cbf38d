/*
 * Animates a hint on a dimmed layer: a ring whose stroke is filled from an offscreen bitmap of
 * twelve spoke groups, then a growing cleared oval. startAnimation waits 500 ms, then runs a
 * linear 0 to 2300 animator that redraws the spoke bitmap and updates the ring's inner and outer
 * radii, which onDraw reads. The ring sweeps twice, with a pause from 900 to 1400. When it ends,
 * onHintCycleEnd fires, the ring is hidden, and a second animator grows the oval around topOffset
 * and then calls onHintEnd. onSizeChanged must run first, since it builds the bitmap and the sizes
 * the animators use.
 */
package com.bridazo.test.module.appprotect.disguise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.velvovex.security.apps.antivirus.EaseInInterpolator;
import com.velvovex.security.apps.antivirus.Nullable;
import com.velvovex.security.apps.antivirus.R;

public class DisguiseHintView extends View {
    private static final long ANIMATION_DURATION = 2300;

    private Paint arcPaint = new Paint();
    private Paint ringPaint = new Paint();
    private Paint clearPaint = new Paint();

    private RectF arcRect = new RectF();

    private float radiusRatio;

    private float rayLength;
    private float primaryGap;
    private float tertiaryGap;
    private float secondaryGap;

    // The sine and cosine of 15°, used to calculate the oblique line's coordinates
    // from the unrotated position.
    private float sinAngle, cosAngle;

    private static final int RING_COUNT = 2;

    private Canvas bitmapCanvas;
    private BitmapShader bitmapShader;

    private float baseX;
    private float innerRadius;
    private float outerRadius;

    private boolean arcVisible;
    private int viewWidth;
    private int viewHeight;

    private RectF ovalRect;
    private float topOffset;

    private float sweepHeight;
    private boolean ovalVisible;
    private Paint ovalPaint;

    public DisguiseHintView(Context context) {
        super(context);
        initPaints(context);
    }

    public DisguiseHintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DisguiseHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;

        topOffset = getResources().getDimensionPixelSize(R.dimen.y);

        sweepHeight = h * getResources().getFraction(R.fraction.e, 1, 1);

        // With radiusRatio 0.4, baseX is 0.7 of the width, so the ring's resting inner radius is
        // 0.2 of it: for a width of 1000 and density 3, baseX is 700, innerRadius 200 and
        // outerRadius 260 after the 60 px of gaps.
        baseX = (1 + radiusRatio) * w / 2;
        innerRadius = baseX - (float) w / 2;
        outerRadius = innerRadius + primaryGap + tertiaryGap + secondaryGap;

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        // The bitmap is the view's size, so the mirror tiling never repeats inside the view;
        // drawSpokes paints into it through bitmapCanvas.
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into a layer lets the CLEAR oval erase only the dimming drawn here.
        int save = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(0xCC000000);
        if (arcVisible) {
            // The stroke is centred on the mid radius and is as wide as outer minus inner, so it
            // covers the band between the two radii. Once drawSpokes has set the shader, the ring
            // shows the spoke bitmap instead of plain black.
            float r = (outerRadius + innerRadius) / 2;
            arcRect.set(viewWidth / 2f - r, viewHeight / 2 - r, viewWidth / 2f + r, viewHeight / 2f + r);
            ringPaint.setStrokeWidth(outerRadius - innerRadius);

            canvas.drawArc(arcRect, 0, 360, true, ringPaint);
        }
        if (ovalVisible) {
            canvas.drawOval(ovalRect, ovalPaint);
        }
        canvas.restoreToCount(save);
    }

    public void startAnimation(final OnHintAnimationListener listener) {
        // The oval is a CLEAR cut centred horizontally at height topOffset, growing to the view
        // width and sweepHeight: at fraction 0.5 with a width of 1000 it spans x 250 to 750.
        final ValueAnimator ovalAnimator = ValueAnimator.ofFloat(0, 1f);
        ovalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                ovalRect.set(viewWidth / 2 - viewWidth * fraction / 2, topOffset - sweepHeight * fraction / 2,
                        viewWidth / 2 + viewWidth * fraction / 2, topOffset + sweepHeight * fraction / 2);
                invalidate();
            }
        });
        ovalAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ovalVisible = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onHintEnd();
                }
            }
        });
        ovalAnimator.setDuration(500);
        ovalAnimator.setStartDelay(500);

        final ValueAnimator animator = ValueAnimator.ofFloat(0, ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
            private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            private EaseInInterpolator easeInInterpolator = new EaseInInterpolator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float fraction;
                // Values match elapsed ms after the delay. From 0 to 900 the fraction sweeps 0 to
                // 1. From 900 to 1400 is a pause that hides the ring in its first frames and skips
                // redraws. From 1400 the same 900-unit sweep repeats, so 1850 gives 0.5 and 2300
                // gives 1.
                if (value <= 900) {
                    fraction = value / 900;
                } else if (value > 900 && value <= 1400) {
                    if (value <= 950) {
                        arcVisible = false;
                    }
                    return;
                } else if (value <= 1450) {
                    arcVisible = true;
                    fraction = (value - 1400) / 900;
                } else {
                    fraction = (value - 1400) / 900;
                }
                fraction = easeInInterpolator.getInterpolation(fraction);
                drawSpokes(fraction);
                float totalGap = primaryGap + tertiaryGap + secondaryGap;
                float path = totalGap + rayLength;
                // The inner edge holds still until the eased fraction reaches 0.75; then (fraction
                // - 0.75) * 4 maps the last quarter to 0..1 and moves it out by up to path. The
                // outer edge decelerates outward by path over the whole sweep and starts equal to
                // the inner one. With density 3, path is 120 px: at 0.875 the inner edge has moved
                // 30 px and the outer 118 px.
                if (fraction < 0.75f) {
                    innerRadius = baseX - (float) viewWidth / 2;

                } else {
                    innerRadius = baseX + accelerateInterpolator.getInterpolation((fraction - 0.75f) * 4) * path - (float) viewWidth / 2;
                }
                outerRadius = decelerateInterpolator.getInterpolation(fraction) * path + baseX - (float) viewWidth / 2;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                arcVisible = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onHintCycleEnd fires before the oval animator starts, and the oval's own 500 ms
                // delay follows it.
                if (listener != null) {
                    listener.onHintCycleEnd();
                }
                arcVisible = false;
                ovalAnimator.start();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(500);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    private void initPaints(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        radiusRatio = 0.4f;
        rayLength = 20 * density;
        primaryGap = 12 * density;
        secondaryGap = 5 * density;
        tertiaryGap = 3 * density;

        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(1.5f * density);
        arcPaint.setColor(0xFFFFF600);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFF000000);

        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        sinAngle = (float) Math.sin(Math.PI / 12);
        cosAngle = (float) Math.cos(Math.PI / 12);

        ovalPaint = new Paint();
        ovalPaint.setAntiAlias(true);
        ovalPaint.setStyle(Paint.Style.FILL);
        ovalPaint.setColor(0xFFFFFFFF);
        ovalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        ovalRect = new RectF();
    }

    /**
     * Draw spokes according to animation fraction (0~1).
     *
     * @param fraction 0~1
     */
    private void drawSpokes(float fraction) {
        if (bitmapCanvas != null) {
            // Clearing first removes the previous frame's spokes from the bitmap.
            bitmapCanvas.drawPaint(clearPaint);
            float gap = primaryGap + tertiaryGap + secondaryGap;
            // Only the first dash pair moves. It slides outward from one gap before baseX at
            // fraction 0 to rayLength minus 2 past it at fraction 1; for baseX 700 at density 3,
            // those are 640 and 758.
            float leftLongX1 = baseX - gap * (1 - fraction) + fraction * (rayLength - 2);
            float leftLongX2 = leftLongX1 + primaryGap;
            float leftShortX1 = leftLongX2 + tertiaryGap;
            float leftShortX2 = leftShortX1 + secondaryGap;

            float leftLongY = getHeight() / 2f;

            float leftTiltedX1 = baseX + primaryGap + tertiaryGap + secondaryGap;
            // Y is taken from the unrotated X before X is overwritten, turning the point about the
            // centre toward smaller y. The tilted ray does not depend on fraction.
            float leftTiltedY1 = getHeight() / 2f - (leftTiltedX1 - getWidth() / 2f) * sinAngle;
            leftTiltedX1 = (leftTiltedX1 - getWidth() / 2f) * cosAngle + getWidth() / 2f;
            float leftTiltedX2 = baseX + primaryGap + tertiaryGap + secondaryGap + rayLength;
            float leftTiltedY2 = getHeight() / 2f - (leftTiltedX2 - getWidth() / 2f) * sinAngle;
            leftTiltedX2 = (leftTiltedX2 - getWidth() / 2f) * cosAngle + getWidth() / 2f;


            // Twelve copies rotated 30 degrees apart around the centre fill the circle; only the
            // parts inside the ring's band show, through the shader.
            for (int i = 0; i < 12; i++) {
                bitmapCanvas.save();
                bitmapCanvas.rotate(i * 30, getWidth() / 2f, getHeight() / 2f);

                bitmapCanvas.drawLine(leftLongX1, leftLongY, leftLongX2, leftLongY, arcPaint);
                bitmapCanvas.drawLine(leftShortX1, leftLongY, leftShortX2, leftLongY, arcPaint);
                bitmapCanvas.drawLine(leftTiltedX1, leftTiltedY1, leftTiltedX2, leftTiltedY2, arcPaint);

                bitmapCanvas.restore();
            }
            ringPaint.setShader(bitmapShader);
        }
    }

    /**
     * onHintCycleEnd is called when the ring animation ends, and onHintEnd when the oval has
     * finished growing.
     */
    public interface OnHintAnimationListener {

        void onHintCycleEnd();

        void onHintEnd();
    }
}
