/*
 * Applies a font named by a layout attribute, looked up under the "fonts/" asset folder, in every
 * constructor. In the layout editor the font is created straight from the assets; at runtime it
 * comes from TypefaceLoader.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.velvovex.security.apps.antivirus.AppResources2;
import com.velvovex.security.apps.antivirus.Nullable;
import com.velvovex.security.apps.antivirus.TypefaceLoader;

public class TypefacedTextView extends AppCompatTextView {

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public TypefacedTextView(Context context) {
        // Passes null attrs into the same path, so nothing comes from layout XML.
        this(context, null);
    }

    public TypefacedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        // Index 0 of this styleable holds the font file name. The array is recycled as soon as it
        // is read.
        TypedArray values = context.obtainStyledAttributes(attrs, AppResources2.Styleable.TypefacedView);
        String typefaceAssetPath = values.getString(0);
        values.recycle();

        if (typefaceAssetPath != null) {
            // Editor previews load the asset directly, creating a new Typeface each time, instead
            // of going through TypefaceLoader.
            if (isInEditMode()) {
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceAssetPath));
            } else {
                Typeface typeface = TypefaceLoader.getTypeface("fonts/" + typefaceAssetPath);
                setTypeface(typeface);
            }
        }
    }
}
