/*
 * Radio button with a custom font: the constructors that take layout attributes read the font name
 * from TypefaceStyle and load it through FontCache from the fonts/ asset folder.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class CustomFontRadioButton extends AppCompatRadioButton {
    public CustomFontRadioButton(Context context) {
        super(context);
    }

    public CustomFontRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyTypeface(context, attributeSet);
    }

    public CustomFontRadioButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        applyTypeface(context, attributeSet);
    }

    private void applyTypeface(Context context, AttributeSet attributeSet) {
        // Skips the lookup in the layout editor preview and when the view is built without
        // attributes.
        if (!isInEditMode() && context != null && attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AppResources2.Styleable.TypefaceStyle);
            String font = typedArray.getString(0);
            // The array is recycled right after the name is read, and the string stays usable
            // after that; a null name keeps the current typeface.
            typedArray.recycle();
            if (font != null) {
                setTypeface(FontCache.getTypeface("fonts/" + font));
            }
        }
    }
}
