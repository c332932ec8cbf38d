package com.velvovex.security.apps.antivirus;

import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;

/**
 * A drawable that draws through another one; subclasses add to it.
 */
public class tt extends DrawableWrapper {
    public tt(Drawable drawable) {
        super(drawable);
    }
}
