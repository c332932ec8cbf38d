/*
 * A radio button that uses the medium sans-serif typeface from API 21 and plain sans-serif before
 * that, set after each constructor so it overrides any typeface from XML.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class MediumRadioButton extends AppCompatRadioButton{

    public MediumRadioButton(Context context) {
        super(context);
        applyFont();
    }

    public MediumRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MediumRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        // The cut-off here is API 21, later than LightTextView's API 16, so on API 16 to 20 this
        // button gets plain sans-serif.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            setTypeface(Typeface.SANS_SERIF);
        }
    }
}
