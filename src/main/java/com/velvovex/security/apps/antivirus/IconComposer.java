package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * Draws up to four app icons in a two-by-two grid on a rounded tile, as a folder icon.
 */
public final class IconComposer {
    private static final int ICON_SIZE_DP = 48;

    private IconComposer() {
    }

    /**
     * Null when no icon is given.
     */
    public static Bitmap compose(Context context, List<Bitmap> icons) {
        if (icons == null || icons.isEmpty()) {
            return null;
        }
        int size = (int) (ICON_SIZE_DP * context.getResources().getDisplayMetrics().density);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
        float corner = size / 6f;
        canvas.drawRoundRect(new RectF(0, 0, size, size), corner, corner, paint);

        int padding = size / 10;
        int cell = (size - 3 * padding) / 2;
        for (int i = 0; i < Math.min(4, icons.size()); i++) {
            Bitmap icon = icons.get(i);
            int left = padding + (i % 2) * (cell + padding);
            int top = padding + (i / 2) * (cell + padding);
            canvas.drawBitmap(icon, null, new Rect(left, top, left + cell, top + cell), paint);
        }
        return result;
    }
}
