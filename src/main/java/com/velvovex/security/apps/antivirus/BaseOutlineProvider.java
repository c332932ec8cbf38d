package com.velvovex.security.apps.antivirus;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The round border of a floating action button: a ring of the border width, coloured by the
 * tint for the current state. Subclasses give it the outline the platform casts a shadow from.
 */
class BaseOutlineProvider extends Drawable {

    protected final Rect mRect = new Rect();
    private final RectF ringRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList borderTint;
    private int currentColor;
    private int borderAlpha = 255;

    BaseOutlineProvider() {
        paint.setStyle(Paint.Style.STROKE);
    }

    void setBorderWidth(float width) {
        paint.setStrokeWidth(width);
        invalidateSelf();
    }

    void setBorderTint(ColorStateList tint) {
        borderTint = tint;
        if (tint != null) {
            currentColor = tint.getColorForState(getState(), currentColor);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        copyBounds(mRect);
        float half = paint.getStrokeWidth() / 2f;
        ringRect.set(mRect);
        ringRect.inset(half, half);
        paint.setColor(currentColor);
        paint.setAlpha(Color.alpha(currentColor) * borderAlpha / 255);
        canvas.drawOval(ringRect, paint);
    }

    @Override
    public boolean isStateful() {
        return (borderTint != null && borderTint.isStateful()) || super.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (borderTint != null) {
            int color = borderTint.getColorForState(state, currentColor);
            if (color != currentColor) {
                currentColor = color;
                invalidateSelf();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        borderAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
