/*
 * Static elevation helpers for API 21 and later. One sets the view outline to its bounds. One
 * loads a state-list animator named by the stateListAnimator XML attribute. One builds a
 * state-list animator that animates elevation between 0 and a given value.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

@RequiresApiLevel(api = 21)
public class ViewElevationUtils {
    /**
     * This array has a single entry, so index 0 of the TypedArray is the stateListAnimator
     * attribute.
     */
    private static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[]{android.R.attr.stateListAnimator};

    /**
     * The package-private constructor goes unused here, since every method is static.
     */
    ViewElevationUtils() {
    }

    public static void applyBoundsOutline(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    public static void loadStateListAnimator(View view, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        Context context = view.getContext();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr, defStyleRes);
        try {
            // When the attribute is absent, the view keeps whatever animator it already has.
            if (obtainStyledAttributes.hasValue(0)) {
                view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, obtainStyledAttributes.getResourceId(0, 0)));
            }
        } finally {
            // Recycling in finally returns the TypedArray even when loading the animator throws.
            obtainStyledAttributes.recycle();
        }
    }

    public static void applyElevation(View view, float f) {
        // This one duration is used by both of the animated states below.
        int integer = view.getResources().getInteger(DesignR.integer.app_bar_elevation_anim_duration);
        StateListAnimator stateListAnimator = new StateListAnimator();
        // A StateListAnimator uses the first state set that matches, so this more specific set
        // must come before the next. A negative id means that state must be absent. So a view that
        // is collapsible but not collapsed animates to 0 rather than to f.
        stateListAnimator.addState(new int[]{16842766, DesignR.attr.state_collapsible, -DesignR.attr.state_collapsed}, ObjectAnimator.ofFloat(view, "elevation", new float[]{0.0f}).setDuration((long) integer));
        stateListAnimator.addState(new int[]{16842766}, ObjectAnimator.ofFloat(view, "elevation", new float[]{f}).setDuration((long) integer));
        // The empty state set matches any state, so all other cases jump to elevation 0 with no
        // animation.
        stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(view, "elevation", new float[]{0.0f}).setDuration(0));
        view.setStateListAnimator(stateListAnimator);
    }
}
