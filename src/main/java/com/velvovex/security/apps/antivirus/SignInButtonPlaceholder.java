package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.widget.Button;

/**
 * A plain sign-in button: "Sign in" (or "G" at icon size), blue on dark scheme, white on light.
 */
public final class SignInButtonPlaceholder extends Button {
    // The size and scheme values of SignInButton.
    private static final int SIZE_WIDE = 1;
    private static final int SIZE_ICON = 2;
    private static final int COLOR_DARK = 1;

    public SignInButtonPlaceholder(Context context) {
        super(context, null, android.R.attr.buttonStyle);
    }

    public void configure(Resources resources, int size, int colorScheme) {
        setText(size == SIZE_ICON ? "G" : "Sign in");
        boolean dark = colorScheme == COLOR_DARK;
        setBackgroundColor(dark ? Color.rgb(0x42, 0x85, 0xf4) : Color.WHITE);
        setTextColor(dark ? Color.WHITE : Color.rgb(0x44, 0x44, 0x44));
        float density = resources.getDisplayMetrics().density;
        setMinHeight((int) (48 * density));
        setMinWidth((int) ((size == SIZE_WIDE ? 120 : 48) * density));
    }
}
