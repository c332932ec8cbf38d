package com.velvovex.security.apps.antivirus;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class AppIconLoader {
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
