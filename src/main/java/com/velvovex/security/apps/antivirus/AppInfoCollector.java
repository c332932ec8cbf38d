package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.content.Context;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the apps that are running now (their processes and services), as app-info objects of
 * the requested type, keeping those the filter lets through.
 */
public final class AppInfoCollector {

    private static final int MAX_SERVICES = 200;

    private AppInfoCollector() {
    }

    public static <T extends HSAppInfo> List<T> getAppRunningInfoList(Class<T> type, HSAppFilter filter) {
        ActivityManager manager = (ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        Set<String> packages = new LinkedHashSet<>();
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String packageName : process.pkgList) {
                        packages.add(packageName);
                    }
                }
            }
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(MAX_SERVICES);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                packages.add(service.service.getPackageName());
            }
        }
        List<T> result = new ArrayList<>();
        for (String packageName : packages) {
            if (!AppInfoUtils.matchesFilter(packageName, filter)) {
                continue;
            }
            try {
                result.add(type.getConstructor(String.class).newInstance(packageName));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type.getName() + " needs a public (String packageName) constructor", e);
            }
        }
        return result;
    }
}
