package com.velvovex.security.apps.antivirus;

import android.widget.Toast;

/**
 * Short toasts in the application's context.
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(AppContext.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        show(text);
    }
}
