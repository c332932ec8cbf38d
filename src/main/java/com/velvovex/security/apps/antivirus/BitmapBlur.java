package com.velvovex.security.apps.antivirus;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap cheaply: it is shrunk first, then box-blurred.
 */
public class BitmapBlur {

    /**
     * Shrinks the bitmap by scale (10 gives a tenth of each side, at least 1 pixel) and blurs it
     * with a box of the given radius, horizontally then vertically.
     */
    public static Bitmap scaleAndBlur(Bitmap src, int scale, int radius) {
        int width = Math.max(1, src.getWidth() / Math.max(1, scale));
        int height = Math.max(1, src.getHeight() / Math.max(1, scale));
        Bitmap small = Bitmap.createScaledBitmap(src, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        boxBlur(pixels, pass, width, height, radius, 1, width);
        boxBlur(pass, pixels, height, width, radius, width, 1);
        Bitmap out = small.isMutable() && small != src ? small : small.copy(Bitmap.Config.ARGB_8888, true);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    // Averages each pixel with its neighbours along lines of the given length; step moves along a
    // line, lineStep to the next line.
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
