/*
 * Paints a gradient shadow ring around the wrapped drawable, then draws the drawable inside it.
 * Shadow sizes are rounded to even values, and the horizontal size is capped at the vertical one.
 * Any change to size, corner radius or bounds marks the geometry dirty, and the next draw rebuilds
 * it: buildComponents insets the content from the bounds, and buildShapes makes one quarter-ring
 * corner path with radial and linear gradients. drawShadow reuses that path for all four corners
 * by translating, scaling and rotating the canvas, and fills straight edge strips between corners.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.drawable.DrawableWrapper;

/**
 * A {@link Drawable} which wraps another drawable and draws a shadow around it.
 */
class ShadowWrapperDrawable extends DrawableWrapper {
    // used to calculate content padding
    final static double COS_45 = Math.cos(Math.toRadians(45));

    // Multiplies the padding only in vertical direction.
    final static float SHADOW_MULTIPLIER = 1.5f;

    /**
     * drawShadow keeps shadowSize times (1 minus these) as extra corner reach: 3/4 of it for the
     * top corners vertically, 1/2 horizontally, none for the bottom corners vertically.
     */
    final static float SHADOW_SCALE_SMALL = 1 / 4f;
    final static float SHADOW_SCALE_MEDIUM = 1 / 2f;
    final static float SHADOW_SCALE_LARGE = 1f;

    /**
     * Rounds the value and lowers an odd result to the even integer below it.
     */
    private static int toEven(float value) {
        // For example 5.4 rounds to 5 and becomes 4, while 5.6 rounds to 6 and stays.
        int rounded = Math.round(value);
        return (rounded % 2 == 1) ? rounded - 1 : rounded;
    }

    /**
     * Gradient colors taken from the design library's FAB shadow color resources.
     */
    private final int startColor;
    private final int midColor;
    private final int endColor;
    final Paint cornerShadowPaint;

    final Paint edgeShadowPaint;
    final RectF contentBounds;
    /**
     * Always a whole number, because the constructor and setCornerRadius round it.
     */
    float cornerRadius;
    /**
     * Top-left corner ring, created on first build and reset on each rebuild.
     */
    Path shadowPath;
    float shadowHeight;
    // updated value with SHADOW_MULTIPLIER
    float shadowOffset;
    /**
     * Degrees the shadow is turned about the content center in drawShadow.
     */
    private float rotation;

    /**
     * Set by any change to bounds, radius or shadow size; draw rebuilds the geometry once and
     * clears it.
     */
    private boolean dirtyBounds = true;
    private boolean addPaddingForCorners = true;

    private boolean shadowSizeClamped = false;

    /**
     * Horizontal size, never above verticalShadowSize, which is the maximum passed to
     * setShadowSize and drives insets and padding.
     */
    float shadowSize;
    float verticalShadowSize;

    public ShadowWrapperDrawable(Context context, Drawable content, float radius, float shadowSize,
                                 float maxShadowSize) {
        super(content);
        startColor = ContextCompat.getColor(context, android.support.design.R.color.design_fab_shadow_start_color);
        midColor = ContextCompat.getColor(context, android.support.design.R.color.design_fab_shadow_mid_color);
        endColor = ContextCompat.getColor(context, android.support.design.R.color.design_fab_shadow_end_color);

        cornerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cornerShadowPaint.setStyle(Paint.Style.FILL);
        cornerRadius = Math.round(radius);
        contentBounds = new RectF();
        edgeShadowPaint = new Paint(cornerShadowPaint);
        edgeShadowPaint.setAntiAlias(false);
        // Sizes are set last and go through the same validation, rounding and clamping as later
        // calls.
        setShadowSize(shadowSize, maxShadowSize);
    }

    public void setAddPaddingForCorners(boolean addPaddingForCorners) {
        this.addPaddingForCorners = addPaddingForCorners;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // super passes the alpha to the wrapped drawable; the shadow paints need it set
        // separately.
        super.setAlpha(alpha);
        cornerShadowPaint.setAlpha(alpha);
        edgeShadowPaint.setAlpha(alpha);
    }

