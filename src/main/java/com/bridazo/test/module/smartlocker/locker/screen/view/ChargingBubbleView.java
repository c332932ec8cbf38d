package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bubbles that rise from the bottom while the phone charges; they move only while the popup flag
 * is set.
 */
public class ChargingBubbleView extends View {

    private static final int BUBBLES = 6;
    private static final long FRAME_MS = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean popupBubble;
    private long startTime;

    public ChargingBubbleView(Context context) {
        this(context, null);
    }

    public ChargingBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setPopupBubbleFlag(boolean popupBubble) {
        if (popupBubble && !this.popupBubble) {
            startTime = System.currentTimeMillis();
        }
        this.popupBubble = popupBubble;
        invalidate();
    }

    public boolean isPopupBubble() {
        return popupBubble;
    }

    public void setPopupBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!popupBubble || getHeight() == 0) {
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        float radius = getWidth() / 30f + 2;
        for (int i = 0; i < BUBBLES; i++) {
            // Each bubble takes three seconds to rise, started a sixth of that after the one before.
            float phase = ((elapsed + i * 500L) % 3000L) / 3000f;
            float x = getWidth() * (i + 0.5f) / BUBBLES;
            float y = getHeight() * (1f - phase);
            paint.setAlpha((int) (255 * (1f - phase)));
            canvas.drawCircle(x, y, radius, paint);
        }
        postInvalidateDelayed(FRAME_MS);
    }
}
