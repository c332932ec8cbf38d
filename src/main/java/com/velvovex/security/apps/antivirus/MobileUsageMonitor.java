package com.velvovex.security.apps.antivirus;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Samples the mobile data (and, for running apps, the CPU time) of the installed apps that pass a
 * filter, every few seconds on a background thread, and reports the apps that have used any data,
 * with what they used since the last record and their share of the battery. It runs until
 * stopped; a start sends one report at once.
 */
public class MobileUsageMonitor {

    private static final long SAMPLE_INTERVAL_MILLIS = 5000L;

    private BatteryAppUsageLoader.AppUsageCallback callback;
    private Handler handler;
    private volatile boolean running;
    private volatile int generation;

    public void setCallback(BatteryAppUsageLoader.AppUsageCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    /**
     * With repeat false one report is sent and the monitor stops.
     */
    public void start(final boolean repeat, final HSAppFilter filter) {
        running = true;
        final int gen = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running && gen == generation) {
                    report(sample(filter));
                    if (!repeat) {
                        if (gen == generation) {
                            running = false;
                        }
                        break;
                    }
                    try {
                        Thread.sleep(SAMPLE_INTERVAL_MILLIS);
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
            }
        }, "MobileUsageMonitor").start();
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    private List<HSAppUsageInfo> sample(HSAppFilter filter) {
        // A running app comes with its processes, so its CPU time is measured too.
        Map<String, HSAppUsageInfo> running = new HashMap<>();
        for (HSAppUsageInfo app : AppInfoCollector.getAppRunningInfoList(HSAppUsageInfo.class, filter)) {
            running.put(app.getPackageName(), app);
        }
        List<HSAppUsageInfo> usages = new ArrayList<>();
        for (ApplicationInfo app : MainApplication.getAppContext().getPackageManager().getInstalledApplications(0)) {
            HSAppUsageInfo usage = running.containsKey(app.packageName) ? running.get(app.packageName) : new HSAppUsageInfo(app.packageName);
            if ((filter == null || filter.matches(usage)) && TrafficStatsHelper.getTrafficBytes(app.packageName) > 0) {
                TrafficStatsHelper.fillCpuTime(usage);
                usages.add(TrafficStatsHelper.fillMobileUsage(usage, false, false));
            }
        }
        HSAppUsageInfo.shareBattery(usages, BatteryInfo.getInstance().getRemainingMillis() / 60000d);
        return usages;
    }

    private void report(final List<HSAppUsageInfo> usages) {
        final BatteryAppUsageLoader.AppUsageCallback target = callback;
        if (target == null || !running && usages.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onData(usages);
            }
        });
    }
}
