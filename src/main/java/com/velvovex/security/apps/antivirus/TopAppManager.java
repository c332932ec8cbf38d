/*
 * Tracks which app is in the foreground and publishes each change to TopAppProvider. Callers
 * register a polling interval per requester id; the smallest one drives a self-rescheduling loop
 * on a private handler thread that calls fetchTopApp and then checkAndNotify. Screen broadcasts
 * resume and pause that loop, and while the accessibility service is ready or sending events,
 * polling stops and window changes feed checkAndNotify directly. Registrations are saved as text
 * and restored by the singleton's constructor, which restarts monitoring if any survive.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.device.monitor.topapp.TopAppProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class TopAppManager {

    private static final String LOG_TAG = "libDevice.TopAppLog";

    private static final String PREFS_NAME = "TOP_APP_MANAGER_PREFS";
    private static final String KEY_FREQUENCY_CONFIG = "monitorFrequencyConfig";

    /**
     * 快速获取顶层应用最小间隔
     */
    public static final long MIN_MONITOR_INTERVAL = 2 * 150L;

    /**
     * 无监控任务时的默认值
     */
    public static final long NO_INTERVAL = -1L;

    /**
     * Delay between polls, recomputed by getMinInterval; NO_INTERVAL or any other non-positive
     * value ends the polling loop.
     */
    private static volatile long monitorInterval = NO_INTERVAL;

    /**
     * Last published package, used to suppress repeats, returned by getTopAppPackage while
     * monitoring and reused by fetchTopApp when accessibility is available.
     */
    private volatile String lastTopPkgName = "";
    private volatile boolean isAccessibilityAvailable = false;
    private volatile boolean isUsageAccessGranted = false;

    private RunningProcessFetcher processFetcher = new RunningProcessFetcher();
    private UsageStatsFetcher usageStatsFetcher = new UsageStatsFetcher();
    private RunningTaskFetcher runningTaskFetcher = new RunningTaskFetcher();

    /**
     * True from the first startMonitor until removeMonitor drops the last requester; it gates
     * polling, resumes and dispatch.
     */
    private final AtomicBoolean monitoring = new AtomicBoolean(false);
    /**
     * Requester id to requested interval in ms; saveConfig persists it as "id:ms;" per entry.
     */
    private final Map<String, Long> frequencyMap = new ConcurrentHashMap<>();

    static class SingletonHolder {
        private static final TopAppManager INSTANCE = new TopAppManager();

        private SingletonHolder() {
        }
    }

    public static TopAppManager getInstance() {
        return TopAppManager.SingletonHolder.INSTANCE;
    }

    /**
     * The receiver and handler are built before the listeners and the config restore, because
     * those can call resumeMonitor and pauseMonitor, which use the handler.
     */
    private TopAppManager() {
        // 监听屏幕点亮和熄灭，点亮的时候开始进行周期检测，熄灭的时候停止
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger2.log(LOG_TAG, "TopAppManager broadcastReceiver onReceive() intent.getAction() = " + intent.getAction());
                switch (intent.getAction()) {
                    case Intent.ACTION_USER_PRESENT:
                    case Intent.ACTION_SCREEN_ON:
                        resumeMonitor();
                        break;
                    case Intent.ACTION_SCREEN_OFF:
                        pauseMonitor();
                        break;
                    default:
                        break;
                }
            }
        };
        HandlerThread ht = new HandlerThread(getClass().getName());
        ht.start();
        handler = new Handler(ht.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Ends the loop once monitoring has stopped.
                if (!monitoring.get()) {
                    return;
                }
                // Clearing first leaves at most one scheduled poll, so repeated resumeMonitor
                // calls do not stack loops; the next poll is queued before fetching, and when
                // accessibility is available or the interval is not positive nothing is queued and
                // the loop ends until resumeMonitor.
                handler.removeCallbacksAndMessages(null);
                if (!isAccessibilityAvailable && monitorInterval > 0) {
                    handler.sendEmptyMessageDelayed(0, monitorInterval);
                    checkAndNotify(fetchTopApp());
                }
            }
        };

        // The current grant state returned here seeds the flag; a later grant restarts polling
        // unless accessibility is supplying data.
        isUsageAccessGranted = UsageAccessMonitor.getInstance().addListener(new UsageAccessMonitor.PermissionListener() {
            @Override
            public void onPermissionChanged(boolean isGranted) {
                isUsageAccessGranted = isGranted;
                if (isUsageAccessGranted && !isAccessibilityAvailable) {
                    resumeMonitor();
                }
                Logger2.log(LOG_TAG, "TopAppManager() onPermissionChanged() isUsageAccessGranted = " + isUsageAccessGranted);
            }
        });

        isAccessibilityAvailable = AccessibilityServiceManager.getInstance().isAccessibilityAvailable();
        AccessibilityServiceManager.getInstance().addListener(new AccessibilityServiceManager.AccessibilityListener() {
            @Override
            public void onReady() {
                isAccessibilityAvailable = true;
                Logger2.log(LOG_TAG, "TopAppManager() onAvailable() isAccessibilityAvailable = " + isAccessibilityAvailable);
                //有了可靠来源的数据后，关闭周期性获取当前App
                pauseMonitor();
            }

            @Override
            public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
                isAccessibilityAvailable = true;
                // Only window state changes whose package and class resolve to an activity are
                // reported, so other windows do not change the top app.
                if (accessibilityEvent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                        && !TextUtils.isEmpty(accessibilityEvent.getPackageName())
                        && !TextUtils.isEmpty(accessibilityEvent.getClassName())
                        && ActivityInfoResolver.resolveActivityInfo(new ComponentName(accessibilityEvent.getPackageName().toString(), accessibilityEvent.getClassName().toString())) != null) {
                    checkAndNotify(accessibilityEvent.getPackageName().toString());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger2.log(LOG_TAG, "TopAppManager() onUnavailable()  code:" + errorCode + " msg:" + errorMessage);
                // Polling takes over again after an accessibility error.
                isAccessibilityAvailable = false;
                resumeMonitor();
            }
        });

        try {
            // Entries without a colon are skipped and "a:500;b:1000;" gives a→500 and b→1000; a
            // non-numeric interval throws, which is rethrown with loggingEnabled and otherwise
            // ends parsing while keeping entries already read.
            frequencyMap.clear();
            String frequencyConfig = PreferenceHelper.getInstance(MainApplication.getAppContext(), PREFS_NAME)
                    .getString(KEY_FREQUENCY_CONFIG, "");
            if (TextUtils.isEmpty(frequencyConfig)) {
                return;
            }
            String[] items = frequencyConfig.split(";");
            if (items.length <= 0) {
                return;
            }
            for (String item : items) {
                String[] cfg = item.split(":");
                if (cfg.length <= 1) {
                    continue;
                }
                frequencyMap.put(cfg[0], Long.parseLong(cfg[1]));
            }
        } catch (Exception e) {
            if (MainApplication.loggingEnabled) {
                throw e;
            }
            e.printStackTrace();
        } finally {
            // This runs after the early returns above too, but an empty map starts nothing.
            if (frequencyMap.size() > 0) {
                startMonitor();
            }
        }
    }

    public String getTopAppPackage() {
        // While monitoring the cached value is returned without querying; otherwise a one-off
        // fetch runs on the caller's thread.
        return monitoring.get() ? lastTopPkgName : fetchTopApp();
    }

    public synchronized void registerMonitor(final long frequencyMs, final String requesterId) {
        // A repeated requesterId replaces its earlier interval.
        frequencyMap.put(requesterId, frequencyMs);
        saveConfig();
        startMonitor();
    }

    public synchronized void removeMonitor(final String requesterId) {
        frequencyMap.remove(requesterId);
        saveConfig();
        int size = frequencyMap.size();
        if (size != 0) {
            // 更新调用间隔
            monitorInterval = getMinInterval();
            return;
        }
        // With no requesters left, polling stops, the screen receiver is unregistered, the cached
        // name is cleared and dispatchStopped flips monitoring to false, so a later
        // registerMonitor starts from scratch.
        pauseMonitor();
        try {
            MainApplication.getAppContext().unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            if (MainApplication.loggingEnabled) {
                throw e;
            }
            e.printStackTrace();
        }
        lastTopPkgName = "";
        dispatchStopped();
        FeatureSwitches.trySystemGC();
    }

    private BroadcastReceiver screenReceiver;
    private Handler handler;

    private synchronized void startMonitor() {
        long oldInterval = monitorInterval;
        monitorInterval = getMinInterval();
        // Only the first start registers the receiver and begins polling. Later calls update the
        // interval, and restart polling if it had ended for lack of a positive interval.
        if (monitoring.compareAndSet(false, true)) {
            Logger2.log(LOG_TAG, "startMonitorInner()");
            //开始检测屏幕的点亮和熄灭
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            MainApplication.getAppContext().registerReceiver(screenReceiver, filter);

            //开启App检测
            resumeMonitor();
        } else if (oldInterval <= 0 && monitorInterval > 0) {
            resumeMonitor();
        }
    }

    private long getMinInterval() {
        // Non-positive intervals are ignored and -1 is returned when none remain; values 1000 and
        // 500 give 500, and any value at or under 300, such as 200, returns 300 at once.
        long min = -1L;
        for (Long v : frequencyMap.values()) {
            if (v <= 0) {
                continue;
            }
            v = (min == -1L) ? v : Math.min(min, v);
            if (v <= MIN_MONITOR_INTERVAL) {
                min = MIN_MONITOR_INTERVAL;
                break;
            } else {
                min = v;
            }
        }

        return min;
    }

    private synchronized void resumeMonitor() {
        // Does nothing while accessibility supplies the top app or before monitoring starts;
        // otherwise it triggers an immediate poll that then reschedules itself.
        if (!isAccessibilityAvailable && monitoring.get()) {
            Logger2.log(LOG_TAG, "resumeMonitor()");
            handler.sendEmptyMessage(0);
        }
    }

    private synchronized void pauseMonitor() {
        Logger2.log(LOG_TAG, "pauseMonitor()");
        // Only pending polls are dropped; monitoring stays true, so resumeMonitor can restart the
        // loop.
        handler.removeCallbacksAndMessages(null);
    }

    private void saveConfig() {
        // An empty map writes "", which makes the constructor skip restoring.
        String frequencyConfig = "";
        for (String k : frequencyMap.keySet()) {
            frequencyConfig = frequencyConfig + k + ":" + frequencyMap.get(k).longValue() + ";";
        }
        PreferenceHelper.getInstance(MainApplication.getAppContext(), PREFS_NAME)
                .putString(KEY_FREQUENCY_CONFIG, frequencyConfig);
    }

    private String fetchTopApp() {
        String topPkgName = "";
        // The accessibility result is reused only when it is non-empty.
        if (isAccessibilityAvailable && !TextUtils.isEmpty(lastTopPkgName)) {
            topPkgName = lastTopPkgName;
            Logger2.log(LOG_TAG, "TopAppManager fetchTopApp() SystemVersion = " + Build.VERSION.SDK_INT + " topPkgName from Accessibility is " + topPkgName);

        } else {
            // Above SDK 21 only usage stats are used, and only with usage access granted,
            // otherwise no branch runs and the result is ""; on 21 usage stats come first with the
            // process scan as fallback, and below 21 the running task list is used.
            if (Build.VERSION.SDK_INT > 21 && isUsageAccessGranted) {
                topPkgName = usageStatsFetcher.getLatestForegroundPackage();
                Logger2.log(LOG_TAG, "TopAppManager fetchTopApp() SystemVersion = " + Build.VERSION.SDK_INT + " topPkgName from Usage Stats is " + topPkgName);

            } else if (Build.VERSION.SDK_INT == 21) {
                topPkgName = usageStatsFetcher.getLatestForegroundPackage();
                Logger2.log(LOG_TAG, "TopAppManager fetchTopApp() SystemVersion = " + Build.VERSION.SDK_INT + " First, topPkgName from Usage Stats is " + topPkgName);
                if (TextUtils.isEmpty(topPkgName)) {
                    topPkgName = processFetcher.getForegroundProcess();
                    Logger2.log(LOG_TAG, "TopAppManager fetchTopApp() SystemVersion = " + Build.VERSION.SDK_INT + " Second, topPkgName from running App Processes is " + topPkgName);
                }

            } else if (Build.VERSION.SDK_INT < 21) {
                topPkgName = runningTaskFetcher.getTopTaskPackage();
                Logger2.log(LOG_TAG, "TopAppManager fetchTopApp() SystemVersion = " + Build.VERSION.SDK_INT + " topPkgName from Running Task is " + topPkgName);
            }
        }
        return topPkgName;
    }

    private void checkAndNotify(final String topPkgName) {
        Logger2.log(LOG_TAG, "TopAppManager checkAndNotifyTopApp() topPkgName = " + topPkgName);
        // An empty name with neither permission source pauses polling and reports failure; with a
        // source present, an empty name is published like any other change.
        if (TextUtils.isEmpty(topPkgName) && !isUsageAccessGranted && !isAccessibilityAvailable) {
            pauseMonitor();
            dispatchUnavailable(2, "No Accessibility or UsageAccess permission or get failed");
            Logger2.log(LOG_TAG, "TopAppManager checkAndNotifyTopApp() pauseMonitor Return!");
            return;
        }

        // An unchanged name is not published again.
        if (TextUtils.equals(topPkgName, lastTopPkgName)) {
            Logger2.log(LOG_TAG, "TopAppManager checkAndNotifyTopApp() topPkgName is the same as lastTopPkgName," + " Return!");
            return;
        }

        lastTopPkgName = topPkgName;
        dispatchTopAppChanged(topPkgName);
    }

    private synchronized void dispatchTopAppChanged(final String topPkgName) {
        Logger2.log(LOG_TAG, "TopAppManager callBackOnChanged() pkgName = " + topPkgName);
        // Results arriving after monitoring has ended are dropped.
        if (monitoring.get()) {
            TopAppProvider.setTopApp(topPkgName);
        }
    }

    private synchronized void dispatchUnavailable(int code, final String failMsg) {
        Logger2.log(LOG_TAG, "TopAppManager callBackOnUnavailable() code = " + code + " failMsg = " + failMsg);
    }

    private synchronized void dispatchStopped() {
        // compareAndSet lets only the first stop reset the flag and log.
        if (monitoring.compareAndSet(true, false)) {
            Logger2.log(LOG_TAG, "TopAppManager callBackOnStopped() Start Notify!");
        }
    }
}
