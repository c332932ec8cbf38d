/*
 * A text view that loads a font named by a layout attribute from the "fonts/" asset folder through
 * TypefaceLoader. Only the constructors that receive attributes apply it; the one-argument
 * constructor keeps the default typeface.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.velvovex.security.apps.antivirus.AppResources2;
import com.velvovex.security.apps.antivirus.TypefaceLoader;

public class TypefaceTextView extends AppCompatTextView {
    public TypefaceTextView(Context context) {
        super(context);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        // In the layout editor no font is applied.
        if (this.isInEditMode()) {
            return;
        }

        if (context == null || attrs == null) {
            return;
        }

        // Index 0 is read as the font file name.
        TypedArray values = context.obtainStyledAttributes(attrs, AppResources2.Styleable.TypefaceStyle);
        String typefaceAssetPath = values.getString(0);
        // Recycled right after reading, since TypedArrays are pooled and must be returned.
        values.recycle();

        if (typefaceAssetPath != null) {
            // A value of "x.ttf" becomes "fonts/x.ttf". When no attribute is set, the font is left
            // unchanged.
            typefaceAssetPath = "fonts/" + typefaceAssetPath;
            Typeface typeface = TypefaceLoader.getTypeface(typefaceAssetPath);
            this.setTypeface(typeface);
        }
    }
}
