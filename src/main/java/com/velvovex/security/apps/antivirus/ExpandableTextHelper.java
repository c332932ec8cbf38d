/*
 * Draws one line of text that moves and resizes between a collapsed and an expanded layout as a
 * fraction runs from 0 (collapsed) to 1 (expanded), for a host view that supplies both bounds and
 * calls draw. recalculate first finds the baseline and left edge at both ends by laying the text
 * out at each size on the shared textPaint. applyExpansion then interpolates position, size, color
 * and shadow for the current fraction. In-between sizes are drawn by scaling the canvas over the
 * collapsed layout, with a cached bitmap used instead before API 18. Setters store values, but
 * nothing is computed until the view has a positive size.
 */
package com.velvovex.security.apps.antivirus;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;

public final class ExpandableTextHelper {
    private static final boolean DEBUG_DRAW = false;
    private static final Paint DEBUG_PAINT;
    /**
     * True below API 18; scaled text is then drawn from a bitmap.
     */
    private static final boolean NEEDS_TEXTURE_WORKAROUND;
    /**
     * Left x where collapsed text starts, computed from the collapsed bounds, gravity and measured
     * width.
     */
    private float collapsedLeft;
    private float collapsedShadowDx;
    private float collapsedShadowDy;
    private int collapsedShadowColor;
    private float collapsedShadowRadius;
    private int collapsedGravity = 16; // Gravity.CENTER_VERTICAL
    private float collapsedTextSize = 15;
    private ColorStateList collapsedTextColor;
    /**
     * Baseline y of the collapsed text, not the top of its box.
     */
    private float collapsedTop;
    private int expandedGravity = 16; // Gravity.CENTER_VERTICAL
    private float expandedTextSize = 15;
    private ColorStateList expandedTextColor;
    private float expandedLeft;
    private float expandedShadowDx;
    private float expandedShadowDy;
    private int expandedShadowColor;
    private float expandedShadowRadius;
    /**
     * Baseline y of the expanded text.
     */
    private float expandedTop;
    /**
     * Direction of the last ellipsized text; it is used to resolve gravity in
     * calculateBaseOffsets.
     */
    private boolean isRtl;
    private final TextPaint textPaint;
    private Typeface expandedTypeface;
    private Typeface collapsedTypeface;
    /**
     * Typeface last applied to textPaint; calculateTextLayout compares against it to decide
     * whether to lay out again.
     */
    private Typeface currentTypeface;
    private CharSequence text;
    /**
     * The text after ellipsizing to the available width; null forces a new layout, and draw shows
     * nothing while it is null.
     */
    private CharSequence displayedText;

    private Bitmap textBitmap;
    /**
     * Ratio of the size being drawn to the size the text was laid out at; for example, 22.5 drawn
     * from a 15 layout gives 1.5.
     */
    private float textScale;
    private boolean shouldDrawTextAsBitmap;
    private float bitmapAscent;
    private float bitmapDescent;
    private Paint bitmapPaint;
    private int[] stateSet;
    /**
     * Set when bounds change, so the next layout re-ellipsizes even if size and typeface are
     * unchanged.
     */
    private boolean needsRecalculate;
    private final View view;
    /**
     * Starts at 0, the collapsed end, so an initial setExpansionFraction(0f) does nothing until
     * recalculate runs.
     */
    private float expansionFraction;


    /**
     * Size textPaint was last laid out at; only the expanded or the collapsed size is ever stored
     * here.
     */
    private float currentTextSize;

    private Interpolator textSizeInterpolator;
    private Interpolator positionInterpolator;
    private final Rect expandedBounds;
    private final Rect collapsedBounds;
    private final RectF currentBounds;
    /**
     * Left x and baseline y where draw places the text for the current fraction.
     */
    private float currentX;
    private float currentY;
    /**
     * True only when both bounds have positive width and height.
     */
    private boolean canDraw;

    static {
        NEEDS_TEXTURE_WORKAROUND = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (DEBUG_DRAW) {
            DEBUG_PAINT = new Paint();
            if (DEBUG_PAINT != null) {
                DEBUG_PAINT.setAntiAlias(true);
                DEBUG_PAINT.setColor(-65281);
            }
        } else {
            DEBUG_PAINT = null;
        }
    }


    public ExpandableTextHelper(final View view) {
        this.view = view;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        expandedBounds = new Rect();
        collapsedBounds = new Rect();
        currentBounds = new RectF();
    }


    public void setTextSizeInterpolator(Interpolator interpolator) {
        textSizeInterpolator = interpolator;
        recalculate();
    }

