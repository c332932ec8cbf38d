package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.content.Context;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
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
        // Each package's processes, with the share of a process that is the package's: a process
        // that hosts two packages counts half for each.
        Map<String, List<Integer>> pids = new HashMap<>();
        Map<String, List<Double>> rates = new HashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String packageName : process.pkgList) {
                        packages.add(packageName);
                        addProcess(pids, rates, packageName, process.pid, 1.0 / process.pkgList.length);
                    }
                }
            }
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(MAX_SERVICES);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                packages.add(service.service.getPackageName());
                addProcess(pids, rates, service.service.getPackageName(), service.pid, 1.0);
            }
        }
        List<T> result = new ArrayList<>();
        for (String packageName : packages) {
            if (!AppInfoUtils.matchesFilter(packageName, filter)) {
                continue;
            }
            try {
                T info = type.getConstructor(String.class).newInstance(packageName);
                List<Integer> appPids = pids.get(packageName);
                if (appPids != null) {
                    int[] pidArray = new int[appPids.size()];
                    double[] rateArray = new double[appPids.size()];
                    for (int i = 0; i < pidArray.length; i++) {
                        pidArray[i] = appPids.get(i);
                        rateArray[i] = rates.get(packageName).get(i);
                    }
                    info.setPids(pidArray, rateArray);
                }
                result.add(info);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type.getName() + " needs a public (String packageName) constructor", e);
            }
        }
        return result;
    }

    private static void addProcess(Map<String, List<Integer>> pids, Map<String, List<Double>> rates, String packageName, int pid, double rate) {
        List<Integer> appPids = pids.get(packageName);
        if (appPids == null) {
            appPids = new ArrayList<>();
            pids.put(packageName, appPids);
            rates.put(packageName, new ArrayList<Double>());
        }
        // A service running in a process already counted adds nothing.
        if (pid != 0 && !appPids.contains(pid)) {
            appPids.add(pid);
            rates.get(packageName).add(rate);
        }
    }
}
