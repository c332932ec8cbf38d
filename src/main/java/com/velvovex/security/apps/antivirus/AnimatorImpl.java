package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Starts, cancels and listens to animators in the way the running API level allows.
 */
interface AnimatorImpl {
    void start(Animator animator);

    void cancel(Animator animator);

    void addListener(Animator animator, AnimatorListenerAdapter listener);
}
