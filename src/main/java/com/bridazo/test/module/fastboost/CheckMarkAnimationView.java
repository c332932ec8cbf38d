package com.bridazo.test.module.fastboost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A white check mark drawn stroke by stroke; setProgress(0..1) sets how much of it shows.
 */
public class CheckMarkAnimationView extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path checkPath = new Path();
    private final Path drawnPath = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();
    private float progress;

    public CheckMarkAnimationView(Context context) {
        this(context, null);
    }

    public CheckMarkAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckMarkAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkPath.reset();
        checkPath.moveTo(w * 0.2f, h * 0.5f);
        checkPath.lineTo(w * 0.42f, h * 0.72f);
        checkPath.lineTo(w * 0.8f, h * 0.3f);
        paint.setStrokeWidth(Math.min(w, h) * 0.08f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        pathMeasure.setPath(checkPath, false);
        drawnPath.reset();
        pathMeasure.getSegment(0, pathMeasure.getLength() * progress, drawnPath, true);
        canvas.drawPath(drawnPath, paint);
    }
}
