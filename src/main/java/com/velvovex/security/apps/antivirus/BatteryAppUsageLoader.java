package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.os.Handler;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.tormerio.device.monitor.usage.query.AppUsageProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供 应用的流量统计信息 的交互操作，包含 actions 和 queries
 */
public class BatteryAppUsageLoader {

    /**
     * Never null: it starts as a default filter and setAppFilter replaces null with a new default,
     * so startMonitoring always passes a filter.
     */
    private HSAppFilter appFilter = new HSAppFilter();
    /**
     * Holds at most one foreground monitor; it is null before the first start and after
     * stopMonitoring.
     */
    private MobileUsageMonitor monitor;

    /**
     * 检测到流量超过阈值事件
     */
    public static final String MOBILE_DATA_THRESHOLD_ACTION = "com.tormerio.device.monitor.usage.MOBILE_DATA_THRESHOLD";
    public static final String MOBILE_DATA_STEAL_ACTION = "com.tormerio.device.monitor.usage.MOBILE_DATA_STEAL";
    public static final String THRESHOLD_KEY = "threshold";
    public static final String STEAL_SIZE_KEY = "stealSize";
    public static final String STEAL_APP_COUNT_KEY = "stealAppCount";

    public static final int RESULT_CODE_0 = 0;
    public static final int RESULT_CODE_1 = 1;
    public static final int RESULT_CODE_2 = 2;
    public static final int RESULT_CODE_3 = 3;
    public static final int RESULT_CODE_4 = 4;
    public static final int RESULT_CODE_5 = 5;

    private BatteryAppUsageLoader() {

    }

    /**
     * INSTANCE is created on the first getInstance call, and class initialization makes that
     * happen only once even when calls run concurrently.
     */
    static class Holder {
        private static final BatteryAppUsageLoader INSTANCE = new BatteryAppUsageLoader();

        private Holder() {
        }
    }

    /**
     * 返回单例对象
     *
     * @return BatteryAppUsageLoader 对象
     */
    public static BatteryAppUsageLoader getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 设置 App 应用的 "过滤器"
     *
     * @param appFilter 过滤器对象，为 null 时使用默认过滤器
     */
    public void setAppFilter(@Nullable final HSAppFilter appFilter) {
        // This method is not synchronized. The filter is read only when startMonitoring runs, so
        // it applies only to monitors started after this call.
        this.appFilter = (appFilter == null) ? new HSAppFilter() : appFilter;
    }

    /**
     * Each start or stop here sends a named request to the AppUsageProvider URI. The method string
     * is the whole request, so it must stay in step with what the provider handles.
     */
    public synchronized void setMobileStealMonitor(boolean isOpen) {
        EventMessage.call(ProviderLookup.getProviderUri(AppUsageProvider.class), isOpen? "START_MOBILE_STEAL_MONITOR" : "STOP_MOBILE_STEAL_MONITOR", null, null);
    }

    /**
     * 开启后台 "应用流量统计" 监听操作
     */
    public synchronized void startAppMonitor() {
        EventMessage.call(ProviderLookup.getProviderUri(AppUsageProvider.class), "START_APP_MONITOR", null, null);
    }

    /**
     * 关闭后台 "应用流量统计" 监听操作
     */
    public synchronized void stopAppMonitor() {
        EventMessage.call(ProviderLookup.getProviderUri(AppUsageProvider.class), "STOP_APP_MONITOR", null, null);
    }

    /**
     * 开启后台 "设备流量统计" 监听操作
     */
    public synchronized void startMobileMonitor() {
        EventMessage.call(ProviderLookup.getProviderUri(AppUsageProvider.class), "START_MOBILE_MONITOR", null, null);
    }

    /**
     * 关闭后台 "设备流量统计" 监听操作
     */
    public synchronized void stopMobileMonitor() {
        EventMessage.call(ProviderLookup.getProviderUri(AppUsageProvider.class), "STOP_MOBILE_MONITOR", null, null);
    }

    /**
     * 开启一个 "流量阈值" 监听任务
     *
     * @param startDateInMonth 一个流量周期的日期 起始时间(某个月中的哪一天是第一天)
     * @param thresholdBytes   流量上限阈值（单位 byte）
     */
    public synchronized void startMobileThreshold(final int startDateInMonth, final long thresholdBytes) {
        Bundle extras = new Bundle();
        // These extra key names travel with the request, so renaming one means changing it
        // wherever the extras are read.
        extras.putInt("startDateInMonth", startDateInMonth);
        extras.putLong("thresholdBytes", thresholdBytes);
        EventMessage.call(ProviderLookup.getProviderUri(AppUsageProvider.class), "START_MOBILE_THRESHOLD", null, extras);
    }

