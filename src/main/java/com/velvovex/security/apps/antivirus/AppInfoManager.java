package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;

/**
 * Answers AppInfoProvider from the package manager: whether an installed app passes a filter,
 * and app infos of the requested class (made with its package-name constructor).
 */
public class AppInfoManager {

    private static final AppInfoManager INSTANCE = new AppInfoManager();

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return AppContext.getAppContext();
    }

    public boolean isValid(String packageName, HSAppFilter filter) {
        try {
            context().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return filter == null || filter.matches(new HSAppInfo(packageName));
    }

    public <T extends HSAppInfo> T createAppInfo(Class<T> classType, String packageName) {
        try {
            return classType.getConstructor(String.class).newInstance(packageName);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public <T extends HSAppInfo> ArrayList<T> getInstalledAppInfoList(Class<T> classType, HSAppFilter filter) {
        ArrayList<T> list = new ArrayList<>();
        for (ApplicationInfo info : context().getPackageManager().getInstalledApplications(0)) {
            T appInfo = createAppInfo(classType, info.packageName);
            if (appInfo != null && (filter == null || filter.matches(appInfo))) {
                list.add(appInfo);
            }
        }
        return list;
    }
}
