package com.bridazo.test.module.smartlocker.wallpaper.crop;

import android.graphics.Color;

/**
 * How a crop overlay looks and behaves: window shape, guidelines, aspect ratio and colors.
 */
public class CropImageOptions {

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    public CropShape cropShape = CropShape.RECTANGLE;
    public Guidelines guidelines = Guidelines.ON_TOUCH;
    public boolean fixAspectRatio;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public float borderLineThickness = 3;
    public int borderLineColor = Color.argb(170, 255, 255, 255);
    public float guidelinesThickness = 1;
    public int guidelinesColor = Color.argb(170, 255, 255, 255);
    public int backgroundColor = Color.argb(119, 0, 0, 0);
    public float minCropWindowSize = 42;
}