    /**
     * Does not call super, so the wrapped drawable is not given these bounds; buildComponents sets
     * it to the inset content rectangle on the next draw.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        // When the bounds change, reset the flag to compute the path again next time it is needed
        dirtyBounds = true;
    }

    void setShadowSize(float shadowSize, float maxShadowSize) {
        if (shadowSize < 0 || maxShadowSize < 0) {
            throw new IllegalArgumentException("invalid shadow size");
        }
        shadowSize = toEven(shadowSize);
        maxShadowSize = toEven(maxShadowSize);
        // Shadow size 10 with maximum 6 becomes 6; size 5 with maximum 8 becomes 4 and 8, giving
        // shadowOffset 6.
        if (shadowSize > maxShadowSize) {
            shadowSize = maxShadowSize;
            if (!shadowSizeClamped) {
                shadowSizeClamped = true;
            }
        }
        // When both rounded values match the current ones nothing is invalidated.
        if (this.shadowSize == shadowSize && verticalShadowSize == maxShadowSize) {
            return;
        }
        this.shadowSize = shadowSize;
        verticalShadowSize = maxShadowSize;
        shadowOffset = Math.round(shadowSize * SHADOW_MULTIPLIER);
        this.shadowHeight = maxShadowSize;
        dirtyBounds = true;
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Top and bottom use the 1.5 multiplier and the sides do not, matching buildComponents;
        // with verticalShadowSize 4, radius 8 and corner padding on, top is ceil(6 + 0.293 * 8) =
        // 9 and left is ceil(4 + 2.34) = 7.
        int vOffset = (int) Math.ceil(
                calculateHorizontalPadding(verticalShadowSize, cornerRadius, addPaddingForCorners));
        int hOffset = (int) Math.ceil(
                calculateVerticalPadding(verticalShadowSize, cornerRadius, addPaddingForCorners));
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    public static float calculateHorizontalPadding(
            float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        // (1 - COS_45) * cornerRadius is how far the arc's 45-degree point sits inside the square
        // corner's edges.
        if (addPaddingForCorners) {
            return (float) (maxShadowSize * SHADOW_MULTIPLIER + (1 - COS_45) * cornerRadius);
        } else {
            return maxShadowSize * SHADOW_MULTIPLIER;
        }
    }

    public static float calculateVerticalPadding(
            float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
        } else {
            return maxShadowSize;
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setCornerRadius(float radius) {
        radius = Math.round(radius);
        if (cornerRadius == radius) {
            return;
        }
        cornerRadius = radius;
        dirtyBounds = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The shadow is drawn first so the wrapped content covers it.
        if (dirtyBounds) {
            buildComponents(getBounds());
            dirtyBounds = false;
        }

        drawShadow(canvas);
        super.draw(canvas);
    }

    final void setRotation(float rotation) {
        if (this.rotation != rotation) {
            this.rotation = rotation;
            invalidateSelf();
        }
    }

    private void drawShadow(Canvas canvas) {
        final int rotateSrcRestoreToCount = canvas.save();
        // The whole shadow turns about the content center; each block below saves and restores so
        // its transforms do not carry into the next.
        canvas.rotate(rotation, contentBounds.centerX(), contentBounds.centerY());
        // Outer edge of the strips, measured from a corner center: one radius plus one ring width
        // outward.
        float shadowOrigin = -cornerRadius - shadowOffset;
        final float inset = cornerRadius;
        // Straight strips are drawn only when the content is wider, or taller, than two radii.
        final boolean drawHorizontalEdges = contentBounds.width() - 2 * inset > 0;
        final boolean drawVerticalEdges = contentBounds.height() - 2 * inset > 0;

        final float shadowOffsetHorizontal = shadowSize - (shadowSize * SHADOW_SCALE_SMALL);
        final float shadowOffsetVertical = shadowSize - (shadowSize * SHADOW_SCALE_MEDIUM);
        final float shadowOffsetShort = shadowSize - (shadowSize * SHADOW_SCALE_LARGE);

        // These scales squeeze the corner ring toward the content: with radius 8 and shadowSize 4,
        // x scale is 8 / (2 + 8) = 0.8, top y scale 8 / (3 + 8) ≈ 0.73 and bottom y scale 8 / 8 =
        // 1, so the shadow reaches farther below the content than above it.
        final float xScaleTopLeft = inset / (shadowOffsetVertical + inset);
        final float yScaleTopLeft = inset / (shadowOffsetHorizontal + inset);

        final float yScaleBottomLeft = inset / (inset + shadowOffsetShort);

        final float xOffsetTopLeft = contentBounds.left + inset;
        float yOffsetTopLeft = contentBounds.top + inset;

        {
            // LT
            // draw top left corner
            final int drawTopLeftRestoreCount = canvas.save();
            canvas.translate(xOffsetTopLeft, yOffsetTopLeft);
            canvas.scale(xScaleTopLeft, yScaleTopLeft);
            canvas.drawPath(shadowPath, cornerShadowPaint);
            if (drawHorizontalEdges) {
                // Undoes only the x scale, so the top strip spans the full straight width while
                // keeping the corner's vertical squeeze.
                canvas.scale(1 / xScaleTopLeft, 1f);
                canvas.drawRect(0, shadowOrigin, contentBounds.width() - 2 * inset,
                        -cornerRadius, edgeShadowPaint);
            }
            canvas.restoreToCount(drawTopLeftRestoreCount);
        }

        final float xOffsetBottomRight = contentBounds.right - inset;
        float yOffsetBottomRight = contentBounds.bottom - inset;

        {
            // RB
            // draw bottom right corner
            final int drawBottomRightRestoreCount = canvas.save();
            canvas.translate(xOffsetBottomRight, yOffsetBottomRight);
            canvas.scale(xScaleTopLeft, yScaleBottomLeft);
            // Rotating 180 degrees turns the top-left ring into the bottom-right one.
            canvas.rotate(180f);
            canvas.drawPath(shadowPath, cornerShadowPaint);
            if (drawHorizontalEdges) {
                canvas.scale(1 / xScaleTopLeft, 1f);
                // The bottom strip also reaches shadowOffset inward past the content edge, into
                // the area the wrapped drawable paints afterwards.
                canvas.drawRect(0, shadowOrigin, contentBounds.width() - 2 * inset,
                        -cornerRadius + shadowOffset, edgeShadowPaint);
            }
            canvas.restoreToCount(drawBottomRightRestoreCount);
        }

        float yOffsetBottomRight1 = contentBounds.bottom - inset;
        {
            // LB
            // draw bottom left corner
            final int drawBottomLeftRestoreCount = canvas.save();
            canvas.translate(xOffsetTopLeft, yOffsetBottomRight1);
            canvas.scale(xScaleTopLeft, yScaleBottomLeft);
            canvas.rotate(270f);
            canvas.drawPath(shadowPath, cornerShadowPaint);
            if (drawVerticalEdges) {
                // After a 270- or 90-degree rotation the local x axis runs along the screen's y
                // axis, so dividing by the y scale restores the strip's full length along the
                // side.
                canvas.scale(1 / yScaleBottomLeft, 1f);
                canvas.drawRect(0, shadowOrigin, contentBounds.height() - 2 * inset, -cornerRadius,
                        edgeShadowPaint);
            }
            canvas.restoreToCount(drawBottomLeftRestoreCount);
        }

        {
            // RT
            // draw top right corner
            final int drawTopRightRestoreCount = canvas.save();
            canvas.translate(xOffsetBottomRight, yOffsetTopLeft);
            canvas.scale(xScaleTopLeft, yScaleTopLeft);
            canvas.rotate(90f);
            canvas.drawPath(shadowPath, cornerShadowPaint);
            if (drawVerticalEdges) {
                canvas.scale(1 / yScaleTopLeft, 1f);
                canvas.drawRect(0, shadowOrigin, contentBounds.height() - 2 * inset, -cornerRadius,
                        edgeShadowPaint);
            }
            canvas.restoreToCount(drawTopRightRestoreCount);
        }

        canvas.restoreToCount(rotateSrcRestoreToCount);
    }

    /**
     * Builds paths and paints.
     */
    private void buildShapes() {
        RectF innerBounds =
                new RectF(-cornerRadius, -cornerRadius,
                        cornerRadius, cornerRadius);
        RectF outerBounds = new RectF(innerBounds);
        outerBounds.inset(-shadowOffset, -shadowOffset);

        if (shadowPath == null) {
            shadowPath = new Path();
        } else {
            shadowPath.reset();
        }
        shadowPath.setFillType(Path.FillType.EVEN_ODD);

        // LT
        // draw path
        shadowPath.moveTo(-cornerRadius, 0);
        shadowPath.rLineTo(-shadowOffset, 0);
        shadowPath.arcTo(outerBounds, 180, 90, false);
        shadowPath.arcTo(innerBounds, 270, -90, false);
        shadowPath.close();

        // The ring's outer radius, cornerRadius plus shadowOffset; RadialGradient requires a
        // positive radius, hence the check.
        float shadowRadius = -outerBounds.top;
        if (shadowRadius > 0f) {
            // Transparent inside the corner radius, then start, mid and end colors across the
            // ring: radius 8 and offset 6 give stops at 0.57, 0.79 and 1.
            float startRatio = cornerRadius / shadowRadius;
            cornerShadowPaint.setShader(new RadialGradient(
                    0, 0, shadowRadius,
                    new int[]{0, startColor, midColor, endColor},
                    new float[]{0f, startRatio, startRatio + ((1f - startRatio) / 2f), 1f},
                    Shader.TileMode.CLAMP));
        }

        // Vertical gradient from the content edge out to the ring's outer edge, reused for the
        // straight strips in every orientation.
        edgeShadowPaint.setShader(new LinearGradient(
                0, innerBounds.top, 0, outerBounds.top,
                new int[]{startColor, midColor, endColor},
                new float[]{0f, .5f, 1f}, Shader.TileMode.CLAMP));
        edgeShadowPaint.setAntiAlias(false);
    }

