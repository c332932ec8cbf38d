/*
 * Queries PackageManager and DevicePolicyManager to describe installed packages and to decide, in
 * filterAppInfo, whether a package passes a set of filters. filterAppInfo rejects platform names
 * and this app's own names, can require a launch intent, and records system, launcher and
 * input-method flags on the AppInfo through isSystemApp, isLauncherApp and hasInputMethodService.
 * It then applies the AppFilter block and allow lists and the ignore switches. addActiveAdmins
 * prepares an AppFilter so that device-admin packages are rejected. Most lookups catch their
 * exceptions and fall back to a default result.
 */
package com.velvovex.security.apps.antivirus;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

import net.vallara.common.utils.AppUtils.AppFilter;
import net.vallara.common.utils.AppUtils.AppInfo;

public class AppPackageUtils {

    /**
     * 判断 {@param packageName} 的应用是否安装
     *
     * @param context     上下文环境
     * @param packageName 包名
     * @return true 表示已安装，false 表示未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            // GET_ACTIVITIES only asks for extra data. An unknown package throws
            // NameNotFoundException, which becomes false.
            PackageInfo messengerPackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return messengerPackageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Linear scan using item.equals, so item and list must be non-null. An empty list gives false.
     */
    public static <T> boolean containsItem(T item, List<T> list) {
        for (T i : list) {
            if (item.equals(i)) {
                return true;
            }
        }
        return false;
    }

    public static <T extends AppInfo> boolean filterAppInfo(Context context, T appInfo, AppFilter appFilter,
                                                            boolean hasLaunchIntent, boolean ignoreLauncherApps,
                                                            boolean ignoreSystemApps, boolean ignoreInputMethodApps) {
        // Rejects the name before any PackageManager lookup when it is empty, when it starts with
        // "android" or "com.android" (for example "com.android.settings"), or when it starts with
        // this app's package name, which also matches longer names that share that prefix.
        if (TextUtils.isEmpty(appInfo.getPackageName()) ||
                appInfo.getPackageName().startsWith("android") ||
                appInfo.getPackageName().startsWith("com.android") ||
                "com.android.systemui".equalsIgnoreCase(appInfo.getPackageName()) ||
                appInfo.getPackageName().startsWith(context.getApplicationContext().getPackageName())) {
            return false;
        }

        // The launch-intent check runs only when the hasLaunchIntent argument is true. The call
        // resolves to the static method of the same name.
        if (hasLaunchIntent && !hasLaunchIntent(context, appInfo.getPackageName())) {
            return false;
        }

        // The system and launcher flags are written before the block check, so a rejected AppInfo
        // may still have them updated. The input-method flag is set only once the launcher checks
        // pass.
        appInfo.setSystemApp(isSystemApp(context, appInfo.getPackageName()));
        appInfo.setLauncherApp(isLauncherApp(context, appInfo.getPackageName()));
        if (appFilter != null) {
            if (containsItem(appInfo.getPackageName(), appFilter.getBlockedApps())) {
                return false;     //如果列入blocked列表则一律过滤次应用不管放在哪个列表里都不管用
            }
            if (ignoreLauncherApps && appInfo.isLauncherApp()) {
                // With ignoreLauncherApps set, an app for which appInfo.isLauncherApp() is true survives only
                // if it is listed in appFilter.getAllowedApps().
                if (!containsItem(appInfo.getPackageName(), appFilter.getAllowedApps())) {
                    return false;
                }
            }
        } else {
            // Without a filter there is no allow list, so ignoreLauncherApps drops every launcher
            // app.
            if (ignoreLauncherApps && appInfo.isLauncherApp()) {
                return false;
            }
        }
        appInfo.setInputMethodApp(hasInputMethodService(context, appInfo.getPackageName()));
        // The system and input-method checks ignore the AppFilter, so an allow-listed app can
        // still be dropped here. For example, a launcher app on the allow list that is also a
        // system app returns false when ignoreSystemApps is true.
        if (ignoreSystemApps && appInfo.isSystemApp()) {
            return false;
        }
        if (ignoreInputMethodApps && appInfo.isInputMethodApp()) {
            return false;
        }
        return true;
    }

