/*
 * Keeps one shared ThemeCache filled with lock-screen resources read from an external theme
 * package, or reset to the built-in look. The constructor registers a settings observer on the
 * saved theme package name, so every change of that name re-runs applyTheme. start() applies the
 * current theme once and then watches the lock-style URI, and stop() clears the cache and
 * unregisters that second observer. applyTheme loads the shared background and colors, and
 * applyLockStyle then loads either gesture or number-pad assets for the current lock style. The
 * loaders look up resources by name with getIdentifier in the theme package and catch failures,
 * returning a partial list, null or a fallback value.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppLockThemeManager {
    private static final String TAG = "AppLockThemeManager";
    /**
     * Registered in the constructor against the theme package name key; stop() unregisters only
     * lockStyleObserver, not this one.
     */
    private ContentObserver prefObserver;
    /**
     * Set only by start(), so it stays null until then, which is why stop() checks it before
     * unregistering.
     */
    private ContentObserver lockStyleObserver;
    /**
     * volatile so that the double-checked locking in getInstance sees a fully constructed object
     * when another thread built it.
     */
    private static volatile AppLockThemeManager instance;
    /**
     * The single cache that every loader writes into through setters; it is reset or cleared in
     * place rather than replaced, so callers holding the object from getThemeInfo() see later
     * updates.
     */
    private ThemeCache themeInfo;

    /**
     * Constructing the instance, through init or getInstance, already registers the settings
     * observer, so theme-name changes are handled even before start() runs.
     */
    private AppLockThemeManager() {
        Logger2.debug(TAG, "AppLockThemeManager()");
        themeInfo = new ThemeCache();
        // A Handler created with no arguments binds to the calling thread's Looper, so onChange is
        // delivered on that thread, and construction on a thread without a Looper throws.
        prefObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Logger2.debug(TAG, "observer onChange() ");
                // Reads the saved preference again rather than the cached name, so the stored
                // setting decides which theme is applied.
                applyTheme(AppLockThemeUtil.getThemePackage());
            }
        };
        SettingsManager.registerObserver(prefObserver, AppLockThemeUtil.PREFS_NAME, AppLockThemeUtil.PREF_KEY_PACKAGE_NAME);

    }

    /**
     * Replaces any existing instance without locking, and each new instance registers its own
     * settings observer.
     */
    public static void init() {
        instance = new AppLockThemeManager();
    }

    /**
     * The first check skips the lock once an instance exists; the second check inside the lock
     * stops two racing threads from both constructing one.
     */
    public static AppLockThemeManager getInstance() {
        if (instance == null) {
            synchronized (AppLockThemeManager.class) {
                if (instance == null) {
                    instance = new AppLockThemeManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        Logger2.debug(TAG, "appLockThemePackageName IS " + themeInfo.getPackageName());
        // A cached theme that is no longer installed falls back to the app's own package name,
        // which applyTheme handles by resetting the cache instead of loading external resources.
        if (AppLockThemeUtil.isThemeInstalled(themeInfo.getPackageName())) {
            applyTheme(themeInfo.getPackageName());
        } else {
            applyTheme("com.velvovex.security.apps.antivirus");
        }

        //监听锁应用锁屏界面样式变化
        lockStyleObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Logger2.debug("ZC_THEME_manager", "lockStyleChangedContentObserver onChange() ");
                onThemeResourceChanged();
            }
        };
        // Passing true for notifyForDescendants also delivers changes on paths below the
        // lock-style URI; each call to start() creates a new observer and assigns it to the field.
        MainApplication.getAppContext().getContentResolver()
                .registerContentObserver(AppLockProvider.getLockStyleChangedUri(), true, lockStyleObserver);
    }

    /**
     * Clears cached resources, but the cache object itself stays, so getThemeInfo() keeps
     * returning the same instance after stop().
     */
    public void stop() {
        if (themeInfo != null) {
            themeInfo.clearAll();
        }
        if (lockStyleObserver != null) {
            MainApplication.getAppContext().getContentResolver()
                    .unregisterContentObserver(lockStyleObserver);
        }
    }

    /**
     * Recreates the cache lazily if it is null; within this class the field is set in the
     * constructor and is not set to null anywhere.
     */
    public ThemeCache getThemeInfo() {
        if (null == themeInfo) {
            themeInfo = new ThemeCache();
        }
        return themeInfo;
    }


    /**
     * Handles a lock-style switch without re-reading the theme package: it posts the change event,
     * then resets for the built-in theme or reloads only the style-specific assets.
     */
    private void onThemeResourceChanged() {
        EventBus.post(AppLockThemeUtil.THEME_RESOURCE_CHANGED_ACTION);
        if (TextUtils.equals("com.velvovex.security.apps.antivirus", themeInfo.getPackageName())) {
            themeInfo.reset();
        } else {
            // Reuses the package context that applyTheme stored in the cache; the background and
            // the name colors are not reloaded here.
            applyLockStyle(AppLockProvider.getLockStyle(), themeInfo.getContext().getResources(), themeInfo.getPackageName());
        }
    }

    /**
     * Order matters: record the package name, post the change event, then reset (built-in theme,
     * no password set, or no locked apps) or create the theme package context and load the shared
     * resources before the style-specific ones.
     */
    private void applyTheme(String themePackageName) {
        Logger2.debug(TAG, "updateAppLockTheme() ");
        // The name is stored before loading, so it changes even when loading is skipped or throws,
        // and the cached name reflects the request rather than what was loaded.
        themeInfo.setPackageName(themePackageName);
        // Posted before any of the resources below are loaded.
        EventBus.post(AppLockThemeUtil.THEME_RESOURCE_CHANGED_ACTION);
        if (TextUtils.equals("com.velvovex.security.apps.antivirus", themePackageName)) {
            // The built-in theme needs no external package context; the cache is simply reset.
            themeInfo.reset();
        } else {
            // External theme assets are loaded only when a lock password exists and at least one
            // app is locked.
            if (AppLockProvider.isPasswordAlreadySet() && AppLockProvider.getAllLockedAppCount() > 0) {
                try {
                    Logger2.debug(TAG, "updateAppLockTheme() START theme update");
                    // CONTEXT_IGNORE_SECURITY lets this context load another package's resources.
                    // If the package is absent, NameNotFoundException is caught below, and the
                    // resources cached from the previous theme stay in place under the new name.
                    Context packageContext = MainApplication.getAppContext().createPackageContext(themePackageName,
                            Context.CONTEXT_IGNORE_SECURITY);
                    Resources themeResource = packageContext.getResources();
                    Logger2.debug(TAG, "updateAppLockTheme() get the resources");
                    //通用
                    themeInfo.setContext(packageContext);
                    AppLockThemeUtil.getThemeId(themeInfo.getPackageName());
                    themeInfo.setBackgroundPort(loadBackground(themeResource, themePackageName));
                    // The landscape background is set to null on every load; only the portrait
                    // image is decoded.
                    themeInfo.setBackgroundLand(null);
                    themeInfo.setColorTint(loadLockedNameTopColor(themeResource, themePackageName));
                    themeInfo.setColorDivider(loadLockedNameMiddleColor(themeResource, themePackageName));
                    //根据当前状态更新主题
                    applyLockStyle(AppLockProvider.getLockStyle(), themeResource, themePackageName);
                    Logger2.debug(TAG, "updateAppLockTheme() START theme update finish");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Logger2.debug("ZC_THEME_manager", "updateAppLockTheme() lock app not true");
                themeInfo.reset();
            }
        }
    }

    /**
     * Style 101 calls clearDrawables and then loads the gesture assets, which are bitmaps; style
     * 102 calls clearBitmaps and then loads the number-pad assets, which are drawables; any other
     * value leaves the cache as it is.
     */
    private void applyLockStyle(int style, Resources resources, String localPkg) {
        switch (style) {
            case 101:
                themeInfo.clearDrawables();
                loadGestureStyle(resources, localPkg);
                break;
            case 102:
                themeInfo.clearBitmaps();
                loadNumberStyle(resources, localPkg);
                break;
            default:
                break;
        }
    }

    /**
     * Fills three nine-entry bitmap lists (normal, connecting and wrong dots) and the confirm dot,
     * then three line colors; setColorText receives the pixel width from loadLineWidth.
     */
    private void loadGestureStyle(Resources resources, String localPkg) {
        themeInfo.setThumbnails(loadNormalDots(resources, localPkg));
        themeInfo.setFrames(loadConnectingDots(resources, localPkg));
        themeInfo.setIconBitmaps(loadWrongDots(resources, localPkg));
        themeInfo.setImage(loadPasswordConfirmDot(resources, localPkg));

        themeInfo.setColorPrimary(loadConnectingLineColor(resources, localPkg));
        themeInfo.setColorSecondary(loadPasswordConfirmLineColor(resources, localPkg));
        themeInfo.setColorAccent(loadWrongLineColor(resources, localPkg));
        themeInfo.setColorText(loadLineWidth(resources, localPkg));
    }

    /**
     * Loads two lists of drawables for digits 1 to 9, then single drawables for the four
     * input-area states, the delete key and digit 0; a missing resource arrives as null or as a
     * shorter list.
     */
    private void loadNumberStyle(Resources resources, String localPkg) {
        themeInfo.setIconDrawables(loadNormalNumbers(resources, localPkg));
        themeInfo.setTileDrawables(loadClickingNumbers(resources, localPkg));

        themeInfo.setToolbar(loadInputAreaNormal(resources, localPkg));
        themeInfo.setNavigationIcon(loadInputAreaInputting(resources, localPkg));
        themeInfo.setCover(loadInputAreaPasswordWrong(resources, localPkg));
        themeInfo.setIcon(loadInputAreaPasswordConfirm(resources, localPkg));

        themeInfo.setButton(loadDeleteNormal(resources, localPkg));
        themeInfo.setPlaceholder(loadDeleteClicking(resources, localPkg));
        themeInfo.setBorder(loadNumberZeroNormal(resources, localPkg));
        themeInfo.setFrame(loadNumberZeroClicking(resources, localPkg));
    }

    /**
     * Decodes twice: first with inJustDecodeBounds to read only the image size, then with a
     * power-of-two inSampleSize from calculateInSampleSize, so a large image is shrunk toward the
     * screen size while decoding; this method has no try/catch of its own.
     */
    private Drawable loadBackground(Resources resources, String localPkg) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resources.getIdentifier("theme_background_port", "drawable", localPkg), options);
        options.inSampleSize = AppLockThemeUtil.calculateInSampleSize(options, BitmapUtils.getScreenWidth(), BitmapUtils.getScreenHeight());
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resources.getIdentifier("theme_background_port", "drawable", localPkg), options);
        // This constructor takes no Resources, so the drawable is not given the display's density.
        return new BitmapDrawable(bitmap);
    }

    /**
     * gesture dots - 1. normal
     */
    public List<Bitmap> loadNormalDots(Resources resources, String localPkg) {
        // Names are built from the index, e.g. i = 3 gives gesture_dot_3_normal. A missing name
        // makes getIdentifier return 0, getDrawable(0) throws, and the catch ends the loop, so the
        // list keeps only the dots loaded before the failure.
        List<Bitmap> thumbnails = new ArrayList<>();
        try {
            for (int i = 1; i <= 9; i++) {
                Drawable iconDrawable = resources.getDrawable(resources.getIdentifier("gesture_dot_" + i + "_normal",
                        "drawable", localPkg));
                Bitmap iconBitmap = BitmapUtils.drawableToBitmap(iconDrawable);
                thumbnails.add(iconBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbnails;
    }

    /**
     * gesture dots - 2. connecting
     */
    public List<Bitmap> loadConnectingDots(Resources resources, String localPkg) {
        // Same nine-step pattern with the _connecting suffix; a failure truncates the list rather
        // than leaving gaps in it.
        List<Bitmap> frames = new ArrayList<>();
        try {
            for (int i = 1; i <= 9; i++) {
                Drawable iconDrawable = resources.getDrawable(resources.getIdentifier("gesture_dot_" + i +
                        "_connecting", "drawable", localPkg));
                Bitmap iconBitmap = BitmapUtils.drawableToBitmap(iconDrawable);
                frames.add(iconBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frames;
    }

    /**
     * gesture dots - 2. confirm password
     */
    public Bitmap loadPasswordConfirmDot(Resources resources, String localPkg) {
        // Stays null when the resource is missing or cannot be converted.
        Bitmap image = null;
        try {
            Drawable iconDrawable = resources.getDrawable(resources.getIdentifier("gesture_dot_password_confirm",
                    "drawable", localPkg));
            image = BitmapUtils.drawableToBitmap(iconDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * gesture dots - 3. wrong
     */
    public List<Bitmap> loadWrongDots(Resources resources, String localPkg) {
        // Same nine-step pattern with the _password_wrong suffix; applyTheme stores the result
        // with setIconBitmaps.
        List<Bitmap> iconBitmaps = new ArrayList<>();
        try {
            for (int i = 1; i <= 9; i++) {
                Drawable iconDrawable = resources.getDrawable(resources.getIdentifier("gesture_dot_" + i +
                        "_password_wrong", "drawable", localPkg));
                Bitmap iconBitmap = BitmapUtils.drawableToBitmap(iconDrawable);
                iconBitmaps.add(iconBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconBitmaps;
    }


    /**
     * gesture colors
     */
    //line color - 1 connecting
    public int loadConnectingLineColor(Resources resources, String localPkg) {
        // A missing color makes getColor(0) throw, so the catch substitutes a color from the app's
        // own resources instead of returning 0, which would be fully transparent.
        int gestureLineColor = 0;
        try {
            gestureLineColor = resources.getColor(resources.getIdentifier("gesture_line_color_connecting",
                    "color", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
            gestureLineColor = MainApplication.getAppContext().getResources().getColor(R.color.ai);
        }
        return gestureLineColor;
    }

    //line color - 2 confirm password
    public int loadPasswordConfirmLineColor(Resources resources, String localPkg) {
        // Uses the same app color fallback as the connecting line.
        int gestureConfirmColor = 0;
        try {
            gestureConfirmColor = resources.getColor(resources.getIdentifier("gesture_line_color_password_confirm",
                    "color", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
            gestureConfirmColor = MainApplication.getAppContext().getResources().getColor(R.color.ai);
        }
        return gestureConfirmColor;
    }

    //line color - 3 wrong
    public int loadWrongLineColor(Resources resources, String localPkg) {
        // Falls back to a different app color from the one used by the connecting and confirm
        // lines.
        int gesturePasswordWrongColor = 0;
        try {
            gesturePasswordWrongColor = resources.getColor(resources.getIdentifier("gesture_line_color_password_wrong",
                    "color", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
            gesturePasswordWrongColor = MainApplication.getAppContext().getResources().getColor(R.color.aj);
        }
        return gesturePasswordWrongColor;
    }

    //line width
    public int loadLineWidth(Resources resources, String localPkg) {
        // getDimensionPixelSize converts the dimen to whole pixels, and the fallback converts 2 dp
        // with BitmapUtils.dipToPx, so both branches return pixels.
        int gesturePasswordWrongColor = 0;
        try {
            gesturePasswordWrongColor = resources.getDimensionPixelSize(resources.getIdentifier("gesture_line_width_dp",
                    "dimen", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
            gesturePasswordWrongColor = BitmapUtils.dipToPx(2);
        }
        return gesturePasswordWrongColor;
    }


    /**
     * number colors
     */
    //first top color
    public int loadLockedNameTopColor(Resources resources, String localPkg) {
        // Falls back to an app color resource; applyTheme stores the result with setColorTint.
        int topColor = 0;
        try {
            topColor = resources.getColor(resources.getIdentifier("locked_app_name_top_color",
                    "color", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
            topColor = MainApplication.getAppContext().getResources().getColor(R.color.le);
        }
        return topColor;
    }

    //second middle color
    public int loadLockedNameMiddleColor(Resources resources, String localPkg) {
        // Falls back to opaque white; applyTheme stores the result with setColorDivider.
        int midColor = 0;
        try {
            midColor = resources.getColor(resources.getIdentifier("locked_app_name_middle_color",
                    "color", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
            midColor = Color.WHITE;
        }
        return midColor;
    }

    /**
     * number bitmaps
     */
    //number normal - 1 icon
    public List<Drawable> loadNormalNumbers(Resources resources, String localPkg) {
        // The bound i < 10 covers digits 1 to 9, because digit 0 is loaded by
        // loadNumberZeroNormal. When all nine load, the list index is the digit minus one, e.g.
        // number_5_normal sits at index 4.
        List<Drawable> drawables = new ArrayList<>();
        try {
            for (int i = 1; i < 10; i++) {
                Drawable iconDrawable = resources.getDrawable(resources.getIdentifier("number_" + i + "_normal",
                        "drawable", localPkg));
                drawables.add(iconDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawables;
    }

    //number clicking - 2 background
    public List<Drawable> loadClickingNumbers(Resources resources, String localPkg) {
        // Same digits 1 to 9 with the _clicking suffix, at the same indexes as loadNormalNumbers.
        List<Drawable> drawables = new ArrayList<>();
        try {
            for (int i = 1; i < 10; i++) {
                Drawable iconDrawable = resources.getDrawable(resources.getIdentifier("number_" + i + "_clicking",
                        "drawable", localPkg));
                drawables.add(iconDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawables;
    }

    //button number zero normal
    public Drawable loadNumberZeroNormal(Resources resources, String localPkg) {
        // Returns null when number_0_normal is not in the theme package.
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(resources.getIdentifier("number_0_normal",
                    "drawable", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //button number zero clicking
    public Drawable loadNumberZeroClicking(Resources resources, String localPkg) {
        // Pressed state of digit 0; returns null when the resource is missing.
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(resources.getIdentifier("number_0_clicking",
                    "drawable", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //button number delete normal
    public Drawable loadDeleteNormal(Resources resources, String localPkg) {
        // Delete key in its idle state; returns null when the resource is missing.
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(resources.getIdentifier("number_delete_normal",
                    "drawable", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //button number delete clicking
    public Drawable loadDeleteClicking(Resources resources, String localPkg) {
        // Delete key while pressed; returns null when the resource is missing.
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(resources.getIdentifier("number_delete_clicking",
                    "drawable", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //number inputArea - 1 normal
    public Drawable loadInputAreaNormal(Resources resources, String localPkg) {
        // Returns null when the resource is missing, and applyTheme passes that null on to
        // setToolbar.
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(resources.getIdentifier("number_input_area_normal",
                    "drawable", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //number inputArea - 1 inputting
    public Drawable loadInputAreaInputting(Resources resources, String localPkg) {
        // The resource name is number_input_area_when_inputting, which does not follow the method
        // name pattern.
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(resources.getIdentifier("number_input_area_when_inputting",
                    "drawable", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //number inputArea - 2 password confirm
    public Drawable loadInputAreaPasswordConfirm(Resources resources, String localPkg) {
        // Returns null when the resource is missing; applyTheme stores the result with setIcon.
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(resources.getIdentifier("number_input_area_password_confirm",
                    "drawable", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //number inputArea - 3 password wrong
    public Drawable loadInputAreaPasswordWrong(Resources resources, String localPkg) {
        // Returns null when the resource is missing; applyTheme stores the result with setCover.
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(resources.getIdentifier("number_input_area_password_wrong",
                    "drawable", localPkg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //watermark icon
    public Drawable loadWatermarkIcon(Resources resources, String localPkg) {
        Drawable drawable = null;
        try {
            // These four loaders inflate vector drawables with VectorDrawableCompat, which
            // supports older platforms without native vector drawables; any exception is caught
            // and the method returns null.
            drawable = VectorDrawableCompat.create(resources, resources.getIdentifier("theme_ic_app_watermark",
                    "drawable", localPkg), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //setting icon
    public Drawable loadSettingIcon(Resources resources, String localPkg) {
        Drawable drawable = null;
        try {
            // Same vector pattern for theme_ic_app_lock_setting.
            drawable = VectorDrawableCompat.create(resources, resources.getIdentifier("theme_ic_app_lock_setting",
                    "drawable", localPkg), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //clothes with new
    public Drawable loadClothesWithNewIcon(Resources resources, String localPkg) {
        Drawable drawable = null;
        try {
            // Same vector pattern for theme_clothes_with_new.
            drawable = VectorDrawableCompat.create(resources, resources.getIdentifier("theme_clothes_with_new",
                    "drawable", localPkg), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //clothes without new
    public Drawable loadClothesWithoutNewIcon(Resources resources, String localPkg) {
        Drawable drawable = null;
        try {
            // Same vector pattern for theme_clothes_without_new.
            drawable = VectorDrawableCompat.create(resources, resources.getIdentifier("theme_clothes_without_new",
                    "drawable", localPkg), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

}
