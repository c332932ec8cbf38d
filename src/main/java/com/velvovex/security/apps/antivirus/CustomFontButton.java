/*
 * Button that, when inflated with attributes, reads a font file name from its TypefaceStyle
 * attribute and sets the typeface FontCache returns for that name under the fonts/ asset folder.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CustomFontButton extends AppCompatButton {
    /**
     * Built from code with no attributes, so the default typeface stays.
     */
    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyTypeface(context, attributeSet);
    }

    public CustomFontButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        applyTypeface(context, attributeSet);
    }

    private void applyTypeface(Context context, AttributeSet attributeSet) {
        if (!isInEditMode() && context != null && attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AppResources2.Styleable.TypefaceStyle);
            // Index 0 is the first TypefaceStyle entry; a value such as Bold.ttf becomes the key
            // fonts/Bold.ttf, and an unset attribute gives null and no change.
            String font = typedArray.getString(0);
            typedArray.recycle();
            if (font != null) {
                setTypeface(FontCache.getTypeface("fonts/" + font));
            }
        }
    }
}
