package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home's flash header in security mode: the security level (0 safe, 10 a warning, 20 and
 * any other level a danger) picks the flash's low, medium or high image.
 */
public class SecurityFlashView extends CleanFlashView {

    public SecurityFlashView(Context context) {
        super(context);
    }

    public SecurityFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLevel(int securityLevel) {
        switch (securityLevel) {
            case 0:
                super.setLevel(LEVEL_LOW);
                break;
            case 10:
                super.setLevel(LEVEL_MEDIUM);
                break;
            default:
                super.setLevel(LEVEL_HIGH);
                break;
        }
    }
}
