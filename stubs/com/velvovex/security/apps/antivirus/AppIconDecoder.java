// Stand-in for the image-loading library's resource decoder, here turning a package name or an APK path into its app icon.
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppIconDecoder {
    private static final AppIconDecoder INSTANCE = new AppIconDecoder();

    public static AppIconDecoder getInstance() {
        return INSTANCE;
    }

    /** The icon of the installed package, or of the APK file at that path; null when neither is found. */
    public Drawable decode(Context context, String source) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        if (source != null && source.endsWith(".apk")) {
            PackageInfo info = pm.getPackageArchiveInfo(source, 0);
            if (info != null && info.applicationInfo != null) {
                info.applicationInfo.sourceDir = source;
                info.applicationInfo.publicSourceDir = source;
                return info.applicationInfo.loadIcon(pm);
            }
        }
        return pm.getApplicationIcon(source);
    }
}
