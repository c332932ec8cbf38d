package com.velvovex.security.apps.antivirus;

import android.view.ViewGroup;

/**
 * Layout params for children that are added in code.
 */
public class LayoutParamsContainer {

    /** Width, height and margins, as any ViewGroup takes them. */
    public static class MarginParams extends ViewGroup.MarginLayoutParams {
        public MarginParams(int width, int height) {
            super(width, height);
        }
    }
}
