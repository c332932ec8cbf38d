package com.bridazo.test.module.smartlocker.wallpaper.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window over an image: the area outside it is dimmed, and it can be dragged within the
 * image's bounds. With a fixed aspect ratio the window keeps that ratio.
 */
public class CropOverlayView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final RectF window = new RectF();
    private final RectF bounds = new RectF();
    private CropImageOptions.Guidelines guidelines = CropImageOptions.Guidelines.ON_TOUCH;
    private CropImageOptions.CropShape cropShape = CropImageOptions.CropShape.RECTANGLE;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private float minSize;
    private float maxWidth = Float.MAX_VALUE;
    private float maxHeight = Float.MAX_VALUE;
    private float lastX, lastY;
    private boolean dragging;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        setInitialAttributeValues(new CropImageOptions());
    }

    public void setInitialAttributeValues(CropImageOptions options) {
        cropShape = options.cropShape;
        guidelines = options.guidelines;
        fixAspectRatio = options.fixAspectRatio;
        aspectRatioX = options.aspectRatioX;
        aspectRatioY = options.aspectRatioY;
        minSize = options.minCropWindowSize;
        borderPaint.setStrokeWidth(options.borderLineThickness);
        borderPaint.setColor(options.borderLineColor);
        guidelinePaint.setStrokeWidth(options.guidelinesThickness);
        guidelinePaint.setColor(options.guidelinesColor);
        backgroundPaint.setColor(options.backgroundColor);
        invalidate();
    }

    public void setGuidelines(CropImageOptions.Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setCropShape(CropImageOptions.CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
        }
    }

    /**
     * The image's corners on screen, clockwise from top-left as x,y pairs; the window stays inside
     * the rectangle they span.
     */
    public void setBounds(float[] points, int viewWidth, int viewHeight) {
        float left = Math.min(points[0], points[6]);
        float top = Math.min(points[1], points[3]);
        float right = Math.max(points[2], points[4]);
        float bottom = Math.max(points[5], points[7]);
        bounds.set(Math.max(0, left), Math.max(0, top), Math.min(viewWidth, right), Math.min(viewHeight, bottom));
    }

    public void setCropWindowLimits(float maxWidth, float maxHeight, float scaleFactorWidth, float scaleFactorHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        minSize = Math.max(minSize, 1f / Math.max(scaleFactorWidth, scaleFactorHeight));
    }

    public RectF getCropWindowRect() {
        return new RectF(window);
    }

    public void setCropWindowRect(RectF rect) {
        float width = Math.max(minSize, Math.min(maxWidth, rect.width()));
        float height = Math.max(minSize, Math.min(maxHeight, rect.height()));
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        window.set(rect.centerX() - width / 2, rect.centerY() - height / 2,
                rect.centerX() + width / 2, rect.centerY() + height / 2);
        keepInBounds();
        invalidate();
    }

    private void keepInBounds() {
        if (bounds.isEmpty()) {
            return;
        }
        float dx = 0, dy = 0;
        if (window.left < bounds.left) {
            dx = bounds.left - window.left;
        } else if (window.right > bounds.right) {
            dx = bounds.right - window.right;
        }
        if (window.top < bounds.top) {
            dy = bounds.top - window.top;
        } else if (window.bottom > bounds.bottom) {
            dy = bounds.bottom - window.bottom;
        }
        window.offset(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = window.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    window.offset(event.getX() - lastX, event.getY() - lastY);
                    keepInBounds();
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (window.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), window.top, backgroundPaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), backgroundPaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, backgroundPaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, backgroundPaint);
        if (guidelines == CropImageOptions.Guidelines.ON
                || (guidelines == CropImageOptions.Guidelines.ON_TOUCH && dragging)) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, y, window.right, y, guidelinePaint);
            }
        }
        if (cropShape == CropImageOptions.CropShape.OVAL) {
            canvas.drawOval(window, borderPaint);
        } else {
            canvas.drawRect(window, borderPaint);
        }
    }
}
