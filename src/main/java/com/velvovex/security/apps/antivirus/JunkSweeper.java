/*
 * Runs four junk scans side by side (system cache, memory, app junk cache and path-file cache) and
 * merges their findings into one JunkCollection for registered listeners. Each scan owns a
 * 25-point share of a shared JunkScanResult. Its callback adds sizes and entries as they arrive
 * and calls checkCompletion, which delivers the collection once the shares reach 100. Until then a
 * Handler loop sends listeners a smoothed, scaled copy of the progress every 1.5 s, and a timeout
 * message forces delivery of whatever was found. Only one scan runs at a time, and callers
 * arriving during it join it.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JunkSweeper {

    /**
     * Default wait before the MSG_FINISH timeout forces delivery, used by addListener.
     */
    private static final long TIMEOUT_MS = 60 * 1000L;
    /**
     * Gap between two smoothed progress updates.
     */
    private static final long DELAY_MS = 1500L;
    private static final int MSG_UPDATE_PROGRESS = 100;
    private static final int MSG_FINISH = 101;
    private static final String TAG = "Sweeper";
    private static volatile JunkSweeper sInstance;

    /**
     * The live scanner callbacks are kept so they can be unregistered, and they are set to null
     * once a scan ends.
     */
    private SysCacheScanner.SysCacheScanCallback sysCacheCallback;
    private JunkCacheScanner.JunkCacheScanCallback junkCacheCallback;
    private PathFileCacheScanner.PathFileScanCallback pathFileCallback;
    private AppMemoryManager.ProcessCallback memoryCallback;
    /**
     * checkCompletion and both handler messages return early when this is false, so results are
     * delivered at most once per scan.
     */
    private boolean running;

    /**
     * Raw running totals that the scanner callbacks write into directly; a fresh object replaces
     * it at each scan start.
     */
    private JunkScanResult progress;

    /**
     * Created without a Looper argument, so it runs on the thread that builds the singleton; it
     * drives the progress ticks and the timeout.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    if (!running) {
                        return;
                    }
                    JunkScanResult copy = new JunkScanResult();
                    // Fraction of the total work done, from 0 to 1, taken from the summed shares.
                    float totalProgress = progress.getTotalProgress() * 1f / JunkScanResult.MAX_PROGRESS;
                    float lastProgress = (float) msg.obj;
                    // Each tick moves halfway from the last shown fraction toward the real one:
                    // with a real 0.5 and a last of 0, successive ticks show 0.25, 0.375, 0.4375
                    // and so on.
                    float updatePgs = (totalProgress - lastProgress) / 2 + lastProgress;
                    copy.packageName = progress.packageName;
                    // Every size and share is scaled by the same overall fraction rather than by
                    // its own scan's share, and listeners get this snapshot instead of the live
                    // object.
                    copy.systemJunkSize = ((long) (progress.systemJunkSize * updatePgs));
                    copy.memoryJunkSize = ((long) (progress.memoryJunkSize * updatePgs));
                    copy.residualJunkSize = ((long) (progress.residualJunkSize * updatePgs));
                    copy.cacheJunkSize = ((long) (progress.cacheJunkSize * updatePgs));
                    copy.appJunkSize = ((long) (progress.appJunkSize * updatePgs));
                    copy.adJunkSize = ((long) (progress.adJunkSize * updatePgs));
                    copy.appJunkProgress = ((int) (progress.appJunkProgress * updatePgs));
                    copy.systemProgress = ((int) (progress.systemProgress * updatePgs));
                    copy.memoryProgress = ((int) (progress.memoryProgress * updatePgs));
                    copy.adProgress = ((int) (progress.adProgress * updatePgs));
                    for (ScanListener listener : listeners) {
                        listener.onProgressChanged(copy);
                    }
                    // The tick posts itself again, carrying the fraction it just showed; the chain
                    // stops when a tick finds running false.
                    sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS, updatePgs), DELAY_MS);
                    break;
                // Timeout path: it is reached only if checkCompletion never saw all shares in,
                // because completion removes this message.
                case MSG_FINISH:
                    if (!running) {
                        return;
                    }
                    running = false;
                    // The timeout unregisters the four scanner callbacks before handing over
                    // partial results.
                    SysCacheScanner.getInstance().removeObserver(sysCacheCallback);
                    JunkCacheScanner.getInstance().removeCallback(junkCacheCallback);
                    PathFileCacheScanner.getInstance().removeCallback(pathFileCallback);
                    AppMemoryManager.getInstance().removeCallback(memoryCallback);
                    memoryCallback = null;
                    sysCacheCallback = null;
                    junkCacheCallback = null;
                    pathFileCallback = null;
                    // Forcing every share to its full weight makes the delivered result read as
                    // complete, even though some scans did not finish.
                    progress.systemProgress = JunkScanResult.WEIGHT_SYSTEM;
                    progress.memoryProgress = JunkScanResult.WEIGHT_MEMORY;
                    progress.appJunkProgress = JunkScanResult.WEIGHT_APP;
                    progress.adProgress = JunkScanResult.WEIGHT_AD;
                    junkResult.setResult(progress);
                    for (ScanListener listener : listeners) {
                        listener.onJunkCollected(junkResult);
                    }
                    // Listeners are told once per scan and then dropped, so a later scan needs
                    // them to register again.
                    listeners.clear();
                    break;
            }
        }
    };
    private List<ScanListener> listeners = new ArrayList<>();
    /**
     * Result shared across scans: callbacks fill it, and it is cleared at each scan start and
     * whenever an ignore list changes.
     */
    private JunkCollection junkResult = new JunkCollection();

    private JunkSweeper() {
        // The observer is bound to handler, so onChange arrives through it. A change to any of the
        // four ignore-list preferences discards the stored collection, which was filtered with the
        // old lists.
        ContentObserver observer = new ContentObserver(handler) {
            @Override
            public void onChange(final boolean selfChange) {
                junkResult.clear();
            }
        };
        JunkCleanChecker.registerPrefObserver(observer, "PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK");
        JunkCleanChecker.registerPrefObserver(observer, "PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK");
        JunkCleanChecker.registerPrefObserver(observer, "PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK");
        JunkCleanChecker.registerPrefObserver(observer, "PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK");
    }

    /**
     * Double-checked lazy creation on the volatile sInstance; the Handler is built in the
     * constructor, so the first caller's thread becomes its thread.
     */
    public static JunkSweeper getInstance() {
        if (sInstance == null) {
            synchronized (JunkSweeper.class) {
                if (sInstance == null) {
                    sInstance = new JunkSweeper();
                }
            }
        }
        return sInstance;
    }

    public JunkCollection getJunkResult() {
        return junkResult;
    }

    /**
     * Joins or starts a scan with the 60 s timeout and the system cache scan enabled.
     */
    public void addListener(@NonNull ScanListener listener) {
        startScan(listener, TIMEOUT_MS, true);
    }

    @MainThread
    public void startScan(@NonNull ScanListener listener, long timeoutDelay, boolean doSysCache) {
        // When isExpired() reports true, the stored collection goes to the listener at once, no
        // scan starts, and the listener is not kept.
        if (junkResult.isExpired()) {
            listener.onJunkCollected(junkResult);
            return;
        }
        listeners.add(listener);
        // Joining a running scan: the listener gets the live progress object once, then the ticks
        // and the final result along with the others.
        if (running) {
            listener.onProgressChanged(progress);
            return;
        }
        // Each of the four scans either registers a callback or, when skipped, gets its full
        // weight right away, so a skipped part never holds up completion.
        running = true;
        junkResult.clear();
        progress = new JunkScanResult();
        //sys cache scan
        if (Build.VERSION.SDK_INT < 23 && doSysCache) {
            // System caches are read only below API 23, and only when doSysCache asks for them.
            SysCacheScanner.getInstance().addCallback(sysCacheCallback = new SysCacheScanner.SysCacheScanCallback() {
                // This branch runs only when SDK_INT is below 23, so the cap works out to
                // Integer.MAX_VALUE.
                private int mMaxSysCacheCount = Build.VERSION.SDK_INT >= 23 ? 15 : Integer.MAX_VALUE;
                // Field initializers run when the callback is created, so this ignore list is a
                // snapshot taken at scan start.
                private List<String> ignoredPackges = JunkCleanChecker.getIgnoredSystemJunk();

                @Override
                public void onStarted() {
                    Logger2.info(TAG, "HSAppSysCache Scan onStarted");
                }

                @Override
                public void onProgress(int processedCount, int totalProgress, HSAppSysCache currentProgressAppCache) {
                    Logger2.info(TAG, "HSAppSysCache Scan onProgressUpdated, processedCount：" + processedCount
                            + ", total：" + totalProgress + ", HSAppSysCache.getPackageName()："
                            + currentProgressAppCache.getPackageName());
                    // This scan reports no share while it runs; only the shown package name
                    // changes until onCompleted grants the full share.
                    progress.packageName = currentProgressAppCache.getPackageName();
                }

                @Override
                public void onCompleted(List<HSAppSysCache> list, long sizeBytes) {
                    for (HSAppSysCache cache : list) {
                        // skip ignored packages and caches of 13 KB or less
                        if (ignoredPackges.contains(cache.getPackageName()) || cache.getSize() <= 13312L) {
                            continue;
                        }

                        // Entries past the cap are left out of both the list and systemJunkSize.
                        if (junkResult.getAppSysCaches().size() >= mMaxSysCacheCount) {
                            break;
                        }

                        progress.systemJunkSize += cache.getSize();
                        junkResult.getAppSysCaches().add(cache);
                    }
                    // The full share is granted only after the whole list has been filtered.
                    progress.systemProgress = JunkScanResult.WEIGHT_SYSTEM;
                    checkCompletion();
                    Logger2.info(TAG, "HSAppSysCache Scan onSucceeded");
                }

                @Override
                public void onError(int code, String message) {
                    // A failed scan still counts as finished, so the other scans can complete.
                    progress.systemProgress = JunkScanResult.WEIGHT_SYSTEM;
                    checkCompletion();
                    Logger2.error(TAG, "HSAppSysCache Scan Failed, failCode:" + code + ", failMsg:" + message);
                }
            });
        } else {
            // On API 23 and up, or when doSysCache is false, the system share is granted at once.
            progress.systemProgress = JunkScanResult.WEIGHT_SYSTEM;
            checkCompletion();
        }
        //memory scan
        if (JunkCleanChecker.shouldScanMemory()) {
            AppMemoryManager.getInstance().setFilter(AppFilterLists.createOptimizerFilter(false));
            AppMemoryManager.getInstance().startScan(memoryCallback = new AppMemoryManager.ProcessCallback() {
                @Override
                public void onStarted() {
                    Logger2.info(TAG, "HSAppMemory Scan onStarted");
                }

                @Override
                public void onProgress(int processedCount, int totalProgress, HSAppMemory currentProgressAppCache) {
                    // The share grows with the processed count and is truncated: 3 of 10 gives
                    // (int)(25 × 0.3) = 7. It reaches 25 only when processedCount equals
                    // totalProgress.
                    progress.memoryProgress = (int) (JunkScanResult.WEIGHT_MEMORY * ((processedCount * 1f) / totalProgress));
                    // Only processes with a positive memory size are kept and summed.
                    if (currentProgressAppCache.getSize() > 0) {
                        progress.packageName = currentProgressAppCache.getPackageName();
                        progress.memoryJunkSize += currentProgressAppCache.getSize();
                        junkResult.getAppMemories().add(currentProgressAppCache);
                    }
                    checkCompletion();
                    Logger2.info(TAG, "HSAppMemory Scan onProgressUpdated, processedCount：" + processedCount
                            + ", total：" + totalProgress + ", HSAppMemory.getPackageName()："
                            + currentProgressAppCache.getPackageName());
                }

                @Override
                public void onCompleted(List<HSAppMemory> list, long sizeBytes) {
                    // If the last onProgress already reached the full share, completion was
                    // checked there, so it is not checked again.
                    if (progress.memoryProgress != JunkScanResult.WEIGHT_MEMORY) {
                        progress.memoryProgress = JunkScanResult.WEIGHT_MEMORY;
                        checkCompletion();
                    }
                    Logger2.info(TAG, "HSAppMemory Scan onSucceeded");
                }

                @Override
                public void onError(int code, String message) {
                    progress.memoryProgress = JunkScanResult.WEIGHT_MEMORY;
                    checkCompletion();
                    Logger2.error(TAG, "HSAppMemory Scan Failed, failCode:" + code + ", failMsg:" + message);
                }
            });
        } else {
            // When JunkCleanChecker rules out a memory scan, the memory share is granted at once.
            progress.memoryProgress = JunkScanResult.WEIGHT_MEMORY;
            checkCompletion();
        }
        //app junk cache scan
        JunkCacheScanner.getInstance().addCallback(junkCacheCallback = new JunkCacheScanner.JunkCacheScanCallback() {
            // Both ignore lists are snapshots taken when this callback is created at scan start.
            private List<IgnoreRule> ignoreRules = JunkCleanChecker.getIgnoredAppJunk();
            private Set<String> ignoredPackages = JunkCleanChecker.getIgnoredPackageNames();

            @Override
            public void onStarted() {
                Logger2.info(TAG, "HSAppJunkCache Scan onStarted");
            }

            @Override
            public void onProgress(int processedCount, HSAppJunkCache currentProgressAppCache) {

                // An entry is dropped when its whole package is ignored, or when a rule for the
                // same package lists the entry's cache path.
                boolean accept = true;
                if (!ignoredPackages.contains(currentProgressAppCache.getPackageName())) {
                    for (IgnoreRule rule : ignoreRules) {
                        if (TextUtils.equals(rule.getPackageName(), currentProgressAppCache.getPackageName())
                                && rule.getIgnoredNames().contains(currentProgressAppCache.getCachePath())) {
                            accept = false;
                            break;
                        }
                    }
                } else {
                    accept = false;
                }
                if (accept) {
                    if (currentProgressAppCache.getSize() > 0) {
                        progress.packageName = currentProgressAppCache.getPackageName();
                        progress.appJunkSize += currentProgressAppCache.getSize();
                        junkResult.getAppJunkCaches().add(currentProgressAppCache);
                        // Sizes added here never change a share, so this call cannot complete the
                        // scan; it only starts the progress ticks if none are pending.
                        checkCompletion();

                        // appJunkSize already holds every accepted entry. cacheJunkSize and
                        // residualJunkSize split the same bytes by whether the app is installed.
                        if (currentProgressAppCache.isInstalled()) {
                            progress.cacheJunkSize += currentProgressAppCache.getSize();
                        } else {
                            progress.residualJunkSize += currentProgressAppCache.getSize();
                        }
                    }
                    Logger2.info(TAG, "HSAppJunkCache Scan onProgressUpdated, processedCount：" + processedCount
                            + ", HSAppJunkCache.getPackageName()："
                            + currentProgressAppCache.getPackageName());
                }
            }

            @Override
            public void onCompleted(List<HSAppJunkCache> list, long sizeBytes) {
                // As with the other scans, success and failure both grant the full share.
                progress.appJunkProgress = JunkScanResult.WEIGHT_APP;
                checkCompletion();
                Logger2.info(TAG, "HSAppJunkCache Scan onSucceeded");
            }

            @Override
            public void onError(int code, String message) {
                progress.appJunkProgress = JunkScanResult.WEIGHT_APP;
                checkCompletion();
                Logger2.error(TAG, "HSAppJunkCache Scan Failed, failCode:" + code + ", failMsg:" + message);
            }
        });
        // path cache scan
        PathFileCacheScanner.getInstance().addCallback(pathFileCallback = new PathFileCacheScanner.PathFileScanCallback() {
            // Ignore list snapshot taken at scan start and matched against each entry's rule name.
            private List<String> ignoredPaths = JunkCleanChecker.getIgnoredAdJunk();

            @Override
            public void onStarted() {
                Logger2.info(TAG, "HSPathFileCache Scan onStarted");
            }

            @Override
            public void onProgress(int processedCount, HSPathFileCache currentProgressAppCache) {
                boolean accept = true;
                // Entries whose getRuleName() is on the path ignore list are skipped. getSize() is added as the
                // size, and getPath() is shown as packageName.
                if (ignoredPaths.contains(currentProgressAppCache.getRuleName())) {
                    accept = false;
                }
                if (accept) {
                    if (currentProgressAppCache.getSize() > 0) {
                        progress.packageName = currentProgressAppCache.getPath();
                        progress.adJunkSize += currentProgressAppCache.getSize();
                        junkResult.getPathFileCaches().add(currentProgressAppCache);
                        checkCompletion();
                    }
                    Logger2.info(TAG, "HSPathFileCache Scan onProgressUpdated, processedCount：" + processedCount
                            + ", HSPathFileCache.getPath()："
                            + currentProgressAppCache.getPath());
                }
            }

            @Override
            public void onCompleted(List<HSPathFileCache> list, long sizeBytes) {
                progress.adProgress = JunkScanResult.WEIGHT_AD;
                checkCompletion();
                Logger2.info(TAG, "HSPathFileCache Scan onSucceeded");
            }

            @Override
            public void onError(int code, String message) {
                progress.adProgress = JunkScanResult.WEIGHT_AD;
                checkCompletion();
                Logger2.error(TAG, "HSPathFileCache Scan Failed, failCode:" + code + ", failMsg:" + message);
            }
        });
        // The timeout is posted last. checkCompletion cancels it on normal completion, and
        // removeListener cancels it when no listeners remain.
        handler.sendEmptyMessageDelayed(MSG_FINISH, timeoutDelay);
    }

    public void removeListener(@NonNull ScanListener listener) {
        // With no scan running there is nothing to undo.
        if (!running) {
            return;
        }
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            // The last listener leaving stops the scan: the timeout is cancelled and the scanner
            // callbacks are unregistered. A pending tick stays queued but ends when it sees
            // running false.
            handler.removeMessages(MSG_FINISH);
            running = false;
            SysCacheScanner.getInstance().removeObserver(sysCacheCallback);
            JunkCacheScanner.getInstance().removeCallback(junkCacheCallback);
            PathFileCacheScanner.getInstance().removeCallback(pathFileCallback);
            AppMemoryManager.getInstance().removeCallback(memoryCallback);
            memoryCallback = null;
            sysCacheCallback = null;
            junkCacheCallback = null;
            pathFileCallback = null;
        }
    }

    /**
     * Called after every change a callback makes. At a sum of 100 it delivers the result;
     * otherwise it makes sure a single progress tick chain is running.
     */
    private void checkCompletion() {
        if (!running) {
            return;
        }

        if (progress.isComplete()) {
            // Clears both the pending tick and the MSG_FINISH timeout.
            handler.removeCallbacksAndMessages(null);
            running = false;
            junkResult.setResult(progress);
            for (ScanListener listener : listeners) {
                listener.onJunkCollected(junkResult);
            }
            listeners.clear();
            memoryCallback = null;
            sysCacheCallback = null;
            junkCacheCallback = null;
            pathFileCallback = null;
        } else {
            if (!handler.hasMessages(MSG_UPDATE_PROGRESS)) {
                // The hasMessages check keeps a single tick chain alive, and the first tick starts
                // from a shown fraction of 0.
                Message.obtain(handler, MSG_UPDATE_PROGRESS, 0f).sendToTarget();
            }
        }
    }

    /** 回调*/
    public interface ScanListener {

        /**
         * Called once per scan with the collection: when all shares are in, when the timeout
         * fires, or at once when startScan finds isExpired() true.
         */
        void onJunkCollected(JunkCollection result);

        /**
         * Receives scaled snapshots from the ticks, or the live object once when joining a running
         * scan.
         */
        void onProgressChanged(JunkScanResult junkScanResult);
    }

    /**
     * Running totals for one scan, written in place by the scanner callbacks.
     */
    public static class JunkScanResult {
        /**
         * The four shares must add up to MAX_PROGRESS, or isComplete could never become true.
         */
        public static final int WEIGHT_SYSTEM = 25;
        public static final int WEIGHT_MEMORY = 25;
        public static final int WEIGHT_APP = 25;
        public static final int WEIGHT_AD = 25;
        public static final int MAX_PROGRESS = 100;

        public long systemJunkSize;
        public long memoryJunkSize;
        /**
         * residualJunkSize and cacheJunkSize split appJunkSize by whether the app is installed;
         * they are not extra junk.
         */
        public long residualJunkSize;
        public long cacheJunkSize;
        public long appJunkSize;
        public long adJunkSize;
        public int appJunkProgress;
        public int systemProgress;
        public int memoryProgress;
        public int adProgress;
        public String packageName = "";

        /**
         * Residual and cache sizes are left out because appJunkSize already holds them. A 2 MB
         * entry of an installed app adds 2 MB to both appJunkSize and cacheJunkSize, yet counts
         * once here.
         */
        public long getTotalSize() {
            return systemJunkSize + memoryJunkSize + appJunkSize + adJunkSize;
        }

        public int getTotalProgress() {
            return systemProgress + memoryProgress + appJunkProgress + adProgress;
        }

        public boolean isComplete() {
            return getTotalProgress() == MAX_PROGRESS;
        }

        @Override
        public String toString() {
            return "current packageName:" + packageName
                    + ", systemJunkSize:" + systemJunkSize
                    + ", memoryJunkSize:" + memoryJunkSize
                    + ",appJunkSize:" + appJunkSize
                    + ", adJunkSize:" + adJunkSize
                    + ", systemProgress:" + systemProgress
                    + ",memoryProgress:" + memoryProgress
                    + ", appJunkProgress:" + appJunkProgress
                    + ", adProgress:" + adProgress;
        }
    }

}
