/*
 * Gives callers in this process one shared entry point for app memory scans and cleans. Scans run
 * through a MultiListenerMemoryCleaner held in scanJob, and cleans run through a
 * RemoteMemoryCleaner held in cleanJob; starting a fresh job replaces the object in the field. A
 * caller that passes a result-only Callback joins a scan already running, while a
 * MemoryScanListener caller cancels it and starts over. Errors raised here rather than by a job
 * (an empty clean list, or a clean already running) are posted to a handler instead of being
 * called inline. setFilter affects only scans started after it.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppFilter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class AppMemoryManager {
    /**
     * These are the result codes passed to Callback.onError. startClean reports an empty list with
     * RESULT_EMPTY.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCELED = 1;
    public static final int RESULT_BUSY = 2;
    public static final int RESULT_EMPTY = 3;
    public static final int RESULT_FAILED = 4;
    public static final int RESULT_TIMEOUT = 5;

    /**
     * Has no members and is dropped at compile time because of SOURCE retention, so it only marks
     * the int parameter of onError as one of the RESULT_ codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {
    }

    /**
     * Latest scan job; it stays set after the scan ends, and its isRunning decides whether a new
     * request joins it or replaces it. removeCallback acts on this object only.
     */
    private MultiListenerMemoryCleaner scanJob;
    /**
     * Latest clean job; cancelClean clears it, and startCleanInner refuses a new clean with
     * RESULT_BUSY while it is running.
     */
    private RemoteMemoryCleaner cleanJob;

    /**
     * Filter handed to each new scan; it starts as a default HSAppFilter and setFilter substitutes
     * a fresh one for null, so it is never null.
     */
    private HSAppFilter filter = new HSAppFilter();

    private AppMemoryManager() {

    }

    public static AppMemoryManager getInstance() {
        return AppMemoryManager.SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and JVM class
     * initialization makes that happen once across threads.
     */
    static class SingletonHolder {
        private static final AppMemoryManager INSTANCE = new AppMemoryManager();

        private SingletonHolder() {
        }
    }

    /**
     * The field is read only when startScanInner creates a job, so a scan already running keeps
     * the filter it started with.
     */
    public void setFilter(@Nullable HSAppFilter filter){
        this.filter = filter == null ? new HSAppFilter() : filter;
    }

    /**
     * 开启内存扫描，适合需要多进度的情况
     */
    public void startScan(MemoryScanListener l, Handler handler) {
        // restart is true here and startScanInner cancels any running scan, so a progress listener
        // always gets a fresh scan rather than joining one partway through.
        this.startScanInner(false, true, l, handler);
    }

    /**
     * 开启内存扫描，适合需要多进度的情况
     */
    public void startScan(MemoryScanListener l) {
        this.startScan(l, null);
    }

    /**
     * 开始内存扫描，适合只关注结果的情况
     */
    public synchronized void startScan(AppMemoryManager.Callback l, Handler handler) {
        // Only a reference typed as Callback lands here; a MemoryScanListener reference picks the
        // restarting overload. If a scan is running, the callback is added to it; otherwise a new
        // scan starts with restart false.
        if (scanJob != null && scanJob.isRunning()) {
            this.scanJob.addListener(l, handler);
        } else {
            this.startScanInner(false, false, l, handler);
        }
    }

    /**
     * 开启内存扫描，适合只关注结果的情况
     */
    public void startScan(AppMemoryManager.Callback l) {
        startScan(l, null);
    }

    /**
     * 开启内存扫描，适合需要多进度的情况
     */
    public void startScan(boolean quick, MemoryScanListener l, Handler handler) {
        this.startScanInner(quick, true, l, handler);
    }

    /**
     * 同上
     */
    public void startScan(boolean quick, MemoryScanListener l) {
        this.startScan(quick, l, null);
    }

    /**
     * 开启内存扫描，适合只关注结果的情况
     */
    public void startScan(boolean quick, AppMemoryManager.Callback l) {
        this.startScan(quick, l, null);
    }

    /**
     * 同上
     */
    public synchronized void startScan(boolean quick, AppMemoryManager.Callback l, Handler handler) {
        // Same join-or-start rule as the overload without quick; when joining, quick is not
        // applied to the running scan.
        if (scanJob != null && scanJob.isRunning()) {
            this.scanJob.addListener(l, handler);
        } else {
            this.startScanInner(quick, false, l, handler);
        }
    }

    /**
     * 从扫描的回调列表里面移除指定回调（如果存在）
     */
    public synchronized void removeCallback(@NonNull AppMemoryManager.Callback callback) {
        // Only the current scanJob is searched, so a callback registered with an earlier, replaced
        // job is not removed here.
        if (this.scanJob != null) {
            this.scanJob.removeListener(callback);
        }
    }

    public void cleanAll(AppMemoryManager.ProcessCallback l) {
        // Passes a null list straight to startCleanInner, so the empty-list rejection in
        // startClean does not apply; when no clean is running, the null reaches
        // RemoteMemoryCleaner.start.
        this.startCleanInner((List)null, l, null);
    }

    public void startClean(final List<HSAppMemory> dataList, final AppMemoryManager.ProcessCallback l, Handler handler) {
        // A null or empty list is rejected with RESULT_EMPTY. The error is posted rather
        // than called directly.
        if(dataList == null||dataList.isEmpty()){
            DeviceUtils.ensureHandler(handler).post(new Runnable() {
                @Override
                public void run() {
                    // A null callback makes the rejection silent.
                    if(l != null){
                        l.onError(RESULT_EMPTY, "CleanList is empty");
                    }
                }
            });
        }else {
            this.startCleanInner(dataList, l, handler);
        }
    }

    public void startClean(List<HSAppMemory> dataList, AppMemoryManager.ProcessCallback l) {
        this.startClean(dataList, l, null);
    }

    public synchronized void cancelClean() {
        if (this.cleanJob != null) {
            // Clearing the field lets the next startCleanInner start at once, without consulting
            // isRunning on the cancelled job.
            this.cleanJob.cancel();
            this.cleanJob = null;
        }
    }

    /**
     * 开启内存扫描
     * @param quick 是否快速，
     * @param restart 打断当前正在执行的，并重启
     */
    private synchronized void startScanInner(boolean quick, boolean restart, Callback l, Handler handler) {
        // A running scan is cancelled here whatever restart is; the Callback overloads hold the
        // same lock and join a running scan first, so they reach this only when none runs.
        if (this.scanJob != null && this.scanJob.isRunning()) {
            this.scanJob.cancel();
        }

        Logger2.log("libDevice", "startScanInner");
        // Each start gets a new job object, so listeners of a cancelled job are not carried over;
        // only l is registered.
        this.scanJob = new MultiListenerMemoryCleaner();
        this.scanJob.addListener(l, handler);
        this.scanJob.start( quick, restart, this.filter);
    }

    /**
     * 开启内存清理
     */
    private synchronized void startCleanInner(final List<HSAppMemory> dataList, final ProcessCallback l, Handler handler) {
        // While a clean runs, a second request is refused rather than queued, and the refusal is
        // posted like the empty-list error.
        if (this.cleanJob != null && this.cleanJob.isRunning()) {
            Logger2.log("libDevice", "is Cleaning");
            DeviceUtils.ensureHandler(handler).post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onError(RESULT_BUSY, "is Cleaning");
                    }
                }
            });
        }else {
            this.cleanJob = new RemoteMemoryCleaner();
            this.cleanJob.start(dataList, l, handler);
        }
    }

    /**
     * 回调
     */
    public interface Callback {
        void onError(@ResultCode int code, String message);

        void onCompleted(List<HSAppMemory> apps, long size);
    }

    /**
     * 此接口供多进度使用
     */
    public interface ProcessCallback extends MemoryScanListener {
    }

    /**
     * A scan or clean listener whose implementers name the end either onCompleted or onFinished;
     * a call to either reaches it.
     */
    public interface MemoryScanListener extends Callback {
        void onStarted();

        void onProgress(int current, int total, HSAppMemory app);

        /**
         * Each default forwards to the other, so every implementer overrides at least one of
         * onCompleted and onFinished.
         */
        @Override
        default void onCompleted(List<HSAppMemory> apps, long size) {
            onFinished(apps, size);
        }

        default void onFinished(List<HSAppMemory> apps, long size) {
            onCompleted(apps, size);
        }
    }
}
