/*
 * Static helpers for turning drawables and vector resources into bitmaps, reshaping bitmaps
 * (scale, tint, gray, circular crop), converting dp and sp to pixels, reading screen and
 * navigation bar sizes, mixing colors and setting system UI flags. The vector loaders inflate a
 * VectorDrawableCompat and pass it to the drawable converters. Those converters either return the
 * bitmap a BitmapDrawable already holds or draw the drawable onto a new canvas of its intrinsic or
 * requested size. Methods without a Context parameter read resources through
 * MainApplication.getAppContext(), so that context must be available. Two static fields cache the
 * real screen height and the navigation bar height, with -1 meaning not yet computed.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v4.graphics.drawable.DrawableCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class BitmapUtils {

    /**
     * Real display height in pixels, filled by getRealScreenHeight; -1 means not yet read, and it
     * stays -1 if the reflective call fails, so later calls try again.
     */
    private static int realScreenHeight = -1;

    /**
     *  Converts Drawable to a Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The config follows opacity: a drawable that is not PixelFormat.OPAQUE gets ARGB_8888 so
        // its transparency survives, while an opaque one gets RGB_565 at 2 bytes per pixel instead
        // of 4.
        return drawableToBitmap(drawable, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
    }

    /**
     *  Converts Drawable to a Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Bitmap.Config bitmapConfig) {
        // A BitmapDrawable that already holds a bitmap returns that bitmap itself, so bitmapConfig
        // is ignored on this path and nothing is drawn.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if( bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // The switch has only a default branch, so every config takes the same draw path.
        switch( bitmapConfig ) {
            default:
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                // Intrinsic sizes of 0 or below become 1, since Bitmap.createBitmap rejects
                // non-positive sizes; a drawable reporting -1 for both ends up as a 1x1 bitmap.
                bitmap = Bitmap.createBitmap( (width<=0) ? 1 : width, (height<=0) ? 1 : height, bitmapConfig);
                Canvas canvas = new Canvas(bitmap);
                // Bounds come from the canvas so they match the clamped size; the drawable keeps
                // these bounds after the method returns.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                break;
        }
        return bitmap;
    }

    /**
     *  Converts Drawable to a Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Same opacity rule as the one-argument overload, but the drawable is drawn at the
        // requested size instead of its intrinsic one.
        return drawableToBitmapSized(drawable, width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
    }

    /**
     *  Converts Drawable to a Bitmap
     */
    public static Bitmap drawableToBitmapSized(Drawable drawable, int width, int height, Bitmap.Config bitmapConfig) {
        //Handle the Drawable with 0 or negative bounds.
        Bitmap bitmap;
        switch( bitmapConfig ) {
            default:
                // Unlike drawableToBitmap, no BitmapDrawable shortcut is taken: the drawable is
                // always drawn, stretched to width x height, e.g. a 24x24 icon asked for at 48x48
                // fills all 48x48 pixels.
                bitmap = Bitmap.createBitmap( (width <= 0) ? 1 : width, (height <= 0) ? 1 : height, bitmapConfig);
                Canvas canvas = new Canvas(bitmap);
                // The bounds use the same clamping as the bitmap so the drawable covers it
                // exactly; the caller's drawable keeps these bounds afterwards.
                drawable.setBounds(0, 0, (width <= 0) ? 1 : width, (height <= 0) ? 1 : height);
                drawable.draw(canvas);
                break;
        }
        return bitmap;
    }

    /**
     * Converts a vector drawable resource to a Bitmap
     */
    public static Bitmap vectorToBitmap(Context context, int resId) {
        // The vector is inflated with no theme; when create yields null this method returns null
        // instead of a bitmap.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), resId, null);
        if( drawable != null ) {
            // Always ARGB_8888 here, so the vector's transparent areas stay transparent.
            return drawableToBitmap(drawable, Bitmap.Config.ARGB_8888);
        }
        return null;
    }

    /**
     * Converts a vector drawable resource to a Bitmap
     */
    public static Bitmap vectorToBitmap(Context context, int resId, Bitmap.Config bitmapConfig) {
        // The caller's config goes through drawableToBitmap straight to Bitmap.createBitmap.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), resId, null);
        if( drawable != null ) {
            return drawableToBitmap(drawable, bitmapConfig);
        }
        return null;
    }

    /**
     * Converts a vector drawable resource to a Bitmap
     */
    public static Bitmap vectorToBitmapSized(Context context, int resId, int width, int height) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), resId, null);
        if( drawable != null ) {
            // Drawn at the requested size through drawableToBitmapSized, where sizes of 0 or below
            // become 1.
            return drawableToBitmapSized(drawable, width, height, Bitmap.Config.ARGB_8888);
        }
        return null;
    }

    /**
     * Converts a vector drawable resource to a Bitmap
     */
    public static Bitmap vectorToBitmap2(Context context, int resId) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), resId, null);
        if( drawable != null ) {
            // drawableToBitmap2 gives the same result as drawableToBitmap, minus the single-branch
            // switch.
            return drawableToBitmap2(drawable, Bitmap.Config.ARGB_8888);
        }
        return null;
    }

    /**
     * Converts a vector drawable resource to a Bitmap
     */
    public static Bitmap vectorToBitmapSized2(Context context, int resId, int width, int height) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), resId, null);
        if( drawable != null ) {
            return drawableToBitmapSized2(drawable, width, height, Bitmap.Config.ARGB_8888);
        }
        return null;
    }

    /**
     *  Converts Drawable to a Bitmap
     */
    public static Bitmap drawableToBitmap2(Drawable drawable, Bitmap.Config bitmapConfig) {
        // Same shortcut as drawableToBitmap: an existing backing bitmap is returned as is.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if( bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap( (width<=0) ? 1 : width, (height<=0) ? 1 : height, bitmapConfig );
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     *  Converts Drawable to a Bitmap
     */
    public static Bitmap drawableToBitmapSized2(Drawable drawable, int width, int height, Bitmap.Config bitmapConfig) {
        //Handle the Drawable with 0 or negative bounds.
        Bitmap bitmap = Bitmap.createBitmap( (width <= 0) ? 1 : width, (height <= 0) ? 1 : height, bitmapConfig);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, otherwise the drawable paints into whatever bounds it
        // had before, which may be empty.
        drawable.setBounds(0, 0, (width <= 0) ? 1 : width, (height <= 0) ? 1 : height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     *  Converts Drawable to a Bitmap
     */
    @Deprecated
    public static Bitmap drawableToBitmapLegacy(Drawable drawable) {
        // Delegates unchanged to drawableToBitmap(Drawable), so the config again follows the
        // drawable's opacity.
        return drawableToBitmap(drawable);
    }

    /**
     *  Converts Drawable to a Bitmap
     */
    @Deprecated
    public static Bitmap drawableToBitmapLegacy(Drawable drawable, int width, int height) {
        return drawableToBitmap(drawable, width, height);
    }

    /**
     *  Converts Drawable to a Bitmap
     */
    @Deprecated
    public static Bitmap drawableToBitmapLegacy(Drawable drawable, int width, int height, Bitmap.Config bitmapConfig) {
        // Passes the explicit config through to drawableToBitmapSized.
        return drawableToBitmapSized(drawable, width, height, bitmapConfig);
    }

    /**
     *  This method tints the drawable
     *
     *  @param drawable Drawable instance to be tinted
     *  @param tint Color to be used as tint
     *  @return Tinted drawable
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint){
        // DrawableCompat.wrap may return a different object than the one passed in, so callers
        // must use the returned drawable; the tint list is set on that wrapper.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, tint);
        return drawable;
    }

    /**
     * Resizes with a scale matrix, e.g. 200x100 to 100x100 gives factors 0.5 and 1.0; the final
     * true turns on filtering for smoother scaled pixels.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
    }

    /**
     * Tinting and create a new bitmap
     */
    public static Bitmap tintBitmap(Bitmap sourceBitmap, int color) {
        // The copy keeps the source's size and config and starts fully transparent.
        Bitmap bmp = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        // SRC_IN with a solid color replaces each pixel's color with the tint while keeping the
        // source's alpha, so an icon keeps its shape and only changes color, and transparent
        // pixels stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return bmp;
    }

    /**
     * A gray copy of the bitmap, drawn through the shared zero-saturation filter.
     */
    public static Bitmap grayscale(Bitmap sourceBitmap) {
        // The output is ARGB_8888 whatever the source config, so alpha is kept even for an RGB_565
        // source.
        Bitmap bmp = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(GrayscaleFilters.GRAYSCALE_FILTER);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return bmp;
    }

    /**
     * A gray copy of the drawable, as a bitmap drawable of the given resources.
     */
    public static Drawable grayscale(Resources resources, Drawable drawable) {
        // Forces ARGB_8888 when the drawable has to be drawn; for a BitmapDrawable its own bitmap
        // is only read and the gray result is a new bitmap, so the original drawable is left
        // unchanged.
        return new BitmapDrawable(resources, grayscale(drawableToBitmap(drawable, Bitmap.Config.ARGB_8888)));
    }

    /**
     * 　　* 生成圆角图片
     * 　　* @param bitmap 未加圆角的位图
     * 　　* @return 圆角图片
     * 　　
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // Integer division happens before the float conversion, e.g. 101x80 gives 80/2 = 40. A
        // corner radius of half the shorter side makes a square bitmap a circle and a non-square
        // one a capsule with rounded ends.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);

        // The paint still has its default opaque color here; only the shape's alpha matters to the
        // SRC_IN step, not its color.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        
        // Keep only the bitmap pixels that fall inside the drawn shape
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


        // Source and destination rects both cover the whole bitmap, so nothing is scaled and
        // pixels line up one-to-one with the mask.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * convert dip to px.
     *
     * @param dipValue the dip value.
     * @return the px value.
     */
    public static float dipToPxFloat(float dipValue) {
        // Uses the application context's density, e.g. 16dp at density 3.0 gives 48.0px.
        final float scale = MainApplication.getAppContext().getResources().getDisplayMetrics().density;
        return dipValue * scale;
    }

    /**
     * convert dip to px.
     *
     * @param dipValue the dip value.
     * @return the px value.
     */
    public static int dipToPx(int dipValue) {
        // Math.round rounds halves up, e.g. 3dp at density 1.5 is 4.5px and returns 5.
        return Math.round(dipToPxFloat(dipValue));
    }

    /**
     * convert dip to px.
     *
     * @param dipValue the dip value.
     * @return the px value.
     */
    public static float dipToPxFloat(Context context, float dipValue) {
        // Same as the no-context version but reads the density from the given context's resources.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale;
    }

    /**
     * convert dip to px.
     *
     * @param dipValue the dip value.
     * @return the px value.
     */
    public static int dipToPx(Context context, int dipValue) {
        return Math.round(dipToPxFloat(context, dipValue));
    }

    public static DisplayMetrics getDisplayMetrics() {
        return MainApplication.getAppContext().getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return MainApplication.getAppContext().getResources().getDisplayMetrics().density;

    }

    /**
     * Get screen width
     */
    public static int getScreenWidth(){
        // Width in pixels from the application resources' display metrics.
        return MainApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * Get screen width
     */
    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Get screen height
     */
    public static int getScreenHeight(){
        // heightPixels from resource metrics can leave out system decorations such as the
        // navigation bar; getRealScreenHeight reads the full height instead.
        return MainApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Get real screen height including system decorations
     */
    public static int getRealScreenHeight() {
        // Computed once and cached
        if ( realScreenHeight < 0 ) {
            Display display = ((WindowManager)MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            try {
                // Display.getRealMetrics is looked up and called by reflection, and any failure
                // lands in the catch below.
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
                // Only a successful call fills the cache; after an exception realScreenHeight
                // stays -1, this call returns -1 and the next call tries again.
                realScreenHeight = dm.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return realScreenHeight;
    }

    /**
     * Navigation bar height in pixels, filled by getNavigationBarHeight; -1 means not yet
     * computed.
     */
    private static int navigationBarHeight = -1;
    @SuppressLint("NewApi")
    public static boolean hasPermanentMenuKey() {
        // flag1 holds the back-key check and flag2 the menu-key check; both start false so a
        // failed check counts as no key.
        boolean flag1 = false;
        boolean flag2 = false;
        // Each check has its own try, so a NoSuchMethodError from one does not skip the other.
        try {
            ViewConfiguration vc = ViewConfiguration.get(MainApplication.getAppContext());
            flag2 = vc.hasPermanentMenuKey();
        } catch (NoSuchMethodError noSuchMethodError) {
            noSuchMethodError.printStackTrace();
        }

        try {
            flag1 = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        } catch (NoSuchMethodError noSuchMethodError) {
            noSuchMethodError.printStackTrace();
        }
        // True when either check finds a hardware key, e.g. a device with a hardware back key but
        // no menu key still returns true.
        return (flag2 || flag1);

    }

    public static int getNavigationBarHeight() {
        // The result is cached after the first call. It is 0 when hasPermanentMenuKey is true,
        // otherwise the system navigation_bar_height dimension in pixels.
        if( navigationBarHeight < 0 ) {
            if ( hasPermanentMenuKey() ) {
                navigationBarHeight = 0;
            } else {
                // The dimension is looked up by name in the platform's android package, then read
                // in pixels from the application resources.
                int resourceId = MainApplication.getAppContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                navigationBarHeight = MainApplication.getAppContext().getResources().getDimensionPixelSize(resourceId);
            }
        }
        return navigationBarHeight;
    }

    public static int measureTextWidth(Paint textPaint, String text) {
        int totalWidth =0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            textPaint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                // Each character's width is rounded up before summing, so the total can exceed the
                // measured text width, e.g. widths 3.2 and 4.1 give 4 + 5 = 9 rather than 7.3;
                // null or empty text gives 0.
                totalWidth += (int) Math.ceil(widths[j]);
            }
        }
        return totalWidth;
    }

    public static int getColor(int id) {
        return MainApplication.getAppContext().getResources().getColor(id);
    }

    public static float getDimension(int id) {
        return MainApplication.getAppContext().getResources().getDimension(id);
    }

    public static float getFraction(int id) {
        // Base and parent base are both 1, so the fraction comes back as written, e.g. 50% or 50%p
        // both give 0.5.
        return MainApplication.getAppContext().getResources().getFraction(id, 1, 1);
    }

    public static String getString(int id) {
        return MainApplication.getAppContext().getResources().getString(id);
    }



    public static int spToPx(float spValue) {
        // scaledDensity includes the user's font size setting, e.g. density 2.0 with font scale
        // 1.15 gives 2.3, so 14sp becomes round(32.2) = 32px.
        final float density = MainApplication.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return Math.round(spValue * density);
    }

    /**
     * Interpolates each ARGB channel separately and linearly; fraction is expected within 0 to 1,
     * since outside it a channel can leave 0 to 255 and its bits then spill into the neighbouring
     * channel after shifting.
     */
    public static int interpolateColor(float fraction, int startValue, int endValue) {

        // Shifting then masking with 0xff pulls out each 8-bit channel; the mask also drops the
        // sign bits that the arithmetic shift copies when alpha is 128 or more.
        final int startA = (startValue >> 24) & 0xff;
        final int startR = (startValue >> 16) & 0xff;
        final int startG = (startValue >> 8) & 0xff;
        final int startB = startValue & 0xff;

        final int endA = (endValue >> 24) & 0xff;
        final int endR = (endValue >> 16) & 0xff;
        final int endG = (endValue >> 8) & 0xff;
        final int endB = endValue & 0xff;

        // Each step truncates toward zero through the int cast, e.g. fraction 0.5 from 0xFF000000
        // to 0xFFFFFFFF keeps alpha at 255 and gives 0 + (int)127.5 = 127 per color channel, so
        // 0xFF7F7F7F.
        return (startA + (int) (fraction * (endA - startA))) << 24
                | (startR + (int) (fraction * (endR - startR))) << 16
                | (startG + (int) (fraction * (endG - startG))) << 8
                | (startB + (int) (fraction * (endB - startB)));
    }

    // currentFgColor is the base color
    // bgColor is the background color
    public static int blendColors(int currentFgColor, int bgColor) {
        // Alphas become fractions from 0 to 1; the formulas below composite bgColor over
        // currentFgColor with the source-over rule.
        float currentFgAlphaFrac = Color.alpha(currentFgColor) / 255f;
        float bgAlphaFrac = Color.alpha(bgColor) / 255f;
        int currentFgRComp = Color.red(currentFgColor);
        int bgRComp = Color.red(bgColor);
        int currentFgGComp = Color.green(currentFgColor);
        int bgGComp = Color.green(bgColor);
        int currentFgBComp = Color.blue(currentFgColor);
        int bgBComp = Color.blue(bgColor);

        // Combined alpha, e.g. an opaque base under a layer of alpha 128 gives about 0.502 + 0.498
        // * 1 = 1.0, so 255.
        float newOutAlpha = bgAlphaFrac + (1 - bgAlphaFrac) * currentFgAlphaFrac;
        int newOutAlphaComp = Math.round(newOutAlpha * 255f);
        // Each channel is the alpha-weighted sum divided by the combined alpha; opaque red under
        // black at alpha 128 gives red of about 255 * 0.498 = 127. When both alphas are 0 the
        // division is 0 / 0, the float is NaN, the int cast gives 0, and the result is transparent
        // black.
        int newOutRComp = (int) ((bgRComp * bgAlphaFrac + currentFgRComp * ((1 - bgAlphaFrac) * currentFgAlphaFrac)) / newOutAlpha);
        int newOutGComp = (int) ((bgGComp * bgAlphaFrac + (1 - bgAlphaFrac) * currentFgAlphaFrac * currentFgGComp) / newOutAlpha);
        int newOutBComp = (int) ((bgBComp * bgAlphaFrac + currentFgAlphaFrac * (1 - bgAlphaFrac) * currentFgBComp) / newOutAlpha);
        return Color.argb(newOutAlphaComp, newOutRComp, newOutGComp, newOutBComp);
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so each branch also clears any flag it
     * does not list.
     */
    public static void setStatusBarStyle(boolean darkFont, Window window) {
        if (darkFont) {
            // Keeping only LAYOUT_STABLE brings back both the status bar and the navigation bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // Hides the status bar and the navigation bar; IMMERSIVE keeps them hidden through
            // touches until the user swipes from an edge, and LOW_PROFILE dims any system UI that
            // is shown.
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_IMMERSIVE;

            window.getDecorView().setSystemUiVisibility(visibility);
        }
    }

    public static void setStatusBarMode(boolean darkFont, Window window) {
        if (darkFont) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // Without FULLSCREEN and IMMERSIVE the status bar stays visible with content laid out
            // behind it, and the hidden navigation bar comes back on the next touch.
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            window.getDecorView().setSystemUiVisibility(visibility);
        }
    }

    /**
     * check whether the device has a navigation bar
     */
    public static boolean hasNavigationBar() {
        // The platform's config_showNavigationBar resource gives the first answer; an id of 0
        // means it was not found and false stays.
        boolean hasNavigationBar = false;
        Resources rs = MainApplication.getAppContext().getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // android.os.SystemProperties is reached by reflection; the class is passed as the
            // receiver, which a static method ignores.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // A qemu.hw.mainkeys value of "1" forces no navigation bar and "0" forces one; any
            // other value, or a reflection failure, keeps the resource answer.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;

    }

    public static int bytesPerPixel(Bitmap.Config config) {
        // Starts at 4, which is also the result for a null config and for any config the switch
        // does not list.
        int bytesPerPixel = 4;
        if (config != null) {
            switch (config) {
                case ALPHA_8:
                    bytesPerPixel = 1;
                    break;
                case RGB_565:
                case ARGB_4444:
                    // RGB_565 and ARGB_4444 both pack a pixel into 16 bits.
                    bytesPerPixel = 2;
                    break;
                case ARGB_8888:
                    bytesPerPixel = 4;
                    break;
            }
        }
        return bytesPerPixel;
    }


}
