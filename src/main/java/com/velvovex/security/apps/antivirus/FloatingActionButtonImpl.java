package com.velvovex.security.apps.antivirus;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;

/**
 * What a floating action button draws: its round shape, border, ripple and shadow. Each platform
 * version has its own subclass.
 */
abstract class FloatingActionButtonImpl {

    static final TimeInterpolator ELEVATION_ANIM_INTERPOLATOR = new FastOutLinearInInterpolator();

    static final int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    static final int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused, android.R.attr.state_enabled};
    static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
    static final int[] EMPTY_STATE_SET = new int[0];

    final VisibilityImageButton view;
    final ShadowViewDelegate shadowDelegate;

    Drawable shapeDrawable;
    Drawable rippleDrawable;
    Drawable backgroundDrawable;
    BaseOutlineProvider borderDrawable;
    float shadowSize;

    private final Rect tmpRect = new Rect();

    FloatingActionButtonImpl(VisibilityImageButton view, ShadowViewDelegate shadowViewDelegate) {
        this.view = view;
        this.shadowDelegate = shadowViewDelegate;
    }

    abstract void updateBackground(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode, int rippleColor, int borderWidth);

    void setRippleColor(int rippleColor) {
        if (rippleDrawable != null) {
            DrawableCompat.setTintList(rippleDrawable, ColorStateList.valueOf(rippleColor));
        }
    }

    abstract void setElevationAndZ(float elevation, float pressedTranslationZ);

    abstract float getElevation();

    abstract void onStateChanged(int[] state);

    abstract void refreshPadding();

    abstract void onCompatShadowChanged();

    abstract void updateInset(Rect padding);

    abstract boolean requiresShadow();

    abstract BaseOutlineProvider createShadowDelegate();

    abstract GradientDrawable createShapeDrawable();

    abstract void getShadowPadding(Rect rect);

    /** A white oval that the background tint colours. */
    GradientDrawable getShapeDrawable() {
        GradientDrawable drawable = createShapeDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.WHITE);
        return drawable;
    }

    BaseOutlineProvider createBorderDrawable(int borderWidth, ColorStateList backgroundTint) {
        BaseOutlineProvider border = createShadowDelegate();
        border.setBorderWidth(borderWidth);
        border.setBorderTint(backgroundTint);
        return border;
    }

    /** Reserves the shadow's room around the button. */
    void updatePadding() {
        getShadowPadding(tmpRect);
        updateInset(tmpRect);
        shadowDelegate.setShadowPadding(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
    }
}