    public void setPositionInterpolator(Interpolator interpolator) {
        positionInterpolator = interpolator;
        recalculate();
    }


    public void setCollapsedTextSize(float textSize) {
        // Equal sizes return early, so repeated calls don't trigger a new layout.
        if (collapsedTextSize != textSize) {
            collapsedTextSize = textSize;
            recalculate();
        }
    }

    void setExpandedTextSize(float textSize) {
        if (expandedTextSize != textSize) {
            expandedTextSize = textSize;
            recalculate();
        }
    }

    public void setExpandedTextColor(ColorStateList textColor) {
        if (expandedTextColor != textColor) {
            expandedTextColor = textColor;
            recalculate();
        }
    }

    public void setCollapsedTextColor(ColorStateList textColor) {
        if (collapsedTextColor != textColor) {
            collapsedTextColor = textColor;
            recalculate();
        }
    }

    public void setCollapsedBounds(int left, int top, int right, int bottom) {
        // Changed bounds only mark the layout stale; positions update once recalculate is called
        // afterwards.
        if (!rectEquals(collapsedBounds, left, top, right, bottom)) {
            collapsedBounds.set(left, top, right, bottom);
            needsRecalculate = true;
            updateCanDraw();
        }
    }

    public void setExpandedBounds(int left, int top, int right, int bottom) {
        if (!rectEquals(expandedBounds, left, top, right, bottom)) {
            expandedBounds.set(left, top, right, bottom);
            needsRecalculate = true;
            updateCanDraw();
        }
    }

    void updateCanDraw() {
        canDraw =
                expandedBounds.width() > 0
                        && expandedBounds.height() > 0
                        && collapsedBounds.width() > 0
                        && collapsedBounds.height() > 0;
    }

    public void setCollapsedTextGravity(int gravity) {
        if (collapsedGravity != gravity) {
            collapsedGravity = gravity;
            recalculate();
        }
    }

    int getCollapsedTextGravity() {
        return collapsedGravity;
    }

    public void setExpandedTextGravity(int gravity) {
        if (expandedGravity != gravity) {
            expandedGravity = gravity;
            recalculate();
        }
    }

    int getExpandedTextGravity() {
        return expandedGravity;
    }

    public void setExpandedTextAppearance(int resId) {
        // Color and size change only when the appearance defines them, while the shadow values are
        // always replaced, falling back to 0 when absent.
        StyledAttributes a = StyledAttributes.obtain(view.getContext(), resId, ThemeResources.TextAppearanceStyleable.TextAppearance);
        if (a.hasValue(ThemeResources.TextAppearanceStyleable.TextAppearance_android_textColor)) {
            expandedTextColor = a.getColorStateList(ThemeResources.TextAppearanceStyleable.TextAppearance_android_textColor);
        }
        if (a.hasValue(ThemeResources.TextAppearanceStyleable.TextAppearance_android_textSize)) {
            // The size is read as whole pixels, with the current size cast to int as the fallback.
            expandedTextSize = a.getDimensionPixelSize(ThemeResources.TextAppearanceStyleable.TextAppearance_android_textSize, (int) expandedTextSize);
        }

        expandedShadowColor = a.getColor(ThemeResources.TextAppearanceStyleable.TextAppearance_android_shadowColor, 0);
        expandedShadowDx = a.getFloat(ThemeResources.TextAppearanceStyleable.TextAppearance_android_shadowDx, 0f);
        expandedShadowDy = a.getFloat(ThemeResources.TextAppearanceStyleable.TextAppearance_android_shadowDy, 0f);
        expandedShadowRadius = a.getFloat(ThemeResources.TextAppearanceStyleable.TextAppearance_android_shadowRadius, 0f);

        a.recycle();
        // fontFamily is read only on API 16 and later; earlier releases keep the previous expanded
        // typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            expandedTypeface = loadTypefaceFromAppearance(resId);
        }

