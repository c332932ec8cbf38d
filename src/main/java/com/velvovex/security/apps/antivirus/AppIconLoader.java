package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

public class AppIconLoader {
    private static final AppIconLoader INSTANCE = new AppIconLoader();

    /** The loader that image requests use to turn a package name into its icon. */
    public static AppIconLoader getInstance() {
        return INSTANCE;
    }

    /** Starts a request that shows an app's icon in a view: with(context).load(packageName).into(view). */
    public static IconRequest with(Context context) {
        return new IconRequest(context);
    }

    public static class IconRequest {
        private final Context context;
        private String packageName;

        IconRequest(Context context) {
            this.context = context;
        }

        public IconRequest load(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /** Shows the icon, or nothing when the package is not installed. */
        public void into(ImageView view) {
            Drawable icon = null;
            try {
                icon = context.getPackageManager().getApplicationIcon(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setImageDrawable(icon);
        }
    }

    @Nullable
    public static Drawable getAppIcon(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                return AppContext.getAppContext().getPackageManager().getApplicationIcon(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
