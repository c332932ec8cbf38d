/*
 * Static helpers that pass package-name filter checks, single-app lookups and installed-app
 * listings straight to AppInfoProvider; listAllApps and listApps fix the element type to
 * HSAppInfo, and listAllApps also passes a null filter.
 */
package com.velvovex.security.apps.antivirus;

import com.tormerio.device.common.AppInfoProvider;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppInfo;

import java.util.List;

public class AppInfoUtils {
    public static boolean matchesFilter(String pkgName, @Nullable HSAppFilter filter) {
        return AppInfoProvider.isValid(pkgName, filter);
    }

    @Nullable
    public static <T extends HSAppInfo> T getAppInfo(Class<T> cls, String pkgName) {
        return AppInfoProvider.createAppInfo(cls, pkgName);
    }

    @NonNull
    public static List<HSAppInfo> listAllApps() {
        return listAppsOfType(HSAppInfo.class, null);
    }

    @NonNull
    public static List<HSAppInfo> listApps(@Nullable HSAppFilter filter) {
        return listAppsOfType(HSAppInfo.class, filter);
    }

    /**
     * Every listing goes through this method; cls picks the info subclass built for each installed
     * app.
     */
    @NonNull
    public static <T extends HSAppInfo> List<T> listAppsOfType(Class<T> cls, @Nullable HSAppFilter filter) {
        return AppInfoProvider.getInstalledAppInfoList(cls, filter);
    }
}
