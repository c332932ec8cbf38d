/*
 * FrameLayout used as the parent of a child that ViewRevealAnimator reveals. Before drawing each
 * child it asks its RevealManager to clip that child to the current reveal circle. In onDraw,
 * which runs before the children are drawn, it paints a filled circle with the color, center and
 * radius set through RevealView.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout implements RevealView {
    private RevealManager revealManager = new RevealManager();
    private float radius;
    private PointF center = new PointF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path clipPath = new Path();
    private Float revealX;
    private Float revealY;
    /**
     * Adds antialiasing and bitmap filtering to everything drawn in onDraw, smoothing the circle's
     * edge.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RevealFrameLayout(Context context) {
        this(context, null);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);

        // Below API 18 hardware canvases do not support clipPath, so software rendering is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Fixes the clip center in this layout's coordinates, overriding the center stored in each
     * RevealState.
     */
    public void setRevealPoint(float x, float y) {
        revealX = x;
        revealY = y;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        try {
            // Restored in finally so a clip set for one child does not carry over to the next
            // child or the rest of the draw, even if drawing throws.
            canvas.save();

            // Clip around the fixed reveal point when one is set
            if (revealX != null && revealY != null) {
                revealManager.drawReveal(canvas, child, revealX, revealY);
            } else {
                revealManager.drawReveal(canvas, child);
            }

            return super.drawChild(canvas, child, drawingTime);
        } finally {
            canvas.restore();
        }
    }

    @Override
    public RevealManager getViewRevealManager() {
        return revealManager;
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setCenter(float x, float y) {
        center.set(x, y);
    }

    @Override
    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        int width = getWidth();
        int height = getHeight();

        // Limits the overlay to the layout bounds plus one pixel on the right and bottom.
        canvas.clipRect(0, 0, width + 1, height + 1);

        // Draw the reveal overlay
        canvas.drawCircle(center.x, center.y, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
