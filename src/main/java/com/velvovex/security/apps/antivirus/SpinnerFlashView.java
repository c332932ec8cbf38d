/*
 * Draws a small spinner: two opposite arcs that grow and then rotate around a bitmap icon, plus a
 * filled circle that appears when the spin resolves. startAnimation drives the arcs through
 * sweepAngle and startAngle. animateToColor tints the icon, pulses the view's scale, reveals the
 * circle and stops the rotation when done. onDraw paints from those fields. Geometry is fixed at
 * 40dp square in init, not taken from the laid-out size.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SpinnerFlashView extends View {

    /**
     * Minus 90 degrees is twelve o'clock, since Android arcs are measured clockwise from three
     * o'clock.
     */
    private static final float START_ANGLE = -90f;

    // Paint
    private Paint fillPaint;
    private Paint flashPaint;
    private Paint strokePaint;

    private RectF arcRect;
    private int viewWidth, viewHeight;

    private float sweepAngle;   // 0 - 120
    private float startAngle = START_ANGLE;    // START_ANGLE - (START_ANGLE + 180)
    /**
     * Zero until animateToColor starts, so the filled circle is invisible before then.
     */
    private float circleRadius;
    private Bitmap flashBitmap;
    private Matrix flashMatrix;

    private ValueAnimator rotateAnimator;


    public SpinnerFlashView(Context context) {
        this(context, null);
    }

    public SpinnerFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SpinnerFlashView(Context context, @MaybeNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        flashMatrix = new Matrix();
        arcRect = new RectF();
        viewWidth = BitmapUtils.dipToPx(40);
        viewHeight = BitmapUtils.dipToPx(40);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources2.Styleable.flash);
        // Index 0 is the first attribute of the styleable array; -1 means no flash drawable was
        // given, which leaves flashBitmap null.
        int resId = typedArray.getResourceId(0, -1);
        if (resId != -1) {
            flashBitmap = BitmapUtils.drawableToBitmap(VectorDrawableCompat.create(getResources(), resId, null));
        }
        // Recycling returns the TypedArray to the system pool, so it must not be read afterwards.
        typedArray.recycle();

        float strokeWidth = BitmapUtils.dipToPxFloat(1.2f);

        // Centers the icon: for a 120 px view and a 72 px bitmap, (120 - 72) / 2 = 24 px from the
        // left. The arithmetic is integer, so an odd difference drops the half pixel.
        float flashLeftOffset = flashBitmap == null ? 0 : (viewWidth - flashBitmap.getWidth()) / 2;
        float flashTopOffset = flashBitmap == null ? 0 : (viewHeight - flashBitmap.getHeight()) / 2;
        flashMatrix.setTranslate(flashLeftOffset, flashTopOffset);

        // Insetting by the stroke width keeps the stroke, which is centered on the arc path,
        // inside the view bounds.
        arcRect.set(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(getResources().getColor(R.color.le));
        // Must follow setColor, which also replaces alpha; 0x33 leaves the stroke at about
        // one-fifth opacity.
        strokePaint.setAlpha(0x33);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint.setColor(getResources().getColor(R.color.le));
        // SRC_IN keeps the bitmap's alpha shape and fills it with the filter color, so the icon is
        // drawn as a solid tint.
        flashPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.le), PorterDuff.Mode.SRC_IN));
    }

    public void setFlashSrc(@DrawableResource int resId) {
        flashBitmap = BitmapUtils.drawableToBitmap(VectorDrawableCompat.create(getResources(), resId, null));
        float flashLeftOffset = (viewWidth - flashBitmap.getWidth()) / 2;
        float flashTopOffset = (viewHeight - flashBitmap.getHeight()) / 2;
        flashMatrix.setTranslate(flashLeftOffset, flashTopOffset);
    }

    public void startAnimation() {
        // Sweep animator
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 120f);
        // The sweep grows from 0 to 120 degrees over 600 ms after a 200 ms delay, finishing at 800
        // ms.
        animator.setDuration(600).setInterpolator(new LinearInterpolator());
        animator.setStartDelay(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();

        // Rotate animator
        rotateAnimator = ValueAnimator.ofFloat(0, 180);
        rotateAnimator.setDuration(600).setInterpolator(new LinearInterpolator());
        // The 800 ms delay starts the rotation just as the sweep ends. Each cycle turns 180
        // degrees, and the two arcs sit 180 degrees apart, so the end of a cycle matches its start
        // and RESTART loops without a visible jump.
        rotateAnimator.setStartDelay(800);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = START_ANGLE + (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        rotateAnimator.start();
    }

    public void animateToColor(final int toColor) {

        // Always starts from R.color.fr, not from the icon's current tint.
        final ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.fr), toColor);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                flashPaint.setColorFilter(new PorterDuffColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN));
            }
        });

        final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1, 1.2f, 1);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                setScaleX(scale);
                setScaleY(scale);
            }
        });

        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Takes half the laid-out width when the pulse starts, so the filled circle
                // becomes visible from then on.
                circleRadius = getWidth() / 2;
            }
        });

        AnimatorSet set = new AnimatorSet();
        // The set's duration overrides each child's, so the tint and the pulse both last 600 ms.
        set.setDuration(600).setInterpolator(new EaseInInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (rotateAnimator != null) {
                    // Once the pulse and tint finish, the rotation stops and the arcs stay at
                    // their last angle.
                    rotateAnimator.cancel();
                }
            }
        });
        set.playTogether(colorAnimator, scaleAnimator);
        set.start();
    }

    public void stopAnimation() {
        // Only the rotation is cancelled; the sweep animator is not kept in a field and runs to
        // its end.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // The second arc starts 180 degrees on, so the two arcs are always opposite; with
        // sweepAngle at 120 they cover 240 of the 360 degrees.
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, strokePaint);
        canvas.drawArc(arcRect, 180 + startAngle, sweepAngle, false, strokePaint);

        canvas.drawCircle(viewWidth / 2, viewHeight / 2, circleRadius, fillPaint);

        // Skipped when no flash drawable was set, either by attribute or by setFlashSrc.
        if (flashBitmap != null) {
            canvas.drawBitmap(flashBitmap, flashMatrix, flashPaint);
        }
    }

}
