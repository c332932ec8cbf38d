package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round gauge: a circle filled from the bottom up to a fraction, in a given color, with its
 * value as text in the middle.
 */
public class ScreenWaveCircleView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private float progress;
    private int color = 0xFF4CAF50;

    public ScreenWaveCircleView(Context context) {
        this(context, null);
    }

    public ScreenWaveCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setProgress(String text, float progress, int color) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        this.color = color;
        setText(text);
        invalidate();
    }

    public void setText(String text, float progress, int color) {
        setProgress(text, progress, color);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 2;
        if (r > 0) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawCircle(cx, cy, r, paint);
            clip.reset();
            clip.addCircle(cx, cy, r, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(0x80);
            canvas.drawRect(0, cy + r - 2 * r * progress, getWidth(), getHeight(), paint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
