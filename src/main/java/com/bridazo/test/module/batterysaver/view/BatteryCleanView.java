/*
 * Draws a round badge in three passes: a filled circle, then a translucent shadow polygon that
 * lands only on the circle, then a semi-white ring. All three passes go into one offscreen layer,
 * so the shadow's SRC_ATOP mode blends against the circle alone. setShadowAlphaRatio and
 * setBackgroundPaintColor change the paints and request a redraw.
 */
package com.bridazo.test.module.batterysaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.velvovex.security.apps.antivirus.AdConfig;
import com.velvovex.security.apps.antivirus.ColorCompat;
import com.velvovex.security.apps.antivirus.R;

public class BatteryCleanView extends View {

    private Paint backgroundPaint;
    private Paint strokePaint;
    private Paint shadowPaint;

    /**
     * Reused on every draw and reset before it is rebuilt, so onDraw allocates no new path.
     */
    private Path clipPath = new Path();

    private static final float TAIL_X_RATIO = 0.35f;
    private static final float TAIL_Y_RATIO = 0.21f;
    /**
     * Peak shadow opacity as a fraction of 255. setShadowAlphaRatio scales it, so a ratio of 1
     * gives alpha 25, the same as the initial shadow colour.
     */
    private static final float SHADOW_RATIO = 0.10f;

    private static final int STROKE_WIDTH = AdConfig.dpToPx(4);

    public BatteryCleanView(Context context) {
        this(context, null);
    }

    public BatteryCleanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public BatteryCleanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(ColorCompat.getColor(context, R.color.h5));
        backgroundPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.argb(204, 255, 255, 255));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.argb(25, 0,0,0));
        // SRC_ATOP keeps only the parts of the shadow drawn over pixels already in the layer,
        // which clips it to the circle.
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An isolated transparent layer makes SRC_ATOP see only the circle, not whatever lies
        // behind the view; restore then merges the layer onto the canvas.
        canvas.saveLayer(0,0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, backgroundPaint);

        clipPath.reset();
        // For a 100 by 100 view the polygon runs through (35,79), (56,100), (100,100), (100,55),
        // (65,20) and (62,76), then closes back to its start.
        clipPath.moveTo(getWidth() * TAIL_X_RATIO, getHeight() * (1 - TAIL_Y_RATIO));
        clipPath.lineTo(getWidth() * TAIL_X_RATIO + getHeight() * TAIL_Y_RATIO, getHeight());
        clipPath.lineTo(getWidth(), getHeight());
        clipPath.lineTo(getWidth(), getWidth() * TAIL_X_RATIO + getHeight() * 0.19999999f);
        clipPath.lineTo(getWidth() * (1 - TAIL_X_RATIO), getHeight() * 0.19999999f);
        clipPath.lineTo(getWidth() * 0.62f, getHeight() * 0.76000005f);
        clipPath.close();
        canvas.drawPath(clipPath, shadowPaint);

        // The stroke is centred on the radius, so pulling the radius in by half the stroke width
        // (2dp) keeps the ring's outer edge on the filled circle's edge.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - STROKE_WIDTH / 2, strokePaint);
        canvas.restore();
    }

    public void setShadowAlphaRatio(float ratio) {
        // A ratio from 0 to 1 maps to alpha 0 to 25; for example, 0.5 gives (int) 12.75, which is
        // 12.
        shadowPaint.setColor(Color.argb((int) (SHADOW_RATIO * ratio * 255), 0,0,0));
        invalidate();
    }

    public void setBackgroundPaintColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }
}
