/*
 * API 21+ floating action button backend. The background is a tinted shape, optionally layered
 * over a border, wrapped in a RippleDrawable and handed to the shadow delegate, and elevation is
 * read from the platform view. On API 21 elevation and Z are set directly for the current state,
 * while later versions install a StateListAnimator. With a compat shadow, the ripple is inset by
 * the padding that getShadowPadding computes.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(21)
public class LollipopFabImpl extends FloatingActionButtonImpl {

    /**
     * Always reports stateful, so state changes are passed to this shape.
     */
    static class StatefulGradientDrawable extends GradientDrawable {
        @Override
        public boolean isStateful() {
            return true;
        }
    }

    /**
     * Holds the latest inset wrapper from updateInset; each compat-shadow call replaces it.
     */
    private InsetDrawable insetDrawable;

    public LollipopFabImpl(VisibilityImageButton view, ShadowViewDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    void updateBackground(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode, int rippleColor, int borderWidth) {
        // Each call rewraps the shape and replaces the shapeDrawable, borderDrawable,
        // rippleDrawable and backgroundDrawable fields together, so the later methods read the
        // current set.
        shapeDrawable = DrawableCompat.wrap(getShapeDrawable());
        DrawableCompat.setTintList(shapeDrawable, backgroundTint);
        // A null mode leaves the wrapper's default tint mode in place.
        if (backgroundTintMode != null) {
            DrawableCompat.setTintMode(shapeDrawable, backgroundTintMode);
        }
        Drawable bgDrawable;
        // The border is the first layer, so it is drawn beneath the shape. A borderWidth of 0 or
        // less leaves borderDrawable null and uses the bare shape.
        if (borderWidth > 0) {
            borderDrawable = createBorderDrawable(borderWidth, backgroundTint);
            bgDrawable = new LayerDrawable(new Drawable[]{borderDrawable, shapeDrawable});
        } else {
            borderDrawable = null;
            bgDrawable = shapeDrawable;
        }
        // With a null mask, the ripple is masked against the content layers, so it follows the
        // shape.
        rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), bgDrawable, null);
        backgroundDrawable = rippleDrawable;
        shadowDelegate.setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    void setRippleColor(int rippleColor) {
        // The instanceof check lets this fall back to the base behavior when the field does not
        // hold a RippleDrawable.
        if (rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable) rippleDrawable).setColor(ColorStateList.valueOf(rippleColor));
        } else {
            super.setRippleColor(rippleColor);
        }
    }

    @Override
    void setElevationAndZ(float elevation, float pressedTranslationZ) {
        // On API 21 the values match the state at call time only; onStateChanged is empty, so this
        // class does not update them later on press or focus changes.
        if (Build.VERSION.SDK_INT == 21) {
            if (view.isEnabled()) {
                view.setElevation(elevation);
                if (view.isFocused() || view.isPressed()) {
                    view.setTranslationZ(pressedTranslationZ);
                } else {
                    view.setTranslationZ(0.0f);
                }
            } else {
                view.setElevation(0.0f);
                view.setTranslationZ(0.0f);
            }
        } else {
            // A StateListAnimator uses the first added state that matches, so the order is
            // pressed+enabled, focused+enabled, enabled, then empty. Elevation jumps with duration
            // 0 while translationZ animates over 100 ms.
            StateListAnimator animator = new StateListAnimator();
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(view, "elevation", new float[]{elevation}).setDuration(0)).with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{pressedTranslationZ}).setDuration(100));
            set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
            animator.addState(PRESSED_ENABLED_STATE_SET, set);
            set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(view, "elevation", new float[]{elevation}).setDuration(0)).with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{pressedTranslationZ}).setDuration(100));
            set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
            animator.addState(FOCUSED_ENABLED_STATE_SET, set);
            set = new AnimatorSet();
            List<Animator> animators = new ArrayList();
            animators.add(ObjectAnimator.ofFloat(view, "elevation", new float[]{elevation}).setDuration(0));
            // On API 22–24 an extra 100 ms step first animates to the translationZ read when this
            // method runs, so leaving the pressed state takes 200 ms to reach 0 instead of 100 ms.
            if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 24) {
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{view.getTranslationZ()}).setDuration(100));
            }
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{0.0f}).setDuration(100));
            set.playSequentially((Animator[]) animators.toArray(new ObjectAnimator[0]));
            set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
            animator.addState(ENABLED_STATE_SET, set);
            AnimatorSet set2 = new AnimatorSet();
            // The empty state set matches disabled views, which drop elevation and Z to 0 at once.
            set2.play(ObjectAnimator.ofFloat(view, "elevation", new float[]{0.0f}).setDuration(0)).with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{0.0f}).setDuration(0));
            set2.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
            animator.addState(EMPTY_STATE_SET, set2);
            view.setStateListAnimator(animator);
        }
        // Compat shadow padding depends on elevation, so it is recomputed after elevation changes.
        if (shadowDelegate.usesCompatShadow()) {
            updatePadding();
        }
    }

    @Override
    public float getElevation() {
        return view.getElevation();
    }

    /**
     * Left empty; state-driven elevation on API 22+ comes from the StateListAnimator.
     */
    @Override
    void onStateChanged(int[] iArr) {
    }

    @Override
    void refreshPadding() {
        updatePadding();
    }

    @Override
    void onCompatShadowChanged() {
    }

    @Override
    void updateInset(Rect padding) {
        if (shadowDelegate.usesCompatShadow()) {
            // A new InsetDrawable around the current ripple is built on every call, so it tracks
            // the latest updateBackground.
            insetDrawable = new InsetDrawable(rippleDrawable, padding.left, padding.top, padding.right, padding.bottom);
            shadowDelegate.setBackgroundDrawable(insetDrawable);
            return;
        }
        shadowDelegate.setBackgroundDrawable(rippleDrawable);
    }

    @Override
    boolean requiresShadow() {
        return false;
    }

    @Override
    BaseOutlineProvider createShadowDelegate() {
        return new OvalOutlineProvider();
    }

    @Override
    GradientDrawable createShapeDrawable() {
        return new LollipopFabImpl.StatefulGradientDrawable();
    }

    @Override
    void getShadowPadding(Rect rect) {
        // Padding is derived from elevation plus shadowSize and rounded up to whole pixels, for
        // example 4.2 becomes 5. Opposite sides get equal values. Without a compat shadow, the
        // rect is all zeros.
        if (shadowDelegate.usesCompatShadow()) {
            float radius = shadowDelegate.getRadius();
            float maxShadowSize = getElevation() + shadowSize;
            int hPadding = (int) Math.ceil(ShadowWrapperDrawable.calculateVerticalPadding(maxShadowSize, radius, false));
            int vPadding = (int) Math.ceil(ShadowWrapperDrawable.calculateHorizontalPadding(maxShadowSize, radius, false));
            rect.set(hPadding, vPadding, hPadding, vPadding);
            return;
        }
        rect.set(0, 0, 0, 0);
    }
}
