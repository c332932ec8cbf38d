/*
 * A text view that uses a light sans-serif typeface, applied after each constructor so it
 * overrides any typeface set through XML attributes or styles.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class LightTextView extends AppCompatTextView {

    public LightTextView(Context context) {
        super(context);
        applyFont();
    }

    public LightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public LightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {
        // From API 16 the light sans-serif family is requested by name; below that, plain
        // sans-serif is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        } else {
            setTypeface(Typeface.SANS_SERIF);
        }
    }
}
