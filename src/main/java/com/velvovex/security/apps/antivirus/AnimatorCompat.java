/*
 * Routes animator start, cancel and listener calls through one shared static implementation. That
 * implementation is chosen once, when the class loads, from the running SDK level.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;

class AnimatorCompat {
    private static AnimatorImpl impl;

    AnimatorCompat() {
    }

    static {
        // SDK 19 or newer uses the API 19 implementation; for example, SDK 18 falls back to the
        // base one.
        if (Build.VERSION.SDK_INT >= 19) {
            impl = new AnimatorImplApi19();
        } else {
            impl = new AnimatorImplBase();
        }
    }

    static void start(@NonNull Animator animator) {
        impl.start(animator);
    }

    static void cancel(@NonNull Animator animator) {
        impl.cancel(animator);
    }

    static void addListener(@NonNull Animator animator, @NonNull AnimatorListenerAdapter listener) {
        impl.addListener(animator, listener);
    }
}
