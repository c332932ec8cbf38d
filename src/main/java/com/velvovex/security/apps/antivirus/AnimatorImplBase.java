package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Before API 19 a listener hears only start, end, cancel and repeat.
 */
class AnimatorImplBase implements AnimatorImpl {
    @Override
    public void start(Animator animator) {
        animator.start();
    }

    @Override
    public void cancel(Animator animator) {
        animator.cancel();
    }

    @Override
    public void addListener(Animator animator, AnimatorListenerAdapter listener) {
        animator.addListener(listener);
    }
}
