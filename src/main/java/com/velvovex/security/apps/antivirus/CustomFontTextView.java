/*
 * Text field built on FontEditText that, when inflated with attributes, loads the font named by
 * its TypefaceStyle attribute from the fonts/ asset folder through FontCache.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class CustomFontTextView extends FontEditText {
    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        // Nothing happens in edit mode or without attributes, so a view made from code keeps the
        // typeface its superclass gave it.
        if (!isInEditMode() && context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources2.Styleable.TypefaceStyle);
            String font = typedArray.getString(0);
            typedArray.recycle();
            // An unset attribute yields null here, which also leaves the typeface alone.
            if (font != null) {
                setTypeface(FontCache.getTypeface("fonts/" + font));
            }
        }
    }
}
