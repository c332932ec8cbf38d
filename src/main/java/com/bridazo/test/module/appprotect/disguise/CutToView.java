/*
 * Dims the view with a dark layer and clears a centred circle out of it. setProgress sets the
 * circle's radius between half the short side and 1.3 times half the long side. The dimming is
 * drawn only once a progress below 0.1 has been seen, and it stays until reset.
 */
package com.bridazo.test.module.appprotect.disguise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.velvovex.security.apps.antivirus.Nullable;

public class CutToView extends View {
    private float maxRadius;
    private float minRadius;
    private float radius;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;

    private boolean revealed;

    public CutToView(Context context) {
        super(context);
        initPaint();
    }

    public CutToView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CutToView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // The halving is integer division before scaling: for 300 x 500 the radii are 150 and 325,
        // so setProgress(0.5) gives 237.5.
        minRadius = Math.min(w, h) / 2;
        maxRadius = Math.max(w, h) / 2 * 1.3f;
    }

    public void setProgress(float progress) {
        if (progress < 0.1f) {
            revealed = true;
        }
        radius = minRadius + progress * (maxRadius - minRadius);
        invalidate();
    }

    public void reset() {
        revealed = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (revealed) {
            // Drawing into a separate layer keeps the CLEAR circle from erasing anything but the
            // dimming drawn here.
            int save = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawColor(0xDF000000);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
            canvas.restoreToCount(save);
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}