    /**
     * 停止一个 "流量阈值"监听任务
     */
    public synchronized void stopMobileThreshold() {
        EventMessage.call(ProviderLookup.getProviderUri(AppUsageProvider.class), "STOP_MOBILE_THRESHOLD", null, null);
    }

    /**
     * 开始一个 app 流量的前台监听
     *
     * @param callback 监听回调
     */
    public synchronized void startMonitoring(AppUsageCallback callback) {
        // Overloads without forer pass true, and overloads without a handler pass null.
        this.startMonitoring(true, callback, null);
    }

    /**
     * 开始一个 app 流量的前台监听
     *
     * @param callback 监听回调
     * @param handler  回调在哪个线程
     */
    public synchronized void startMonitoring(AppUsageCallback callback, Handler handler) {
        this.startMonitoring(true, callback, handler);
    }

    /**
     * 开始一个 app 流量的前台监听
     *
     * @param forer    传给监听任务的启动标志
     * @param callback 流量前台监听回调
     */
    public synchronized void startMonitoring(boolean forer, AppUsageCallback callback) {
        this.startMonitoring(forer, callback, null);
    }

    /**
     * 开始一个 app 流量的前台监听，如果已有正在运行的监听任务，会先停止它
     *
     * @param forer    传给监听任务的启动标志
     * @param callback 流量前台监听回调
     * @param handler  回调在哪个线程
     */
    public synchronized void startMonitoring(boolean forer, AppUsageCallback callback, Handler handler) {
        // Only one monitor exists at a time. A running one is stopped before it is replaced, and a
        // stopped one is simply dropped.
        if (monitor != null && monitor.isRunning()) {
            monitor.stop();
        }
        monitor = new MobileUsageMonitor();
        // The callback is set before start, so the monitor has it from the moment it begins.
        monitor.setCallback(callback, handler);
        monitor.start(forer, this.appFilter);
    }

    /**
     * 停止当前流量前台监听操作
     */
    public synchronized void stopMonitoring() {
        // Stops without checking isRunning. Clearing the field makes repeated calls no-ops.
        if (monitor != null) {
            monitor.stop();
            monitor = null;
        }
    }

    /**
     * 查询设备流量数据的 API
     *
     * @param startTimeMillis 流量统计起始时间
     * @param endTimeMillis   流量统计终止时间
     * @param callback        查询回调
     */
    public synchronized void queryMobileUsage(final long startTimeMillis, final long endTimeMillis, final UsageListCallback callback) {
        this.queryMobileUsage(startTimeMillis, endTimeMillis, callback, null);
    }

    /**
     * 查询设备流量数据的 API
     *
     * @param startTimeMillis 流量统计起始时间
     * @param endTimeMillis   流量统计终止时间
     * @param callback        查询回调
     * @param handler         回调在哪个线程
     */
    public synchronized void queryMobileUsage(final long startTimeMillis, final long endTimeMillis, final UsageListCallback callback, final Handler handler) {
        // Whole-device queries pass null packages. The boolean selects mobile-data usage (false)
        // or app usage (true).
        this.queryUsage(null, startTimeMillis, endTimeMillis, false, callback, handler);
    }

    /**
     * 查询指定 App 流量数据的 API
     *
     * @param packages        要查询的包名列表
     * @param startTimeMillis 流量统计起始时间
     * @param endTimeMillis   流量统计终止时间
     * @param callback        查询回调
     */
    public synchronized void queryMobileUsage(final ArrayList<String> packages, final long startTimeMillis, final long endTimeMillis, final UsageListCallback callback) {
        this.queryMobileUsage(packages, startTimeMillis, endTimeMillis, callback, null);
    }

    /**
     * 查询指定 App 流量数据的 API
     *
     * @param packages        要查询的包名列表
     * @param startTimeMillis 流量统计起始时间
     * @param endTimeMillis   流量统计终止时间
     * @param callback        查询回调
     * @param handler         回调在哪个线程
     */
    public synchronized void queryMobileUsage(final ArrayList<String> packages, final long startTimeMillis, final long endTimeMillis, final UsageListCallback callback, final Handler handler) {
        this.queryUsage(packages, startTimeMillis, endTimeMillis, false, callback, handler);
    }

