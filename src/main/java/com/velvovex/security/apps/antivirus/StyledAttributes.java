package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/**
 * The attributes of a style resource, read through a TypedArray.
 */
public class StyledAttributes {

    private final TypedArray array;

    private StyledAttributes(TypedArray array) {
        this.array = array;
    }

    public static StyledAttributes obtain(Context context, int resId, int[] attrs) {
        return new StyledAttributes(context.obtainStyledAttributes(resId, attrs));
    }

    public boolean hasValue(int index) {
        return array.hasValue(index);
    }

    public ColorStateList getColorStateList(int index) {
        return array.getColorStateList(index);
    }

    public int getDimensionPixelSize(int index, int defValue) {
        return array.getDimensionPixelSize(index, defValue);
    }

    public int getColor(int index, int defValue) {
        return array.getColor(index, defValue);
    }

    public float getFloat(int index, float defValue) {
        return array.getFloat(index, defValue);
    }

    public void recycle() {
        array.recycle();
    }
}
