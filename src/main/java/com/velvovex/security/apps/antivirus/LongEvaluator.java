/*
 * Interpolates Long values for property animations.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.TypeEvaluator;

public class LongEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        long startInt = (Long) startValue;
        long endInt = (Long) endValue;
        // From 0 to 10 at fraction 0.25 this gives 2.5, which the cast truncates to 2.
        return (long) (startInt + fraction * (endInt - startInt));
    }
}
