/*
 * ImageButton that remembers the visibility last set through its public setter, apart from what is
 * actually shown. setVisibilityInternal with fromUser false changes the shown visibility without
 * touching that remembered value.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class VisibilityImageButton extends ImageButton {
    /**
     * Initialized after the superclass constructor returns, so it starts with whatever visibility
     * that constructor left.
     */
    private int userVisibility = getVisibility();

    public VisibilityImageButton(Context context) {
        this(context, null);
    }

    public VisibilityImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisibilityImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVisibility(int visibility) {
        setVisibilityInternal(visibility, true);
    }

    final void setVisibilityInternal(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            this.userVisibility = visibility;
        }
    }

    public final int getUserSetVisibility() {
        return this.userVisibility;
    }
}
