package com.bridazo.test.module.filescan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * The file scan's dial: a ring filled to the scanned fraction with the percentage and the number
 * of threats found in its middle. Once the fraction reaches 1 it tells its listener the scan is
 * complete, once.
 */
public class FileScanView extends View {
    /** Told when the dial has reached 100 %. */
    public interface OnScanListener {
        void onScanCompleted();
    }

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private OnScanListener listener;
    private float percent;
    private int threatCount;
    private int scannedCount;
    private boolean completed;
    private boolean stopped;

    public FileScanView(Context context) {
        this(context, null);
    }

    public FileScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(8 * density);
        ring.setColor(Color.parseColor("#33FFFFFF"));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(8 * density);
        arc.setColor(Color.WHITE);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(24 * density);
    }

    public void setScanListener(OnScanListener listener) {
        this.listener = listener;
    }

    /** Shows the threats found so far, the number of files scanned and the fraction done (0 to 1). */
    public void updateProgress(int threatCount, int scannedCount, float percent) {
        if (stopped) {
            return;
        }
        this.threatCount = threatCount;
        this.scannedCount = scannedCount;
        this.percent = Float.isNaN(percent) ? 1f : Math.max(0f, Math.min(1f, percent));
        invalidate();
        if (this.percent >= 1f && !completed) {
            completed = true;
            if (listener != null) {
                listener.onScanCompleted();
            }
        }
    }

    public void stopScan() {
        stopped = true;
    }

    public float getPercent() {
        return percent;
    }

    public int getThreatCount() {
        return threatCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ring.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawOval(bounds, ring);
        canvas.drawArc(bounds, -90, 360 * percent, false, arc);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawText(String.format(Locale.US, "%d%%", Math.round(percent * 100)), cx, cy, text);
        canvas.drawText(threatCount + " / " + scannedCount, cx, cy + text.getTextSize() * 1.2f, text);
    }
}