        recalculate();
    }

    void setCollapsedTextAppearance(int resId) {
        // Same rules as setExpandedTextAppearance, applied to the collapsed state.
        StyledAttributes a = StyledAttributes.obtain(view.getContext(), resId, ThemeResources.TextAppearanceStyleable.TextAppearance);
        if (a.hasValue(ThemeResources.TextAppearanceStyleable.TextAppearance_android_textColor)) {
            collapsedTextColor = a.getColorStateList(ThemeResources.TextAppearanceStyleable.TextAppearance_android_textColor);
        }
        if (a.hasValue(ThemeResources.TextAppearanceStyleable.TextAppearance_android_textSize)) {
            collapsedTextSize = a.getDimensionPixelSize(ThemeResources.TextAppearanceStyleable.TextAppearance_android_textSize, (int) collapsedTextSize);
        }


        collapsedShadowColor = a.getColor(ThemeResources.TextAppearanceStyleable.TextAppearance_android_shadowColor, 0);
        collapsedShadowDx = a.getFloat(ThemeResources.TextAppearanceStyleable.TextAppearance_android_shadowDx, 0f);
        collapsedShadowDy = a.getFloat(ThemeResources.TextAppearanceStyleable.TextAppearance_android_shadowDy, 0f);
        collapsedShadowRadius = a.getFloat(ThemeResources.TextAppearanceStyleable.TextAppearance_android_shadowRadius, 0f);

        a.recycle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            collapsedTypeface = loadTypefaceFromAppearance(resId);
        }

        recalculate();
    }


    /**
     * Reads only android:fontFamily from the style and returns a normal-style typeface for it, or
     * null when none is set; the array is recycled even if reading throws.
     */
    private Typeface loadTypefaceFromAppearance(int resId) {
        final TypedArray a =
                view.getContext().obtainStyledAttributes(
                        resId, new int[]{
                                android.R.attr.fontFamily
                        });
        String family;
        try {
            family = a.getString(0);
        } finally {
            a.recycle();
        }
        if (family != null) {
            return Typeface.create(family, Typeface.NORMAL);
        }
        return null;
    }

    void setExpandedTypeface(Typeface typeface) {
        if (typefacesDiffer(this.expandedTypeface, typeface)) {
            this.expandedTypeface = typeface;
            recalculate();
        }
    }

    void setCollapsedTypeface(Typeface typeface) {
        if (typefacesDiffer(this.collapsedTypeface, typeface)) {
            this.collapsedTypeface = typeface;
            recalculate();
        }
    }

    public void setTypefaces(Typeface typeface) {
        // Sets both states with no equality check, so it always recalculates.
        collapsedTypeface = expandedTypeface = typeface;
        recalculate();
    }

    public Typeface getExpandedTypeface() {
        // A null typeface is reported as the default one.
        return expandedTypeface != null ? expandedTypeface : Typeface.DEFAULT;
    }

    Typeface getCollapsedTypeface() {
        return collapsedTypeface != null ? collapsedTypeface : Typeface.DEFAULT;
    }


    public void setExpansionFraction(float fraction) {
        // Out-of-range values act as the nearest end, so 1.3 becomes 1; an unchanged fraction
        // skips the work.
        fraction = MathUtils.clamp(fraction, 0f, 1f);

        if (fraction != expansionFraction) {
            expansionFraction = fraction;
            applyCurrentExpansion();
        }
    }


    /**
     * The state is stored either way; true is returned only when a color depends on state and the
     * text was recalculated, telling the caller to redraw.
     */
    public final boolean setState(final int[] state) {
        stateSet = state;
        if (hasStatefulColor()) {
            recalculate();
            return true;
        }
        return false;
    }


    final boolean hasStatefulColor() {
        return (expandedTextColor != null && expandedTextColor.isStateful())
                || (collapsedTextColor != null && collapsedTextColor.isStateful());
    }


    public float getExpansionFraction() {
        return expansionFraction;
    }

    public float getExpandedTextSize() {
        return expandedTextSize;
    }

    float getCollapsedTextSize() {
        return collapsedTextSize;
    }

    private void applyCurrentExpansion() {
        applyExpansion(expansionFraction);
    }

    private void applyExpansion(float fraction) {
        calculateCurrentBounds(fraction);
        // Position uses positionInterpolator and size uses textSizeInterpolator, so the two can
        // follow different curves; the shadow below stays linear.
        currentX = interpolate(collapsedLeft, expandedLeft, fraction, positionInterpolator);
        currentY = interpolate(collapsedTop, expandedTop, fraction, positionInterpolator);
        applyTextSizeFraction(interpolate(collapsedTextSize, expandedTextSize, fraction, textSizeInterpolator));

        // Compared by reference, so only the very same list object skips blending.
        if (expandedTextColor != collapsedTextColor) {
            // If the collapsed and expanded text colors are different, blend them based on the
            // fraction
            textPaint.setColor(blendColors(getCollapsedStateColor(), getExpandedStateColor(), fraction));
        } else {
            textPaint.setColor(getExpandedStateColor());
        }

        textPaint.setShadowLayer(
                interpolate(collapsedShadowRadius, expandedShadowRadius, fraction, null),
                interpolate(collapsedShadowDx, expandedShadowDx, fraction, null),
                interpolate(collapsedShadowDy, expandedShadowDy, fraction, null),
                blendColors(collapsedShadowColor, expandedShadowColor, fraction));

        ViewAnimator.postInvalidateOnAnimation(view);
    }

    @ColorInt
    private int getCollapsedStateColor() {
        // With no state set, the list's default color is used; otherwise a state the list does not
        // cover yields 0, which is fully transparent.
        return stateSet != null ? collapsedTextColor.getColorForState(stateSet, 0) : collapsedTextColor.getDefaultColor();
    }

    @ColorInt
    private int getExpandedStateColor() {
        return stateSet != null ? expandedTextColor.getColorForState(stateSet, 0) : expandedTextColor.getDefaultColor();
    }


    /**
     * Lays out both end states in turn on textPaint, so the size in use is saved first and
     * restored at the end; otherwise the paint would be left at the collapsed size.
     */
    private void calculateBaseOffsets() {
        // Calculate the expanded position first
        final float currentTextSize = this.currentTextSize;
        calculateTextLayout(expandedTextSize);
        // Width is 0 when there is no displayed text.
        final float width = displayedText != null ? textPaint.measureText(displayedText, 0, displayedText.length()) : 0;
        // Relative gravity such as start or end is resolved using the text direction, with 1
        // passed for right-to-left.
        final int expandedAbsGravity = GravityUtils.getAbsoluteGravity(expandedGravity, isRtl ? 1 : 0);

        switch (expandedAbsGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                expandedTop = expandedBounds.bottom;
                break;
            case Gravity.TOP:
                // Ascent is negative, so subtracting it puts the baseline one ascent below the
                // top: top 100 with ascent -12 gives 112.
                expandedTop = expandedBounds.top - textPaint.ascent();
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                // Centers the glyph box: ascent -12 and descent 4 give height 16 and offset 4, so
                // the baseline sits 4 px below centerY and the text spans centerY-8 to centerY+8.
                float textHeight = textPaint.descent() - textPaint.ascent();
                float textOffset = (textHeight / 2) - textPaint.descent();
                expandedTop = expandedBounds.centerY() + textOffset;
                break;
        }

        switch (expandedAbsGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                // For example, centerX 150 and width 60 start the text at 120.
                expandedLeft = expandedBounds.centerX() - (width / 2);
                break;
            case Gravity.RIGHT:
                expandedLeft = expandedBounds.right - width;
                break;
            case Gravity.LEFT:
            default:
                expandedLeft = expandedBounds.left;
                break;
        }

        // Laying out at the collapsed size also re-ellipsizes displayedText, so the collapsed
        // width is measured on text cut for the collapsed bounds.
        calculateTextLayout(collapsedTextSize);
        // Now lets calculate the collapsed position
        final float collapsedWidth = displayedText != null ? textPaint.measureText(displayedText, 0, displayedText.length()) : 0;
        final int collapsedAbsGravity = GravityUtils.getAbsoluteGravity(collapsedGravity, isRtl ? 1 : 0);

        switch (collapsedAbsGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                collapsedTop = collapsedBounds.bottom;
                break;
            case Gravity.TOP:
                collapsedTop = collapsedBounds.top - textPaint.ascent();
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                float textHeight = textPaint.descent() - textPaint.ascent();
                float textOffset = (textHeight / 2) - textPaint.descent();
                collapsedTop = collapsedBounds.centerY() + textOffset;
                break;
        }

        switch (collapsedAbsGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                collapsedLeft = collapsedBounds.centerX() - (collapsedWidth / 2);
                break;
            case Gravity.RIGHT:
                collapsedLeft = collapsedBounds.right - collapsedWidth;
                break;
            case Gravity.LEFT:
            default:
                collapsedLeft = collapsedBounds.left;
                break;
        }

        // Now reset the text size back to the original
        clearTextBitmap();
        applyTextSizeFraction(currentTextSize);
    }

    private void calculateCurrentBounds(float fraction) {
        currentBounds.left = interpolate(collapsedBounds.left, expandedBounds.left, fraction, positionInterpolator);
        currentBounds.top = interpolate(collapsedTop, expandedTop, fraction, positionInterpolator);
        currentBounds.right = interpolate(collapsedBounds.right, expandedBounds.right, fraction, positionInterpolator);
        currentBounds.bottom = interpolate(collapsedBounds.bottom, expandedBounds.bottom, fraction, positionInterpolator);
    }


    public void draw(Canvas canvas) {
        // Save and restore keep the scale applied here from affecting the host view's own drawing.
        final int saveCount = canvas.save();

        if (displayedText != null && canDraw) {
            final float x = currentX;
            float y = currentY;
            float ascent;
            float descent;

            // The bitmap path needs both the workaround flag and a built bitmap; otherwise the
            // text is drawn directly.
            boolean drawTexture = shouldDrawTextAsBitmap && textBitmap != null;
            if (drawTexture) {
                ascent = bitmapAscent * textScale;
                descent = bitmapDescent * textScale;
            } else {
                ascent = textPaint.ascent() * textScale;
                descent = textPaint.descent() * textScale;
            }

            if (drawTexture) {
                // The bitmap is drawn from its top, so move up by the ascent
                y += ascent;
            }

            // Scaling around (x, y) keeps the text's left baseline point fixed while its size
            // changes.
            if (textScale != 1f) {
                canvas.scale(textScale, textScale, x, y);
            }

            if (drawTexture) {
                // If we should use a texture, draw it instead of text
                canvas.drawBitmap(textBitmap, x, y, bitmapPaint);
            } else {
                canvas.drawText(displayedText, 0, displayedText.length(), x, y, textPaint);
            }
        }

        canvas.restoreToCount(saveCount);
    }

    /**
     * The first strongly directional character decides; text with none falls back to the view's
     * layout direction.
     */
    private boolean isTextRtl(CharSequence text) {
        // Layout direction 1 is right-to-left
        boolean isDefaultIsRtl = ViewAnimator.getLayoutDirection(view) == 1;
        return (isDefaultIsRtl
                ? TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL
                : TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR)
                .isRtl(text, 0, text.length());
    }

    private void applyTextSizeFraction(float textSize) {
        calculateTextLayout(textSize);
        // The bitmap is used only before API 18 and only while the text is scaled, never at either
        // end, where the scale is 1.
        shouldDrawTextAsBitmap = NEEDS_TEXTURE_WORKAROUND && textScale != 1f;
        if (shouldDrawTextAsBitmap) {
            createTextBitmap();
        }
        ViewAnimator.postInvalidateOnAnimation(view);
    }

    private boolean typefacesDiffer(final Typeface a, final Typeface b) {
        // Null-aware inequality: two nulls count as equal, but null and a typeface differ.
        return (a != null && !a.equals(b)) || (a == null && b != null);
    }

    /**
     * Picks the size to lay out at, the canvas scale and the width to ellipsize to, and
     * re-ellipsizes only when something changed; null text leaves everything untouched.
     */
    private void calculateTextLayout(final float textSize) {
        if (text == null) {
            return;
        }
        final float availableWidth;
        final float newTextSize;
        boolean updateDrawText = false;
        final float currentBoundsWidth = expandedBounds.width();
        final float collapsedBoundsWidth = collapsedBounds.width();

        // A size close to the expanded size is laid out at that size with no scaling; any other
        // size is drawn as the collapsed layout scaled.
        if (floatsNearlyEqual(textSize, expandedTextSize)) {
            newTextSize = expandedTextSize;
            textScale = 1f;
            if (typefacesDiffer(currentTypeface, expandedTypeface)) {
                currentTypeface = expandedTypeface;
                updateDrawText = true;
            }
            availableWidth = currentBoundsWidth;
        } else {
            newTextSize = collapsedTextSize;
            if (typefacesDiffer(currentTypeface, collapsedTypeface)) {
                currentTypeface = collapsedTypeface;
                updateDrawText = true;
            }
            if (floatsNearlyEqual(textSize, collapsedTextSize)) {
                textScale = 1f;
            } else {
                // For example, collapsed 15 and requested 22.5 give a scale of 1.5.
                textScale = textSize / collapsedTextSize;
            }

            // At the expanded end the collapsed layout is scaled up by this ratio, so its width
            // must still fit the expanded bounds. With collapsed width 200, expanded width 300 and
            // ratio 2, the scaled width 400 exceeds 300, so the text is ellipsized to min(150,
            // 200) = 150 px.
            final float textSizeRatio = expandedTextSize / collapsedTextSize;

            // This is the size of the text if we had to change it's scale
            final float scaledDownWidth = collapsedBoundsWidth * textSizeRatio;

            availableWidth = (scaledDownWidth > currentBoundsWidth)
                    ? Math.min(currentBoundsWidth / textSizeRatio, collapsedBoundsWidth)
                    : collapsedBoundsWidth;
        }

        // With no positive width, the stored size and the stale flag are left as they were.
        if (availableWidth > 0) {
            updateDrawText = currentTextSize != newTextSize || needsRecalculate || updateDrawText;
            currentTextSize = newTextSize;
            needsRecalculate = false;
        }

        // Ellipsizing runs on the first layout (displayedText null) or when the size, typeface or
        // bounds changed.
        if (this.displayedText == null || updateDrawText) {
            textPaint.setTextSize(currentTextSize);
            textPaint.setTypeface(currentTypeface);

            // Use linear text scaling if we're scaling the canvas
            textPaint.setLinearText(textScale != 1f);

            final CharSequence title =
                    TextUtils.ellipsize(
                            text, textPaint, availableWidth, TextUtils.TruncateAt.END);

            // Direction is recomputed only when the visible text actually changes.
            if (!TextUtils.equals(title, this.displayedText)) {
                this.displayedText = title;
                isRtl = isTextRtl(this.displayedText);
            }
        }
    }

    /**
     * Renders the collapsed-state text once into a bitmap and keeps it until clearTextBitmap. It
     * returns early while a bitmap exists, when the collapsed bounds are empty, or when there is
     * no text.
     */
    private void createTextBitmap() {
        if (textBitmap != null || collapsedBounds.isEmpty() || TextUtils.isEmpty(displayedText)) {
            return;
        }
        // Puts textPaint into the collapsed state, so the bitmap holds the collapsed size, color
        // and shadow.
        applyExpansion(0f);
        bitmapAscent = textPaint.ascent();
        bitmapDescent = textPaint.descent();

        final int w = Math.round(textPaint.measureText(displayedText, 0, displayedText.length()));
        final int h = Math.round(bitmapDescent - bitmapAscent);
        // Zero-sized text gets no bitmap, so draw falls back to drawing text directly.
        if (w <= 0 || h <= 0) {
            // If the width/height are 0, return
            return;
        }
        textBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(textBitmap);
        // The baseline sits one descent above the bottom: ascent -12 and descent 4 give height 16
        // and baseline 12.
        canvas.drawText(displayedText, 0, displayedText.length(), 0, h - textPaint.descent(), textPaint);
        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
    }


    public void recalculate() {
        // Skipped until the view has a positive width and height, so values set before layout take
        // effect on the first recalculate after it.
        if (view.getHeight() > 0 && view.getWidth() > 0) {
            calculateBaseOffsets();
            applyCurrentExpansion();
        }
    }


    public void setText(CharSequence text) {
        // If the text is not equal, we'll reset it and trigger a new recalculation
        if (text == null || !text.equals(this.text)) {
            this.text = text;
            // Clearing displayedText forces the new text to be ellipsized, and the cached bitmap
            // still shows the old text, so it is dropped.
            displayedText = null;
            clearTextBitmap();
            recalculate();
        }
    }


    public CharSequence getText() {
        return text;
    }

    private void clearTextBitmap() {
        if (textBitmap != null) {
            // Recycling frees the bitmap's pixel memory at once instead of waiting for garbage
            // collection.
            textBitmap.recycle();
            textBitmap = null;
        }
    }


    private static boolean floatsNearlyEqual(float a, float b) {
        // Tolerance of 0.001, so 29.9995 counts as 30.
        return Math.abs(a - b) < 0.001f;
    }


    ColorStateList getCollapsedTextColor() {
        return collapsedTextColor;
    }

    public ColorStateList getExpandedTextColor() {
        return expandedTextColor;
    }

    private static int blendColors(int color1, int color2, float ratio) {
        // Each ARGB channel is mixed linearly and then truncated: red 255 to 0 at ratio 0.5 gives
        // 127.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        float a = (Color.alpha(color1) * inverseRatio) + (Color.alpha(color2) * ratio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }


    private static float interpolate(float startValue, float endValue, float fraction, Interpolator interpolator) {
        // The interpolator reshapes the fraction before the mix; null keeps it linear.
        if (interpolator != null) {
            fraction = interpolator.getInterpolation(fraction);
        }
        return InterpolatorUtils.lerp(startValue, endValue, fraction);
    }


    private static boolean rectEquals(Rect r, int left, int top, int right, int bottom) {
        // True only when all four edges match.
        return !(r.left != left
                || r.top != top
                || r.right != right
                || r.bottom != bottom);
    }
}
