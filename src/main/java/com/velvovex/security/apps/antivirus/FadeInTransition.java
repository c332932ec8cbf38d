/*
 * Fades a view in from transparent to opaque over 300 ms, first clearing any animation already
 * running on it.
 */
package com.velvovex.security.apps.antivirus;

import android.view.View;
import android.view.animation.AlphaAnimation;

class FadeInTransition implements ViewAnimations.Animator {

    @Override
    public void animate(View view) {
        view.clearAnimation();
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(300);
        view.startAnimation(alpha);
    }
}
