package com.velvovex.security.apps.antivirus;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A decoded image as a drawable.
 */
public class ImageResource extends BitmapDrawable {
    public ImageResource(android.content.res.Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
