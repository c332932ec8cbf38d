package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * From API 19 a listener also hears pause and resume.
 */
class AnimatorImplApi19 extends AnimatorImplBase {
    @Override
    public void addListener(Animator animator, AnimatorListenerAdapter listener) {
        super.addListener(animator, listener);
        animator.addPauseListener(listener);
    }
}
