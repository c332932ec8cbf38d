package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button in Roboto Medium, the system's sans-serif-medium.
 */
public class RobotoMediumButton extends AppCompatButton {

    public RobotoMediumButton(Context context) {
        super(context);
        applyFont();
    }

    public RobotoMediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public RobotoMediumButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
