/*
 * A FrameLayout that paints a rounded-rectangle drop shadow as a background bitmap. Corner radius,
 * shadow radius, offsets and colour are read once from XML attributes. Those values also set
 * padding, so children sit inside the shadow area. The bitmap is redrawn in onSizeChanged when
 * there is no background, when size-change invalidation is on, or when a refresh is pending. A
 * refresh requested by refreshShadow is otherwise handled in the next onLayout; whichever runs
 * first clears the pending flag.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private int shadowColor;
    private float shadowRadius;
    private float cornerRadius;
    private float dx;
    private float dy;
    private boolean invalidateShadowOnSizeChanged = true;
    /**
     * Set by refreshShadow and cleared by whichever of onSizeChanged or onLayout redraws the
     * shadow first.
     */
    private boolean needsShadowRefresh = false;

    public ShadowLayout(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Returning 0 keeps the shadow bitmap's own size from raising the suggested minimum that
        // View would otherwise take from the background.
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        /**
         * Create new shadow unless 'invalidateShadowOnSizeChanged' is set to false
         */
        if (w > 0 && h > 0 && (getBackground() == null
            || invalidateShadowOnSizeChanged || needsShadowRefresh)) {

            needsShadowRefresh = false;
            createShadowBackground(w, h);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Handles a pending refresh when the size did not change, so onSizeChanged did not run.
        if (needsShadowRefresh && r - l > 0 && b - t > 0) {
            needsShadowRefresh = false;
            createShadowBackground(r - l, b - t);
        }
    }

    /**
     * Whether the shadow should be re-created whenever the view's size changes. Default is true.
     *
     * @param invalidate Whether or not to refresh the shadow bitmap on size change
     */
    public void setInvalidateShadowOnSizeChanged(boolean invalidate) {
        invalidateShadowOnSizeChanged = invalidate;
    }

    /**
     * Force-refresh the shadow bitmap - try to avoid, it can be heavy to compute new bitmaps
     */
    public void refreshShadow() {
        needsShadowRefresh = true;
        // requestLayout makes onLayout run, which is where a pending refresh is picked up.
        requestLayout();
        invalidate();
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        readStyledAttributes(context, attrs);

        /** Apply padding to layout **/
        final int xPadding = (int) (shadowRadius + Math.abs(dx));
        final int yPadding = (int) (shadowRadius + Math.abs(dy));

        setPadding(xPadding, yPadding, xPadding, yPadding);
    }

    private void createShadowBackground(int w, int h) {
        Bitmap bitmap;

        // The fill colour is transparent, so only the shadow layer leaves marks in the bitmap.
        bitmap = drawShadowBitmap(w, h, cornerRadius, shadowRadius, dx, dy, shadowColor, Color.TRANSPARENT);

        @SuppressWarnings("deprecation")
        final BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        @SuppressLint("ObsoleteSdkInt") final int sdk = Build.VERSION.SDK_INT;
        // Older SDKs set the background through the deprecated setter.
        if (sdk <= Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }


    }

    private void readStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = obtainAttributes(context, attrs, R.styleable.ShadowLayout);
        if (styledAttributes != null) {

            try {
                // The corner and shadow radii default to 4dp. Example: density 2 gives 8 px.
                cornerRadius = styledAttributes.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, getResources().getDisplayMetrics().density * 4.0F);
                shadowRadius = styledAttributes.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, getResources().getDisplayMetrics().density * 4.0F);
                dx = styledAttributes.getDimension(R.styleable.ShadowLayout_sl_dx, 0);
                dy = styledAttributes.getDimension(R.styleable.ShadowLayout_sl_dy, 0);
                shadowColor = styledAttributes.getColor(R.styleable.ShadowLayout_sl_shadowColor, 0x88757575);
            } finally {
                // The TypedArray is recycled even if reading an attribute throws.
                styledAttributes.recycle();
            }

        }
    }

    @SuppressWarnings("SameParameterValue")
    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] attrsToLookFor) {
        return context.obtainStyledAttributes(attrs, attrsToLookFor, 0, 0);

    }

    private Bitmap drawShadowBitmap(int width, int height, float cornerRadius, float shadowRadius, float offsetX,
                                    float offsetY, int shadowColor, int color) {
        // ALPHA_8 stores only an alpha channel per pixel.
        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        final Canvas canvas = new Canvas(output);

        // The rect is inset by the shadow radius so the blur fits inside the bitmap.
        final RectF shadowRect = new RectF(
            shadowRadius,
            shadowRadius,
            width - shadowRadius,
            height - shadowRadius);

        // Either sign shrinks both edges by |offset|, and setShadowLayer then shifts the shadow by
        // the signed offset. Example: height 100, radius 8, dy -3 gives top 11 and bottom 89.
        if (offsetY > 0) {
            shadowRect.top += offsetY;
            shadowRect.bottom -= offsetY;
        } else if (offsetY < 0) {
            shadowRect.top += Math.abs(offsetY);
            shadowRect.bottom -= Math.abs(offsetY);
        }

        if (offsetX > 0) {
            shadowRect.left += offsetX;
            shadowRect.right -= offsetX;
        } else if (offsetX < 0) {
            shadowRect.left += Math.abs(offsetX);
            shadowRect.right -= Math.abs(offsetX);
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(color);
        shadowPaint.setStyle(Paint.Style.FILL);

        // In edit mode no shadow layer is set, so the preview draws only the transparent rect.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        }

        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

        return output;
    }
}
