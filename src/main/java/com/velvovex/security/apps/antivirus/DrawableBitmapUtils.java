/*
 * Rasterises vector drawable resources into ARGB_8888 bitmaps. It can draw at a size the caller
 * chooses, using the application context, or at the drawable's intrinsic size, using a context the
 * caller supplies.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;

/**
 * 处理drawble和bitmap 转换的帮助类
 *
 */
public class DrawableBitmapUtils {

    /**
     * 通过vector 生成图片
     *
     * @param width  图片宽度
     * @param height 图片高度
     * @return 位图
     */
    public static Bitmap createBitmapFromVector(@IntRange(from = 1L) int width,
                                                @IntRange(from = 1L) int height,
                                                @DrawableRes int drawableRes) {
        // The bitmap is allocated before the drawable is loaded. If VectorDrawableCompat.create
        // returns null, the caller still gets a blank bitmap of the requested size rather than
        // null.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Context context = MainApplication.getAppContext();
        Drawable vectorDrawable = VectorDrawableCompat.create(context.getResources(), drawableRes, null);
        if (vectorDrawable != null) {
            // The bounds match the canvas, so the vector is stretched to fill width x height; for
            // example, a 24x24 icon drawn into 96x96 is scaled four times in each direction.
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 通过vector 生成图片
     *
     * @param context 上下文环境
     * @return 位图
     */
    public static Bitmap loadVectorBitmap(Context context, int drawableRes) {
        // Unlike createBitmapFromVector, this returns null when the drawable cannot be created.
        // The size comes from the drawable's intrinsic pixel size, so a 24dp vector on a 3x
        // density screen gives a 72x72 bitmap.
        Bitmap result = null;
        Drawable vectorDrawable = VectorDrawableCompat.create(context.getResources(), drawableRes, null);
        if (vectorDrawable != null) {
            int width = vectorDrawable.getIntrinsicWidth();
            int height = vectorDrawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, width, height);
            vectorDrawable.draw(canvas);
            result = bitmap;
        }

        return result;
    }

}
