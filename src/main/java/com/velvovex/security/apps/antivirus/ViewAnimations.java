package com.velvovex.security.apps.antivirus;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;

/** View property animations through the support library. */
public final class ViewAnimations {
    private ViewAnimations() {
    }

    /** An animation applied to a view. */
    public interface Animator {
        void animate(View view);
    }

    public static ViewPropertyAnimatorCompat animate(View view) {
        return ViewCompat.animate(view);
    }
}
