/*
 * View helpers for the data-monitor settings. Two of them reach private framework fields by
 * reflection: the NumberPicker selection divider and the AppCompatSpinner popup. Reflection
 * failures are printed and swallowed. toBytes converts a decimal amount and unit name into bytes,
 * using powers of 1024.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.NumberPicker;
import android.support.v7.widget.ListPopupWindow;

public class UiUtils {
    public static void setDividerColor(NumberPicker picker, int color) {
        // Scans the declared fields for the one named mSelectionDivider, replaces it with a solid
        // ColorDrawable, and stops at the first match. If no such field exists, the picker is
        // unchanged.
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public static long toBytes(double value, String unit) {
        // The cases fall through on purpose: each unit multiplies by 1024 once for itself and once
        // for every smaller unit below it. For example, "mb" becomes MB, so 2 becomes 2 × 1024 ×
        // 1024 = 2097152.
        switch (unit.toUpperCase()) {
            case "PB":
                value *= 1024;
            case "TB":
                value *= 1024;
            case "GB":
                value *= 1024;
            case "MB":
                value *= 1024;
            case "KB":
                value *= 1024;
        }
        // An unrecognised unit leaves the value as bytes, and the cast truncates any fractional
        // byte.
        return (long) value;
    }

    public static void setDropDownHeight(AppCompatSpinner spinner, int height) {
        Logger2.log("LWJlog", "setDropDownHeight");
        try {
            // Reads the spinner's private popup field. If it is absent or is not a
            // ListPopupWindow, the exception is caught and the height is left unchanged.
            java.lang.reflect.Field popUp = AppCompatSpinner.class.getDeclaredField("mPopup");
            popUp.setAccessible(true);
            ListPopupWindow popUpWindow = (ListPopupWindow) popUp.get(spinner);
            Logger2.log("LWJlog", "popUp = " + popUpWindow);

            popUpWindow.setHeight(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
