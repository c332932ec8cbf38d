package com.velvovex.security.apps.antivirus;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the pieces of a theme from the resources of the theme's package, by name: a drawable or
 * color named theme_NAME, and lists named theme_NAME_0, theme_NAME_1, ... up to the first gap.
 * What the package doesn't have comes back as null, 0 or an empty list.
 */
public class ThemeResources {

    /** The text appearance attributes a text style is read with, and their indices. */
    public static final class TextAppearanceStyleable {
        public static final int[] TextAppearance = {
                android.R.attr.textSize, android.R.attr.textColor, android.R.attr.shadowColor,
                android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius};
        public static final int TextAppearance_android_textSize = 0;
        public static final int TextAppearance_android_textColor = 1;
        public static final int TextAppearance_android_shadowColor = 2;
        public static final int TextAppearance_android_shadowDx = 3;
        public static final int TextAppearance_android_shadowDy = 4;
        public static final int TextAppearance_android_shadowRadius = 5;
    }

    private static final ThemeResources INSTANCE = new ThemeResources();

    public static ThemeResources getInstance() {
        return INSTANCE;
    }

    private int id(Resources res, String pkg, String name, String type) {
        return res.getIdentifier("theme_" + name, type, pkg);
    }

    private Drawable drawable(Resources res, String pkg, String name) {
        int id = id(res, pkg, name, "drawable");
        return id == 0 ? null : res.getDrawable(id);
    }

    private Bitmap bitmap(Resources res, String pkg, String name) {
        int id = id(res, pkg, name, "drawable");
        return id == 0 ? null : BitmapFactory.decodeResource(res, id);
    }

    private int color(Resources res, String pkg, String name) {
        int id = id(res, pkg, name, "color");
        return id == 0 ? 0 : res.getColor(id);
    }

    private List<Bitmap> bitmaps(Resources res, String pkg, String name) {
        List<Bitmap> list = new ArrayList<>();
        for (Bitmap b; (b = bitmap(res, pkg, name + "_" + list.size())) != null; ) {
            list.add(b);
        }
        return list;
    }

    private List<Drawable> drawables(Resources res, String pkg, String name) {
        List<Drawable> list = new ArrayList<>();
        for (Drawable d; (d = drawable(res, pkg, name + "_" + list.size())) != null; ) {
            list.add(d);
        }
        return list;
    }

    public Drawable getIcon(Resources res, String pkg) {
        return drawable(res, pkg, "icon");
    }

    public Bitmap getImage(Resources res, String pkg) {
        return bitmap(res, pkg, "image");
    }

    public List<Bitmap> getThumbnails(Resources res, String pkg) {
        return bitmaps(res, pkg, "thumbnail");
    }

    public List<Bitmap> getFrames(Resources res, String pkg) {
        return bitmaps(res, pkg, "frame");
    }

    public List<Bitmap> getIconBitmaps(Resources res, String pkg) {
        return bitmaps(res, pkg, "icon");
    }

    public Drawable getLogoDrawable(Resources res, String pkg) {
        return drawable(res, pkg, "logo");
    }

    public Drawable getTitleDrawable(Resources res, String pkg) {
        return drawable(res, pkg, "title");
    }

    public Drawable getSkinDrawable(Resources res, String pkg) {
        return drawable(res, pkg, "skin");
    }

    public Drawable getHeaderDrawable(Resources res, String pkg) {
        return drawable(res, pkg, "header");
    }

    public int getColorPrimary(Resources res, String pkg) {
        return color(res, pkg, "color_primary");
    }

    public int getColorSecondary(Resources res, String pkg) {
        return color(res, pkg, "color_secondary");
    }

    public int getColorAccent(Resources res, String pkg) {
        return color(res, pkg, "color_accent");
    }

    public int getColorText(Resources res, String pkg) {
        return color(res, pkg, "color_text");
    }

    public int getColorTint(Resources res, String pkg) {
        return color(res, pkg, "color_tint");
    }

    public int getColorDivider(Resources res, String pkg) {
        return color(res, pkg, "color_divider");
    }

    public List<Drawable> getIconDrawables(Resources res, String pkg) {
        return drawables(res, pkg, "icon");
    }

    public List<Drawable> getTileDrawables(Resources res, String pkg) {
        return drawables(res, pkg, "tile");
    }

    public Drawable getToolbar(Resources res, String pkg) {
        return drawable(res, pkg, "toolbar");
    }

    public Drawable getNavigationIcon(Resources res, String pkg) {
        return drawable(res, pkg, "navigation_icon");
    }

    public Drawable getCover(Resources res, String pkg) {
        return drawable(res, pkg, "cover");
    }

    public Drawable getButton(Resources res, String pkg) {
        return drawable(res, pkg, "button");
    }

    public Drawable getPlaceholder(Resources res, String pkg) {
        return drawable(res, pkg, "placeholder");
    }

    public Drawable getBorder(Resources res, String pkg) {
        return drawable(res, pkg, "border");
    }

    public Drawable getFrameDrawable(Resources res, String pkg) {
        return drawable(res, pkg, "frame");
    }
}
