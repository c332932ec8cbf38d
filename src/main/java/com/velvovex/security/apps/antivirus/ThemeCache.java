/*
 * Lazily loads and caches a theme's colors, drawables, bitmap lists and screen-sized backgrounds,
 * reading them from a theme package through a context created for that package. Each getter
 * returns its cached value when one is present. Otherwise it asks ThemeResources to read the value
 * from getContext().getResources() under getPackageName() and stores the result, and setters let
 * callers put values in directly. Several lookups fall back to something else: landscape
 * background to portrait, icon to navigation icon, a missing image to a frame, an out-of-range
 * index to the first item, and logo, title, skin and header to drawables bundled with the app. The
 * clear methods drop cached bitmaps, drawables and backgrounds so that the next getter reloads
 * them, while colors, context and package name stay as they were.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeCache {
    /**
     * Null until setContext is called or getContext succeeds in creating a context for the theme
     * package; a few getters read this field directly instead of calling getContext.
     */
    private Context context;
    private String packageName;
    /**
     * Zero means not loaded yet, so each color getter treats a stored 0 as missing and asks the
     * theme again.
     */
    private int colorPrimary, colorSecondary, colorAccent, colorTint, colorText, colorDivider;
    /**
     * Empty lists mean not loaded; the loaders swap these references for the lists ThemeResources
     * returns.
     */
    private List<Bitmap> thumbnails = new ArrayList<>();
    private List<Bitmap> frames = new ArrayList<>();
    private List<Bitmap> icons = new ArrayList<>();
    private List<Drawable> iconDrawables = new ArrayList<>();
    private List<Drawable> tileDrawables = new ArrayList<>();
    /**
     * A null drawable means not loaded; each getter fills its own field on first use.
     */
    private Drawable toolbar, navigationIcon, cover, icon, button, placeholder, border, frame, backgroundLand, backgroundPort;
    private Bitmap image;

    /**
     * The package is read once at construction, and getPackageName reads it again later if it was
     * empty.
     */
    public ThemeCache() {
        packageName = AppLockThemeUtil.getThemePackage();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * An empty or null name triggers a fresh read from AppLockThemeUtil, so a theme package chosen
     * after construction is still picked up.
     */
    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = AppLockThemeUtil.getThemePackage();
        }
        return packageName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Once a context is cached, setPackageName does not rebuild it; setContext or clearing the
     * field is needed for a new package to take effect here.
     */
    public Context getContext() {
        if (context == null) {
            try {
                // Builds a context for the theme package so its resources can be read. If the
                // package is not installed, the exception is printed, the app's own context is
                // returned, and the next call tries again.
                context = MainApplication.getAppContext().createPackageContext(getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return MainApplication.getAppContext();
            }
        }
        return context;
    }

    public void setBackgroundPort(Drawable backgroundPort) {
        this.backgroundPort = backgroundPort;
    }

    /**
     * Reads the context and packageName fields directly rather than through getContext and
     * getPackageName, so a context must already be set (by setContext or an earlier getContext
     * call) before this runs.
     */
    public Drawable getBackgroundPort() {
        if (backgroundPort != null) {
            return backgroundPort;
        } else {
            // Read the bounds first to pick a sample size that fits the screen
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("theme_background_port", "drawable", packageName), options);
            // The first decode only fills outWidth and outHeight, and the sample size computed
            // from them against the screen size is then used by the real decode below.
            options.inSampleSize = AppLockThemeUtil.calculateInSampleSize(options, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            options.inJustDecodeBounds = false;
            backgroundPort = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("theme_background_port", "drawable", packageName), options));
            return backgroundPort;
        }
    }

    public void setBackgroundLand(Drawable backgroundLand) {
        this.backgroundLand = backgroundLand;
    }

    /**
     * Same two-pass decode as getBackgroundPort, using the landscape resource name.
     */
    public Drawable getBackgroundLand() {
        if (backgroundLand != null) {
            return backgroundLand;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("theme_background_land", "drawable", packageName), options);
            options.inSampleSize = AppLockThemeUtil.calculateInSampleSize(options, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            options.inJustDecodeBounds = false;
            Bitmap background = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("theme_background_land", "drawable", packageName), options);
            // Because backgroundLand stays null in this case, every later call decodes the
            // landscape resource again before falling back to the portrait one.
            if (background == null) {
                // No landscape background in the theme: fall back to the portrait one
                return getBackgroundPort();
            } else {
                backgroundLand = new BitmapDrawable(background);
                return backgroundLand;
            }
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * If the theme has no icon, the field stays null and each call asks ThemeResources again
     * before returning the navigation icon, which may itself be null.
     */
    public Drawable getIcon() {
        if (icon != null) {
            return icon;
        } else {
            icon = ThemeResources.getInstance().getIcon(getContext().getResources(), getPackageName());
            if (icon == null) {
                return getNavigationIcon();
            } else {
                return icon;
            }
        }
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Returns null when the theme has no image; a null result is not remembered, so the next call
     * asks again.
     */
    private Bitmap loadImage() {
        if (image != null) {
            return image;
        } else {
            image = ThemeResources.getInstance().getImage(getContext().getResources(), getPackageName());
            return image;
        }
    }

    /**
     * Without a theme image, the index selects a frame instead: with 3 frames, index 1 returns
     * frames.get(1) and index 5 (5 > 2) returns frames.get(0). An empty frame list makes get(0)
     * throw, and a negative index reaches frames.get and throws as well.
     */
    public Bitmap getImage(int index) {
        if (image != null) {
            return image;
        } else {
            if (loadImage() == null) {
                // loadFrames must run before the frames field is read, because it replaces the
                // field with the loaded list.
                if (index > loadFrames().size() - 1) {
                    return frames.get(0);
                } else {
                    return frames.get(index);
                }
            } else {
                return image;
            }
        }
    }

    /**
     * Copies the elements into the list the field currently holds instead of keeping the caller's
     * list, so later clears do not touch the caller's list.
     */
    public void setThumbnails(List<Bitmap> thumbnails) {
        this.thumbnails.clear();
        this.thumbnails.addAll(thumbnails);
    }

    private List<Bitmap> loadThumbnails() {
        // Unlike the other loaders, this one also checks for null.
        if (thumbnails == null || thumbnails.isEmpty()) {
            thumbnails = ThemeResources.getInstance().getThumbnails(getContext().getResources(), getPackageName());
            return thumbnails;
        } else {
            return thumbnails;
        }
    }

    /**
     * loadThumbnails is called twice, but the second call returns the cached list unless the first
     * load came back empty, in which case both calls reload and get(0) throws. An index past the
     * end returns the first thumbnail: with 2 thumbnails, index 4 gives item 0.
     */
    public Bitmap getThumbnail(int index) {
        if (index > loadThumbnails().size() - 1) {
            return loadThumbnails().get(0);
        } else {
            return loadThumbnails().get(index);
        }
    }

    public void setFrames(List<Bitmap> frames) {
        this.frames.clear();
        this.frames.addAll(frames);
    }

    private List<Bitmap> loadFrames() {
        if (!frames.isEmpty()) {
            return frames;
        } else {
            frames = ThemeResources.getInstance().getFrames(getContext().getResources(), getPackageName());
            return frames;
        }
    }

    /**
     * An index past the end returns the first frame, for example index 3 of a 3-frame list gives
     * frame 0.
     */
    public Bitmap getFrameBitmap(int index) {
        if (index > loadFrames().size() - 1) {
            return loadFrames().get(0);
        } else {
            return loadFrames().get(index);
        }
    }

    public void setIconBitmaps(List<Bitmap> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
    }

    private List<Bitmap> loadIconBitmaps() {
        if (!icons.isEmpty()) {
            return icons;
        } else {
            icons = ThemeResources.getInstance().getIconBitmaps(getContext().getResources(), getPackageName());
            return icons;
        }
    }

    /**
     * loadIconBitmaps runs first so that the icons field holds the loaded list before it is
     * indexed; an out-of-range index returns the first bitmap.
     */
    public Bitmap getIconBitmap(int index) {
        if (index > loadIconBitmaps().size() - 1) {
            return icons.get(0);
        } else {
            return icons.get(index);
        }
    }

    /**
     * Not cached: every call asks ThemeResources again and uses the context and packageName fields
     * directly. When the theme has none, a vector drawable bundled with this app is created from
     * the app's own resources.
     */
    public Drawable getLogoDrawable() {
        Drawable iconDrawable = ThemeResources.getInstance().getLogoDrawable(context.getResources(), packageName);
        if (iconDrawable == null) {
            iconDrawable = VectorDrawableCompat.create(MainApplication.getAppContext().getResources(), R.drawable.gn, null);
        }
        return iconDrawable;
    }

    /**
     * Same pattern as getLogoDrawable: read from the theme on each call, with a bundled vector
     * drawable used when the theme has none.
     */
    public Drawable getTitleDrawable() {
        Drawable titleDrawable = ThemeResources.getInstance().getTitleDrawable(context.getResources(), packageName);
        if (titleDrawable == null) {
            titleDrawable = VectorDrawableCompat.create(MainApplication.getAppContext().getResources(), R.drawable.wf, null);
        }
        return titleDrawable;
    }

    /**
     * Same uncached theme lookup with a bundled fallback drawable.
     */
    public Drawable getSkinDrawable() {
        Drawable skinDrawable = ThemeResources.getInstance().getSkinDrawable(context.getResources(), packageName);
        if (skinDrawable == null) {
            skinDrawable = VectorDrawableCompat.create(MainApplication.getAppContext().getResources(), R.drawable.l8, null);
        }
        return skinDrawable;
    }

    /**
     * Same uncached theme lookup with a bundled fallback drawable.
     */
    public Drawable getHeaderDrawable() {
        Drawable headerDrawable = ThemeResources.getInstance().getHeaderDrawable(context.getResources(), packageName);
        if (headerDrawable == null) {
            headerDrawable = VectorDrawableCompat.create(MainApplication.getAppContext().getResources(), R.drawable.l7, null);
        }
        return headerDrawable;
    }

    /**
     * Setting 0 does not pin a color; it makes the next getColorPrimary call read the color from
     * the theme again.
     */
    public void setColorPrimary(int color) {
        colorPrimary = color;
    }

    /**
     * A theme color that really is 0 (fully transparent) is never cached, so it is fetched again
     * on every call.
     */
    public int getColorPrimary() {
        if (colorPrimary != 0) {
            return colorPrimary;
        } else {
            colorPrimary = ThemeResources.getInstance().getColorPrimary(getContext().getResources(), getPackageName());
            return colorPrimary;
        }
    }

    public void setColorSecondary(int color) {
        colorSecondary = color;
    }

    public int getColorSecondary() {
        if (colorSecondary != 0) {
            return colorSecondary;
        } else {
            colorSecondary = ThemeResources.getInstance().getColorSecondary(getContext().getResources(), getPackageName());
            return colorSecondary;
        }
    }

    public void setColorAccent(int color) {
        colorAccent = color;
    }

    public int getColorAccent() {
        if (colorAccent != 0) {
            return colorAccent;
        } else {
            colorAccent = ThemeResources.getInstance().getColorAccent(getContext().getResources(), getPackageName());
            return colorAccent;
        }
    }

    public void setColorText(int color) {
        colorText = color;
    }

    public int getColorText() {
        if (colorText != 0) {
            return colorText;
        } else {
            colorText = ThemeResources.getInstance().getColorText(getContext().getResources(), getPackageName());
            return colorText;
        }
    }

    public void setColorTint(int color) {
        colorTint = color;
    }

    public int getColorTint() {
        if (colorTint != 0) {
            return colorTint;
        } else {
            colorTint = ThemeResources.getInstance().getColorTint(getContext().getResources(), getPackageName());
            return colorTint;
        }
    }

    public void setColorDivider(int color) {
        colorDivider = color;
    }

    public int getColorDivider() {
        if (colorDivider != 0) {
            return colorDivider;
        } else {
            colorDivider = ThemeResources.getInstance().getColorDivider(getContext().getResources(), getPackageName());
            return colorDivider;
        }
    }

    /**
     * Stores the caller's list itself, unlike the bitmap setters, so clearDrawables later empties
     * that same list. The getter calls isEmpty on it, so the list must not be null.
     */
    public void setIconDrawables(List<Drawable> drawables) {
        iconDrawables = drawables;
    }

    /**
     * An empty cached list counts as not loaded, so a theme with no icon drawables is queried on
     * every call.
     */
    public List<Drawable> getIconDrawables() {
        if (!iconDrawables.isEmpty()) {
            return iconDrawables;
        } else {
            iconDrawables = ThemeResources.getInstance().getIconDrawables(getContext().getResources(), getPackageName());
            return iconDrawables;
        }
    }

    /**
     * Keeps the caller's list by reference, as setIconDrawables does.
     */
    public void setTileDrawables(List<Drawable> drawables) {
        tileDrawables = drawables;
    }

    public List<Drawable> getTileDrawables() {
        if (!tileDrawables.isEmpty()) {
            return tileDrawables;
        } else {
            tileDrawables = ThemeResources.getInstance().getTileDrawables(getContext().getResources(), getPackageName());
            return tileDrawables;
        }
    }

    public void setToolbar(Drawable drawable) {
        toolbar = drawable;
    }

    public Drawable getToolbar() {
        if (toolbar != null) {
            return toolbar;
        } else {
            toolbar = ThemeResources.getInstance().getToolbar(getContext().getResources(), getPackageName());
            return toolbar;
        }
    }

    public void setNavigationIcon(Drawable drawable) {
        navigationIcon = drawable;
    }

    /**
     * Also serves as the fallback for getIcon, so loading it here caches it for both getters.
     */
    public Drawable getNavigationIcon() {
        if (navigationIcon != null) {
            return navigationIcon;
        } else {
            navigationIcon = ThemeResources.getInstance().getNavigationIcon(getContext().getResources(), getPackageName());
            return navigationIcon;
        }
    }

    public void setCover(Drawable drawable) {
        cover = drawable;
    }

    public Drawable getCover() {
        if (cover != null) {
            return cover;
        } else {
            cover = ThemeResources.getInstance().getCover(getContext().getResources(), getPackageName());
            return cover;
        }
    }

    public void setButton(Drawable drawable) {
        button = drawable;
    }

    public Drawable getButton() {
        if (button != null) {
            return button;
        } else {
            button = ThemeResources.getInstance().getButton(getContext().getResources(), getPackageName());
            return button;
        }
    }

    public void setPlaceholder(Drawable drawable) {
        placeholder = drawable;
    }

    public Drawable getPlaceholder() {
        if (placeholder != null) {
            return placeholder;
        } else {
            placeholder = ThemeResources.getInstance().getPlaceholder(getContext().getResources(), getPackageName());
            return placeholder;
        }
    }

    public void setBorder(Drawable drawable) {
        border = drawable;
    }

    public Drawable getBorder() {
        if (border != null) {
            return border;
        } else {
            border = ThemeResources.getInstance().getBorder(getContext().getResources(), getPackageName());
            return border;
        }
    }

    public void setFrame(Drawable drawable) {
        frame = drawable;
    }

    public Drawable getFrameDrawable() {
        if (frame != null) {
            return frame;
        } else {
            frame = ThemeResources.getInstance().getFrameDrawable(getContext().getResources(), getPackageName());
            return frame;
        }
    }

    /**
     * Only drops references from the cache and does not recycle anything; the lists cleared are
     * whatever the fields hold, including lists returned by ThemeResources.
     */
    public void clearBitmaps() {
        thumbnails.clear();
        frames.clear();
        icons.clear();
        image = null;
    }

    /**
     * Backgrounds and colors are left alone here; clearAll also drops the backgrounds, and no
     * clear method resets colors.
     */
    public void clearDrawables() {
        iconDrawables.clear();
        tileDrawables.clear();
        toolbar = null;
        navigationIcon = null;
        icon = null;
        cover = null;
        button = null;
        placeholder = null;
        border = null;
        frame = null;
    }

    /**
     * Backgrounds are dropped before the bitmap and drawable caches, and the next background
     * getter decodes them again at the current screen size.
     */
    public void clearAll() {
        if (backgroundPort != null) {
            backgroundPort = null;
        }
        if (backgroundLand != null) {
            backgroundLand = null;
        }
        clearBitmaps();
        clearDrawables();
    }

    /**
     * Does the same as clearAll; context and package name keep their values.
     */
    public void reset() {
        clearAll();
    }

}
