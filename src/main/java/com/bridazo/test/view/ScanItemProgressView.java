package com.bridazo.test.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The progress bar of one scan row: a grey track filled to the progress (0 to 100), with a
 * light band sweeping over the fill while the row is scanning.
 */
public class ScanItemProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweep = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private float sweepPosition = -1f;
    private ValueAnimator sweepAnimator;

    public ScanItemProgressView(Context context) {
        this(context, null);
    }

    public ScanItemProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.parseColor("#E0E0E0"));
        fill.setColor(Color.parseColor("#2E7D32"));
        sweep.setColor(Color.parseColor("#A5D6A7"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void startAnimation() {
        stopAnimation();
        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.setDuration(1200);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        sweepAnimator.start();
    }

    public void stopAnimation() {
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
            sweepAnimator = null;
        }
        sweepPosition = -1f;
        invalidate();
    }

    public boolean isAnimating() {
        return sweepAnimator != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0, 0, width, height, track);
        float end = width * progress / 100f;
        canvas.drawRect(0, 0, end, height, fill);
        if (sweepPosition >= 0 && end > 0) {
            float center = end * sweepPosition;
            float band = Math.max(1f, end / 6f);
            canvas.drawRect(Math.max(0, center - band / 2), 0, Math.min(end, center + band / 2), height, sweep);
        }
    }
}
