/*
 * Base for ad vendor adapters: a factory builds a subclass by reflection once the vendor's static
 * SDK init succeeds, and each instance then runs a single load through loadAd. loadAd checks
 * state, vendor, network and configuration, arms a timeout and calls doLoad, possibly after a
 * reflective asynchronous SDK init. Subclasses report back through notifySuccess or notifyFailed,
 * which post to a handler bound to the thread that called loadAd. There the result is trimmed,
 * reported to statistics and passed to the callback, and release() then cancels the timer and
 * drops the callback. State moves from INIT to RUNNING and then once to SUCCESS, FAILED or
 * CANCELED.
 */
package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.vallara.canary.Canary;

public abstract class AdAdapter {
    protected AdConfig adItem;
    protected static final int DEFAULT_LOAD_TIMEOUT = 60 * 1000;
    protected Context context;

    /**
     * Pending delivery of a result; each new result cancels the previous one before scheduling its
     * own.
     */
    private DelayedTask callbackTask;
    /**
     * Fires error 19 after getLoadTimeout() milliseconds unless release() cancels it first.
     */
    private DelayedTask loadTimeoutTask;
    /**
     * Only loadAd moves this out of INIT, and the result handlers and release() change it only
     * while it is RUNNING, so the first terminal state sticks.
     */
    private LoadState state = LoadState.INIT;

    protected static Handler backgroundHandler;
    protected static Handler mainHandler;