    private void buildComponents(Rect bounds) {
        final float verticalOffset = verticalShadowSize * SHADOW_MULTIPLIER;
        // Bounds 0,0,100,60 with verticalShadowSize 4 give content 4,6,96,54, and the wrapped
        // drawable gets those bounds truncated to ints.
        contentBounds.set(bounds.left + verticalShadowSize, bounds.top + verticalOffset,
                bounds.right - verticalShadowSize, bounds.bottom - verticalOffset);
        Drawable content = getWrappedDrawable();
        content.setBounds((int) contentBounds.left, (int) contentBounds.top,
                (int) contentBounds.right, (int) contentBounds.bottom);
        buildShapes();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setHorizontalShadowSize(float horizontalShadowMultiplier) {
        // Keeps the current maximum, which still caps the new size.
        setShadowSize(horizontalShadowMultiplier, verticalShadowSize);
    }

    public void setVerticalShadowSize(float verticalShadowSize) {
        // Lowering the maximum below the current horizontal size clamps that size down.
        setShadowSize(shadowSize, verticalShadowSize);
    }

    public float getHorizontalShadowSize() {
        return shadowSize;
    }

    public float getVerticalShadowSize() {
        return verticalShadowSize;
    }

    public float getMinWidth() {
        // With verticalShadowSize 4 and radius 8 this is 2 * max(4, 10) + 8 = 28.
        final float content = 2 * Math.max(verticalShadowSize, cornerRadius + verticalShadowSize / 2);
        return content + (verticalShadowSize) * 2;
    }

    public float getMinHeight() {
        // With verticalShadowSize 4 and radius 8 this is 2 * max(4, 11) + 2 * 6 = 34.
        final float content =
                2 * Math.max(verticalShadowSize, cornerRadius + verticalShadowSize * SHADOW_MULTIPLIER / 2);
        return content + (verticalShadowSize * SHADOW_MULTIPLIER) * 2;
    }
}
