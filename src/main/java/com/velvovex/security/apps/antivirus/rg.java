package com.velvovex.security.apps.antivirus;

import android.support.v4.view.animation.FastOutSlowInInterpolator;

/**
 * The ease-out interpolator the lock screen's content slides in with.
 */
public class rg extends FastOutSlowInInterpolator {
}