    static {
        // Shared by every adapter: one background thread for SDK setup work and a handler for the
        // main thread, both created once when the class loads.
        HandlerThread thread = new HandlerThread("Init SDK Thread");
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Created by loadAd on the looper of the calling thread; before loadAd it is null and
     * notifyFailed and notifySuccess drop their results.
     */
    private Handler handler;
    private AdapterLoadCallback loadCallback;

    private long startTime;

    private static Map<PlacementKey, Queue<Long>> placementQueues = new HashMap<>();

    protected AdAdapter(Context context, AdConfig adItem) {
        this.adItem = adItem;
        // The application context is used unless the subclass overrides useActivityContext. That
        // override and initAdapter below run inside this super constructor, before any subclass
        // field initializers, so neither may rely on subclass fields.
        this.context = !useActivityContext() ? context.getApplicationContext() : context;
        initAdapter();
    }

    /**
     * Calls the vendor class's static initSDK(Context) and builds the adapter only if it returns
     * true. The class needs a public (Context, AdConfig) constructor. A null item and any failure
     * give null.
     */
    public static AdAdapter create(final Context context, AdConfig item) {
        Class clazz;
        if (item != null) {
            // If the registry yields no class, the reflective lookup below throws and the
            // catch-all returns null.
            clazz = AdapterRegistry.classForVendorType(item.getPlacementId());
        } else {
            return null;
        }

        AdAdapter adapter = null;
        try {
            Method method = clazz.getDeclaredMethod("initSDK", Context.class);
            Object initialized = method.invoke(null, context);

            // initSDK must return a Boolean; false leaves the adapter null without reporting any
            // error.
            if ((Boolean) initialized) {
                Constructor[] constructors = clazz.getDeclaredConstructors();
                Constructor ctor = clazz.getConstructor(new Class[]{Context.class, AdConfig.class});
                @SuppressWarnings("unchecked")
                AdAdapter tmp = (AdAdapter) ctor.newInstance(context, item);
                adapter = tmp;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return adapter;
    }

    /**
     * True only when the current pid is in the running-process list under the same name as the
     * application's declared process; a missing service, list or entry gives false.
     */
    protected static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ApplicationInfo info = context.getApplicationInfo();
        String mainProcessName = info != null ? info.processName : "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo: processInfoList) {
                    if (processInfo.pid == pid) {
                        return TextUtils.equals(mainProcessName, processInfo.processName);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Joins the message and every extra with "@#" separators, e.g. message "No fill" with extras
     * {code=3} gives "No fill@#code@#3".
     */
    private String buildErrorReason(CodedError adError2) {
        StringBuilder reason = new StringBuilder();
        reason.append(adError2.getErrorMessage());
        if (adError2.getExtras() != null && !adError2.getExtras().isEmpty()) {
            for (Map.Entry<String, Object> entry: adError2.getExtras().entrySet()) {
                reason.append("@#").append(entry.getKey()).append("@#").append(entry.getValue());
            }
        }
        return reason.toString();
    }

    /**
     * Runs on the load thread via notifyFailed; the real delivery is deferred through a
     * DelayedTask so that a later result can replace it.
     */
    private void onLoadFailed(final CodedError error) {
        if (callbackTask != null) {
            callbackTask.cancel();
        }

        if (AdLog.isDebugBuild()) {
            AdLog.logDebug("AcbAd", "onLoadFaild ad(vendor=" + adItem.getPlacement()
                    + ", ids=" + Arrays.asList(adItem.getIds()) + ": " + error);
        }

        callbackTask = new DelayedTask();
        callbackTask.start(new Runnable() {
            @Override
            public void run() {
                // Only a running load becomes FAILED; after a cancel or an earlier result the
                // state stays, and the callback still fires only if release() has not cleared it.
                if (state == LoadState.RUNNING) {
                    state = LoadState.FAILED;
                }
                if (loadCallback != null) {
                    Map<String, String> values = new HashMap<>();
                    values.put("placement_name", adItem.getPlacementName());
                    values.put("vendor", adItem.getPlacement().getName());
                    AdStatTracker.putIds(values, adItem.getIds());
                    values.put("reason", buildErrorReason(error));
                    // Elapsed time is measured from the startTime set in loadAd.
                    values.put("elapsed_time", AdStatTracker.formatElapsedSecondsFine(System.currentTimeMillis() - startTime));
                    AdStatTracker.reportRepeatedEvent("adapter_failed", values, adItem.getCountPerLoad());
                    loadCallback.onLoadResult(AdAdapter.this, null, error);
                }
                // Ends the load: the timeout is canceled and the callback cleared, so later
                // results for this adapter reach no listener.
                release();
            }
        });
    }

    private void onLoadFinished(final List<BaseAd> ads) {
        if (callbackTask != null) {
            callbackTask.cancel();
        }

        if (AdLog.isDebugBuild()) {
            AdLog.logDebug(
                    "AcbAd",
                    "onLoadFinished ad(vendor=" + adItem.getPlacement()
                            + ", ids=" + Arrays.asList(adItem.getIds()));
        }

        callbackTask = new DelayedTask();
        callbackTask.start(new Runnable() {
            @Override
            public void run() {
                if (state == LoadState.RUNNING) {
                    state = LoadState.SUCCESS;
                }
                if (loadCallback != null) {
                    List<BaseAd> realAds = ads;
                    // Extra ads beyond the configured count are destroyed, e.g. countPerLoad 3
                    // with 5 ads returns the first 3 and destroys the other 2.
                    if (ads != null && ads.size() > adItem.getCountPerLoad()) {
                        realAds = ads.subList(0, adItem.getCountPerLoad());
                        for (BaseAd ad: ads.subList(adItem.getCountPerLoad(), ads.size())) {
                            if (ad != null) {
                                ad.destroy();
                            }
                        }
                    }
                    int success = realAds == null ? 0 : realAds.size();
                    // A short result counts the gap as failures, e.g. countPerLoad 3 with 1 ad
                    // reports 1 success and 2 failures with reason failed_not_enough; a null list
                    // reports 0 and 3.
                    int failed = realAds == null ? adItem.getCountPerLoad() : adItem.getCountPerLoad() - realAds.size();
                    Map<String, String> values = new HashMap<>();
                    values.put("placement_name", adItem.getPlacementName());
                    values.put("vendor", adItem.getPlacement().getName());
                    values.put("elapsed_time", AdStatTracker.formatElapsedSecondsFine(System.currentTimeMillis() - startTime));
                    AdStatTracker.putIds(values, adItem.getIds());
                    AdStatTracker.reportRepeatedEvent("adapter_success", values, success);
                    Map<String, String> failedValues = new HashMap<>();
                    failedValues.put("placement_name", adItem.getPlacementName());
                    failedValues.put("vendor", adItem.getPlacement().getName());
                    failedValues.put("elapsed_time", AdStatTracker.formatElapsedSecondsFine(System.currentTimeMillis() - startTime));
                    failedValues.put("reason", "failed_not_enough");
                    AdStatTracker.reportRepeatedEvent("adapter_failed", failedValues, failed);
                    loadCallback.onLoadResult(AdAdapter.this, realAds, null);
                } else if (ads != null) {
                    for (BaseAd ad: ads) {
                        if (ad != null) {
                            ad.destroy();
                        }
                    }
                }
                release();
            }
        });
    }

    /**
     * Any exception thrown by the subclass's doLoad becomes error 9 carrying the stack trace text,
     * so a crash in vendor code still ends the load through the normal failure path.
     */
    private void doLoadSafely() {
        try {
            doLoad();
        } catch (Exception e) {
            notifyFailed(AdError.createError(9, "Unexpected exception " + (e == null ? "exception=null"
                    : Log.getStackTraceString(e))));
        }
    }

    public void setLoadCallback(AdapterLoadCallback callback) {
        this.loadCallback = callback;
    }

    /**
     * Callable from any thread: the work is posted to the load thread, so state changes and the
     * callback happen there.
     */
    protected void notifyFailed(final CodedError adError) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLoadFailed(adError);
                }
            });
        }
    }

    protected void notifySuccess(final List<BaseAd> ad) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLoadFinished(ad);
                }
            });
        }
    }

    /**
     * 判断SDK是否可用。如果返回false，会先异步初始化SDK，再尝试加载
     *
     * @return true表示SDK初始化完成，可以开始加载；false表示SDK初始化失败或者未开始
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * 在这里初始化SDK。初始化不一定完成，等待初始化动作会占用Load的timeout
     * 如果SDK initialize api需要主线程，请自行切换到主线程
     */
    public abstract void initAdapter();


    /**
     * 加载广告
     */
    public abstract void doLoad();

    /**
     * Also used by callers to cancel a load in progress; every delivered result calls it too, so
     * it must tolerate running more than once.
     */
    public void release() {

        if (loadTimeoutTask != null) {
            loadTimeoutTask.cancel();
            loadTimeoutTask = null;
        }
        if (callbackTask != null) {
            callbackTask.cancel();
        }

        // A load still RUNNING here was ended before any result, so it is reported as canceled and
        // marked CANCELED, which stops a pending deferred SDK-init load.
        if (state == LoadState.RUNNING) {
            Map<String, String> values = new HashMap<>();
            values.put("placement_name", adItem.getPlacementName());
            values.put("vendor", adItem.getPlacement().getName());
            AdStatTracker.putIds(values, adItem.getIds());

            AdStatTracker.reportRepeatedEvent("adapter_cancel", values, adItem.getCountPerLoad());
            state = LoadState.CANCELED;
            if (AdLog.isDebugBuild()) {
                AdLog.logDebug("AcbAd", "Cancel loading ad(vendor=" + adItem.getPlacement()
                        + ", ids=" + Arrays.asList(adItem.getIds()));
            }
        }
        loadCallback = null;
        try {
            // Hands the adapter to Canary.refWatcher once it is done; any throwable from that is
            // ignored.
            Canary.refWatcher.watch(this);
        } catch (Throwable e) {
        }
    }

    /**
     * 需要使用activity context的adapter，必须return true
     */
    protected boolean useActivityContext() {
        return false;
    }

    /**
     * Single-use per instance: a second call fails with code 18. Every failure goes through
     * notifyFailed, so the caller always receives a result through the callback.
     */
    public void loadAd() {
        startTime = System.currentTimeMillis();

        Map<String, String> values = new HashMap<>();
        values.put("placement_name", adItem.getPlacementName());
        values.put("vendor", adItem.getPlacement().getName());
        AdStatTracker.putIds(values, adItem.getIds());
        // The request is counted before any check, so rejected loads still appear as requests.
        AdStatTracker.reportRepeatedEvent("adapter_request", values, adItem.getCountPerLoad());

        // validate parameters
        if (state != LoadState.INIT) {
            // State is no longer INIT only after an earlier call, so the handler created by that
            // call delivers this failure.
            notifyFailed(AdError.createErrorByCode(18));
            return;
        }
        handler = new Handler();

        // check vendor
        state = LoadState.RUNNING;

        // State is RUNNING from here on, so the early failures below end as FAILED rather than
        // leaving the adapter in INIT.
        if (!VendorChecker.canLoadAd(context, adItem.getPlacement())) {
            notifyFailed(AdError.createErrorByCode(14));
            return;
        }

        // check network
        if (!NetworkUtil.isNetworkConnected()) {
            notifyFailed(AdError.createErrorByCode(12));
            return;
        }
        NetworkInfo info = NetworkUtil.getActiveNetwork();
        // The active network's type must be allowed by the item's configuration; no active network
        // counts as disallowed.
        if (info == null || !adItem.isNetworkAllowed(info.getType())) {
            notifyFailed(AdError.createErrorByCode(13));
            return;
        }

        if (AdLog.isDebugBuild()) {
            AdLog.logDebug("AcbAd", "Start to load ad(vendor=" + adItem.getPlacement()
                    + ", ids=" + Arrays.asList(adItem.getIds()));
        }

        // Armed before doLoad or SDK init, so init time counts against the limit; release()
        // cancels it, and every delivered result calls release().
        loadTimeoutTask = new DelayedTask();
        loadTimeoutTask.startAfter(new Runnable() {
            @Override
            public void run() {
                notifyFailed(AdError.createErrorByCode(19));
            }
        }, getLoadTimeout());

        if (isAvailable()) {
            doLoadSafely();
        } else {
            // SDK未就绪时，先异步初始化SDK，完成后再加载
            Runnable loadRunnable = new Runnable() {
                @Override
                public void run() {
                    // A release() during SDK init sets CANCELED, so the load is skipped.
                    if (state == LoadState.CANCELED) {
                        return;
                    }
                    if (isAvailable()) {
                        doLoadSafely();
                    } else {
                        notifyFailed(AdError.createError(15, adItem.getPlacementId()));
                    }
                }
            };
            // The vendor class must expose a static initializeSDK(Application, Runnable) that runs
            // the runnable once setup ends. With no registered class nothing starts, and only the
            // timeout ends the load.
            Class clazz = AdapterRegistry.classForVendorType(adItem.getPlacementId());
            if (clazz != null) {
                try {
                    Method method = clazz.getDeclaredMethod("initializeSDK", Application.class, Runnable.class);
                    method.invoke(null, AdsAppContext.getApplication(), loadRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailed(AdError.createError(9, "Unexpected exception " + (e == null ? "exception=null"
                            : Log.getStackTraceString(e))));
                }
            }
        }
    }

    protected int getLoadTimeout() {
        // The timeout in milliseconds is read from configuration under adAdapter, the lowercased
        // vendor name and loadTimeOut, with a default of 60000; e.g. vendor name "Foo" is looked
        // up under "foo".
        return AdConfigReader.getInt(60 * 1000, "adAdapter", adItem.getPlacement().getName().toLowerCase(), "loadTimeOut");
    }

    public LoadState getState() {
        return state;
    }

    public interface AdapterLoadCallback {
        /**
         * 广告加载的结果回调
         *
         * @param adapter   当前加载广告的Adapter
         * @param ad        广告实体
         * @param adError   失败原因，成功时为null
         */
        void onLoadResult(AdAdapter adapter, List<BaseAd> ad, CodedError adError);
    }

    /**
     * 锁屏状态下启动Activity时，在用户解锁后再次启动该Activity
     */
    public class KeyguardContextWrapper extends ContextWrapper {
        /**
         * The intent to relaunch after unlock; a later locked call replaces it.
         */
        private Intent pendingIntent;

        public KeyguardContextWrapper(Context base) {
            super(base);
        }

        @Override
        public void startActivity(Intent intent) {
            try {
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // While the device is locked, the intent is stored and a USER_PRESENT receiver is
                // registered to relaunch it after unlock. In both cases the intent is also started
                // right away, and any throwable is swallowed.
                if (keyguardManager.inKeyguardRestrictedInputMode()) {
                    pendingIntent = intent;
                    registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Only the first receiver to fire relaunches the intent, because it
                            // clears pendingIntent; receivers registered by earlier locked calls
                            // then only unregister themselves.
                            if (pendingIntent != null) {
                                KeyguardContextWrapper.super.startActivity(pendingIntent);
                                pendingIntent = null;
                            }

                            unregisterReceiver(this);
                        }
                    }, new IntentFilter(Intent.ACTION_USER_PRESENT));
                }
                super.startActivity(intent);
            } catch (Throwable e) {
            }
        }
    }
}