    /**
     * Adds the package of every active device admin to appFilter.getBlockedApps(), which filterAppInfo rejects
     * unconditionally. A null filter is replaced by a new one, so the result is never null. A
     * non-null filter is changed in place and returned.
     */
    public static AppFilter addActiveAdmins(Context context, AppFilter appFilter) {
        if (appFilter == null) {
            appFilter = new AppFilter();
        }
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager)
                context.getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // getActiveAdmins returns null when no admin is active, so it is checked before the loop.
        if (devicePolicyManager != null && devicePolicyManager.getActiveAdmins() != null) {
            for (ComponentName componentName : devicePolicyManager.getActiveAdmins()) {
                // getBlockedApps must return a modifiable list. A package already present is added
                // again, which containsItem tolerates.
                appFilter.getBlockedApps().add(componentName.getPackageName());
                BaseLog.log("ActiveAdmins:" + componentName.getPackageName());
            }
        }
        return appFilter;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        boolean ret = false;
        try {
            // The branch is chosen by a case-sensitive substring test on Build.DEVICE, which
            // matches only the all-lowercase or all-uppercase spelling. Any exception from either
            // branch leaves false.
            if (Build.DEVICE.contains("huawei") || Build.DEVICE.contains("HUAWEI")) {
                ret = isSystemAppByReflection(context, packageName);
            } else {
                ret = isSystemAppByFlags(context, packageName);
            }
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * 以Flag方式判断指定App是否为系统应用
     */
    private static boolean isSystemAppByFlags(Context context, String packageName) {
        boolean isSysApp = false;
        try {
            ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // FLAG_SYSTEM marks an app installed in the system image. An unknown package leaves
            // false.
            isSysApp = ((applicationInfo.flags) & ApplicationInfo.FLAG_SYSTEM) > 0;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isSysApp;
    }

    /**
     * 通过反射获取应用的资源路径判断是否为系统应用：
     * /system 开头定义为系统应用，/data 开头定义为第三方应用，其余情况按系统应用处理
     */
    private static boolean isSystemAppByReflection(Context context, String packageName) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            try {
                Method[] methods = appInfo.getClass().getMethods();
                for (Method method : methods) {
                    method.setAccessible(true);
                    if (method.getReturnType() == String.class) {
                        String value = null;
                        try {
                            value = (String) method.invoke(appInfo);
                            BaseLog.log(method.getName() + ":" + value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseLog.log("e:" + e.getMessage());
                        }
                    }
                }
                // Looked up by name, so a NoSuchMethodException is caught below and also leads to
                // true.
                Method method = appInfo.getClass().getMethod("getResourcePath");
                try {
                    method.setAccessible(true);
                    String path = (String) method.invoke(appInfo);
                    // Example: "/system/app/Foo/Foo.apk" gives true and "/data/app/Foo/base.apk"
                    // gives false. Any other prefix, or a failed invoke, falls through to true.
                    if (path.startsWith("/system")) {
                        return true;
                    } else if (path.startsWith("/data")) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseLog.log("err:" + e.getMessage() + " cause:" + e.getCause());
                }
                return true;
            } catch (NoSuchMethodException e) {
                BaseLog.log("e:" + e.getMessage() + " " + e.getCause());
                e.printStackTrace();
            }
        }
        return true;
    }

    public static boolean hasLaunchIntent(Context context, String packageName) {
        boolean hasLaunchIntent = false;
        try {
            Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
            // Null means no launchable activity was found. Any exception also leaves false.
            hasLaunchIntent = (intent != null);
        } catch (Exception e) {
        }
        return hasLaunchIntent;
    }

    public static boolean isLauncherApp(Context context, String packageName) {
        // Matches any package that declares a home-screen activity (ACTION_MAIN with
        // CATEGORY_HOME), whether or not it is the current default. setPackage limits the query to
        // that one package.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage(packageName);
        List<ResolveInfo> list = null;
        try {
            list = context.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list != null && list.size() > 0;
    }

    public static String getDefaultLauncherPackage(Context context) {
        String launcherPackage = "";
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            // A null resolveInfo makes the field access throw. That exception is caught and the
            // empty string is returned.
            ResolveInfo resolveInfo = context.getApplicationContext().getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            launcherPackage = resolveInfo.activityInfo.packageName;
        } catch (Exception e) {
        }
        return launcherPackage;
    }

    public static boolean hasInputMethodService(Context context, String packageName) {
        try {
            // GET_SERVICES fills pkgInfo.services, which stays null when the package declares no
            // services.
            PackageInfo pkgInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES);
            if (pkgInfo != null) {
                ServiceInfo[] infos = pkgInfo.services;
                if (infos != null) {
                    for (int i = 0; i < infos.length; i++) {
                        ServiceInfo serviceInfo = infos[i];
                        String permission = serviceInfo.permission;
                        // An input method is recognised by its service requiring BIND_INPUT_METHOD
                        // from callers. The first match returns true, and no match or a missing
                        // package gives false.
                        if (permission != null && permission.equals("android.permission.BIND_INPUT_METHOD")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
