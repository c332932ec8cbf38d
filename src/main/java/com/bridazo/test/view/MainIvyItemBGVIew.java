/*
 * Paints a filled white pie wedge cut from a circle far larger than the view, sized whenever the
 * layout changes.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velvovex.security.apps.antivirus.Nullable;

public class MainIvyItemBGVIew extends View {
    private Paint paint;
    private RectF bounds;

    private static final float START_ANGLE = 250;
    private static final float SWEEP_ANGLE = 40;

    public MainIvyItemBGVIew(Context context) {
        super(context);
        initPaint();
    }

    public MainIvyItemBGVIew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MainIvyItemBGVIew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds != null) {
            // Angles 250 to 290 are centered on straight up, so the curved edge is the circle's
            // top, which drops radius * (1 - cos 20°) at its ends, about 18 px for height 50.
            canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE, true, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The radius is six times the view height and the circle's top sits 5 px below the
            // view's top; for height 50 the radius is 300, centered 305 px down.
            float bgWidth = (bottom-top)*6;
            int centerX = (right - left) /2;
            bounds = new RectF(centerX - bgWidth, 5, centerX + bgWidth, 5+bgWidth*2);
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
    }
}
