/*
 * Finds the most recently resumed app from UsageStatsManager events on SDK 21 and up.
 * getLatestForegroundPackage widens the look-back window until queryLastForegroundPackage finds a
 * resume event, and the usage-stats service handle is fetched once and kept in the instance.
 */
package com.velvovex.security.apps.antivirus;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class UsageStatsFetcher {

    private static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    private static final long ONE_MINUTE_MILLIS = 60 * 1000L;

    private UsageStatsManager usageStatsManager;

    /**
     * 当 systemVersion >= 5.0 时，用来获取栈顶Activity所在包名
     *
     * @return 当前处于前台App的包名
     */
    @ApiLevel(value = Build.VERSION_CODES.LOLLIPOP)
    public String getLatestForegroundPackage() {
        // The window doubles from one minute: 1, 2, 4 … 8192 minutes, at most 14 queries; the next
        // doubling gives 16384 minutes, beyond a week (10080), and the loop ends with "".
        long range = ONE_MINUTE_MILLIS;
        String curPkg = "";

        try {
            while (true) {
                curPkg = queryLastForegroundPackage(System.currentTimeMillis(), range);
                if (!TextUtils.isEmpty(curPkg)) {
                    break;
                }
                range *= 2;
                if (range >= ONE_WEEK_MILLIS) {
                    break;
                }
            }

        } catch (Exception e) {
            if (MainApplication.loggingEnabled) {
                throw e;
            }
            e.printStackTrace();
        }

        return curPkg;
    }

    @ApiLevel(value = Build.VERSION_CODES.LOLLIPOP)
    private String queryLastForegroundPackage(long now, long range) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //当系统版本号小于21，也就是小于5.0，此方法无用，直接返回
            return "";
        }

        if (usageStatsManager == null) {
            usageStatsManager = (UsageStatsManager) MainApplication.getAppContext().getSystemService(Context.USAGE_STATS_SERVICE);
        }

        // 检测从当前before到当前now时间间隔内有哪些应用在运行，
        // 然后找到最后一个此时正在运行的App的类型为UsageEvents.Event.ACTIVITY_RESUME，代表这个App为正在运行的最后一个App
        UsageEvents usageEvents = usageStatsManager.queryEvents(now - range, now + 2500);

        UsageEvents.Event lastEvent = null;
        while (usageEvents.hasNextEvent()) {
            // A fresh Event per read keeps lastEvent from being overwritten by later events.
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);
            if (UsageEvents.Event.ACTIVITY_RESUMED == event.getEventType()) {
                lastEvent = event;
            }
        }
        String curPkg = lastEvent != null ? lastEvent.getPackageName() : "";
        return curPkg;
    }
}
