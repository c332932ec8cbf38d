package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.velvovex.security.apps.antivirus.R;

/**
 * A view which draw circle progress bar.
 *
 */
public class CircleProgressView extends View {

    /**
     * -90 starts the arc at 12 o'clock. Canvas angle 0 points to 3 o'clock.
     */
    private static final float START_ANGLE = -90;
    private static final float FULL_CIRCLE_DEGREES = 360.0f;

    private RectF arcBounds = new RectF();
    private float strokeWidth;
    private int padding;

    private float sweepAngle;

    private Paint backgroundPaint;
    private Paint progressPaint;

    /**
     * Instantiates a new Circle progress view.
     *
     * @param context the context
     */
    public CircleProgressView(Context context) {
        super(context);
        initPaints(context);
    }

    /**
     * Instantiates a new Circle progress view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);

    }

    /**
     * Instantiates a new Circle progress view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    /**
     * Sets progress of circle progress bar.
     *
     * @param progress the progress
     */
    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        // A negative sweep runs counter-clockwise. Progress 0.25 gives -90°, a quarter arc from 12
        // to 9 o'clock.
        sweepAngle = -progress * FULL_CIRCLE_DEGREES;
        invalidate();



    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the bounds by padding plus half of strokeWidth. With density 2 (padding 8,
        // strokeWidth 2.4), a 100 px view gets bounds 9.2..90.8.
        float right = w - padding - strokeWidth / 2;
        float bottom = h - padding - strokeWidth / 2;

        arcBounds.set(padding + strokeWidth / 2, padding + strokeWidth / 2, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw background
        canvas.drawArc(arcBounds, 0, FULL_CIRCLE_DEGREES, true, backgroundPaint);

        // draw real progress
        canvas.drawArc(arcBounds, START_ANGLE, sweepAngle, false, progressPaint);
    }

    private void initPaints(Context ctx) {
        // Sizes are in dp, converted to pixels with the screen density.
        float factor = getResources().getDisplayMetrics().density;
        this.strokeWidth = 1.2f * factor;
        this.padding = (int)(4 * factor);
        this.sweepAngle = 0.0f;
        this.arcBounds = new RectF();

        // init background paint
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(0xffd0d0d0);
        backgroundPaint.setAntiAlias(true);
        // init progress paint
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        // The progress ring uses 3 dp, while strokeWidth (1.2 dp) only sets the inset and the
        // background paint.
        progressPaint.setStrokeWidth(3 * factor);
        progressPaint.setColor(ContextCompat.getColor(ctx, R.color.f));
        progressPaint.setAntiAlias(true);
    }
}