    /**
     * 查询设备应用使用数据的 API
     *
     * @param startTimeMillis 统计起始时间
     * @param endTimeMillis   统计终止时间
     * @param callback        应用使用时间查询回调
     */
    public synchronized void queryAppUsage(final long startTimeMillis, final long endTimeMillis, final UsageListCallback callback) {
        this.queryAppUsage(startTimeMillis, endTimeMillis, callback, null);
    }

    /**
     * 查询设备应用使用数据的 API
     *
     * @param startTimeMillis 统计起始时间
     * @param endTimeMillis   统计终止时间
     * @param callback        查询回调
     * @param handler         回调在哪个线程
     */
    public synchronized void queryAppUsage(final long startTimeMillis, final long endTimeMillis, final UsageListCallback callback, final Handler handler) {
        this.queryUsage(null, startTimeMillis, endTimeMillis, true, callback, handler);
    }

    /**
     * 查询指定 App 使用时间数据的 API
     *
     * @param packages        要查询的包名列表
     * @param startTimeMillis 统计起始时间
     * @param endTimeMillis   统计终止时间
     * @param callback        查询回调
     */
    public synchronized void queryAppUsage(final ArrayList<String> packages, final long startTimeMillis, final long endTimeMillis, final UsageListCallback callback) {
        this.queryAppUsage(packages, startTimeMillis, endTimeMillis, callback, null);
    }

    /**
     * 查询指定 App 使用时间数据的 API
     *
     * @param packages        要查询的包名列表
     * @param startTimeMillis 统计起始时间
     * @param endTimeMillis   统计终止时间
     * @param callback        查询回调
     * @param handler         回调在哪个线程
     */
    public synchronized void queryAppUsage(final ArrayList<String> packages, final long startTimeMillis, final long endTimeMillis, final UsageListCallback callback, final Handler handler) {
        this.queryUsage(packages, startTimeMillis, endTimeMillis, true, callback, handler);

    }

    /**
     * 获取总计的流量
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @return 总流量，查询无结果时为 0
     */
    public long getMobileUsageTotal(long startTime, long endTime) {
        Bundle args = new Bundle();
        args.putLong("startTime", startTime);
        args.putLong("endTime", endTime);
        Bundle bundle = EventMessage.call(ProviderLookup.getProviderUri(AppUsageProvider.class), "GET_MOBILE_USAGE_TOTAL", null, args);
        // The result comes back under a key equal to the method name. A null bundle and a missing
        // key both yield 0.
        return bundle == null? 0: bundle.getLong("GET_MOBILE_USAGE_TOTAL");
    }

    /**
     * 获取总计的流量，在新线程中读取，回调返回结果
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @param callback  返回回调，不在主线程
     */
    public void getMobileUsageTotalAsync(final long startTime, final long endTime, final UsageTotalCallback callback) {
        // Each call starts a fresh thread, so the callback runs on that thread, not the caller's.
        // With a null callback the query still runs and its result is discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long sumUp = getMobileUsageTotal(startTime, endTime);
                if (callback != null) {
                    callback.onResult(sumUp);
                }
            }
        }).start();
    }

    private synchronized void queryUsage(final ArrayList<String> packages, final long startTimeMillis, final long endTimeMillis, final boolean queryAppUsage, UsageListCallback callback, Handler handler) {
        // Each query gets a new task that is kept nowhere, so overlapping queries run
        // independently and none can be cancelled through this class.
        UsageQueryTask task = new UsageQueryTask();
        task.setCallback(callback, handler);
        task.start(packages, startTimeMillis, endTimeMillis, queryAppUsage);
    }

    public interface AppUsageCallback {
        void onData(List<HSAppUsageInfo> appUsageStatsList);

        void onError(final int errorCode, final String errorMessage);
    }

    public interface UsageListCallback {
        void onData(List<HSAppMobileUsageInfo> usageList, long sumUp);

        void onError(final int errorCode, final String errorMessage);
    }

    public interface UsageTotalCallback {
        void onResult(long sumUp);
    }

    /**
     * SOURCE retention drops the annotation at compile time, so it is not visible through
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarker {
    }
}
