/*
 * Runs one antivirus scan at a time and streams its progress to a single ScanListener through a
 * Handler. startScan picks a start path by mode. Each path claims the shared running flag, stores
 * the listener and handler, initializes the engine, then works on a new thread. It either calls
 * AVLEngine.scanAll or submits one AntivirusScanTask per item to the ScanManager executor.
 * Per-item results pass through onInfoScanned to the report methods, which post only while running
 * is true. onScanFinished and onScanError both clear running with a compare-and-set, so a scan
 * delivers at most one terminal callback, and cancel works by forcing that transition.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanListener;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class AppScanner {
    /**
     * Tasks submitted by the file and custom scans, kept so cancel can stop them. It is a
     * copy-on-write list because tasks are added on the worker thread while cancel may iterate
     * from another thread.
     */
    final List<ScanTask> tasks = new CopyOnWriteArrayList<>();
    /**
     * True from a successful start until the first onScanFinished or onScanError. The per-item
     * loops and every report method check it, so clearing it stops both task submission and
     * listener callbacks.
     */
    final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Number of MediaStore rows read per cursor pass in the file scan.
     */
    private final int batchSize = 1000;
    /**
     * Plain file paths are reported on every hundredth call to onInfoScanned rather than on each
     * one.
     */
    private final int reportInterval = 100;
    /**
     * Set by each accepted start path before anything is posted. Reports always go to these latest
     * values, never to the listener passed to a rejected start.
     */
    private Handler handler;
    private ScanListener listener;
    /**
     * Counts onInfoScanned calls for the reportInterval check. It is reset to zero only when a
     * file scan completes, so in other modes the count carries over from earlier scans.
     */
    int scannedCount = 0;
    public AppScanner() {

    }

    public boolean isRunning() {
        return running.get();
    }
    /**
     * Dispatches by mode: 1 runs the engine app scan, 2 scans MediaStore files, 3 scans files plus
     * installed non-system apps, and 4 scans targetList. The filter is used only by modes 1 and 3,
     * and targetList only by mode 4. Any other mode returns without a callback. Each path passes a
     * null handler, so FeatureSwitches.ensureHandler supplies one.
     */
    public void startScan(int mode, List<HSSecurityInfo> targetList, HSAppFilter filter, @NonNull ScanListener listener) {
        switch(mode) {
            case 1:
                startAppScan(filter, listener, null);
                break;
            case 2:
                startFileScan(2, null, listener, null);
                break;
            case 3:
                startFileScan(3, filter, listener, null);
                break;
            case 4:
                startCustomScan(4, targetList, null, listener, null);
                break;
        }
    }
    public void cancel() {
        // Ending the scan first clears running and posts error code 1, so worker loops stop
        // submitting and later results are not reported. If no scan is running, nothing is posted
        // and the call only stops tasks and the engine.
        onScanError(1, "Canceled");
        // cancel tasks
        for (ScanTask task : tasks) {
            if (task != null) {
                try
                {
                    // A failure cancelling one task is logged, so the remaining tasks are still
                    // cancelled.
                    task.cancelQuietly();
                }
                catch(Exception e)
                {
                    Logger.log("libDevice", "err:"+e.getMessage());
                }

            }
        }
        tasks.clear();
        //cancel engine
        try {
            // Also stops an engine-driven app scan, which has no entries in tasks. Exceptions are
            // ignored because the scan was already ended above.
            AVLEngine.stopScan(AppContext.getAppContext());
        } catch (Exception e) {
        }
        Logger.log("libDevice","cancel scan");
    }

private void startFileScan(final int scanMode, final HSAppFilter filter, final ScanListener listener, Handler handler) {
    // Claims the running flag atomically. If another scan holds it, the caller's own listener gets
    // error 2 on its handler, and the active scan's listener and handler are left untouched.
    if (!running.compareAndSet(false, true)) {
        Logger.log("libDevice","is Running");
        FeatureSwitches.ensureHandler(handler).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        listener.onError(2, "Scan is Running");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return;
    }

    // Listener and handler must be stored before initEngine, because an init failure reports
    // through onScanError, which posts on this.handler.
    this.listener = listener;
    this.handler = FeatureSwitches.ensureHandler(handler);
    final int engineResult = EngineUtils.initEngine();
    // A result of 1001 is treated as init failure. onScanError also releases the running flag, so
    // a later start can proceed.
    if (engineResult == 1001) {
        onScanError(engineResult, "init AVLEngine failed");
        return;
    }
    // Drops references from a previous scan so cancel only targets this scan's tasks.
    tasks.clear();

    Logger.log("libDevice", "start file scan using old method");

    new Thread(new Runnable() {
        // Counts parsed APKs among succeeded results, used only in the completion log.
        private int apkCount;

        @Override
        public void run() {
            try {
                // Per-scan completion counter, compared against totalCount in each task callback;
                // the scan succeeds when the counter reaches the total.
                final AtomicInteger scannedCount = new AtomicInteger(0);
                ContentResolver contentResolver = AppContext.getAppContext().getContentResolver();
                // Queries all external MediaStore files with no projection or selection. A null
                // cursor ends the scan with error 4.
                Cursor query = contentResolver.query(MediaStore.Files.getContentUri("external"), null, null, null, null);
                List<HSSecurityInfo> list = new ArrayList<>();
                if (query != null) {
                    // media store files first, installed apps appended to the last batch
                    try {
                        int columnIndex = query.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        List<HSSecurityInfo> list1 = new ArrayList<>();
                        switch (scanMode) {
                            case 2:
                                Logger.log("libDevice", "startScan mode SCAN_MODE_FILE");
                                break;
                            case 3:
                                Logger.log("libDevice", "startScan mode SCAN_MODE_ALL");
                                // Mode 3 adds installed apps with system apps excluded. Mode 2
                                // leaves list1 empty, so only files are scanned.
                                HSAppFilter f = filter == null ? new HSAppFilter().excludeSystemApps() : filter.excludeSystemApps();
                                list1 = AppInfoUtils.listAppsOfType(HSSecurityInfo.class, f);
                                break;
                        }
                        // The total counts every cursor row plus every app. It is also the number
                        // of task completions that must arrive for the scan to succeed.
                        AppScanner.this.reportTotal(query.getCount() + list1.size());
                        Logger.log("libDevice", "AVLEngine.scan scan All old method scanCount:" + (query.getCount() + list1.size()));
                        int totalCount = query.getCount() + list1.size();
                        // Runs one pass per full batch plus one extra pass. With 2500 rows, length
                        // is 3 and passes start at positions 0, 1000 and 2000, the last holding
                        // 500 rows. With exactly 2000 rows, the third pass finds no row at
                        // position 2000, so it holds only the apps.
                        for (int i = 0, length = query.getCount() / batchSize + 1; i < length; i++) {
                            boolean hasRow = query.moveToPosition(i * batchSize);
                            list.clear();

                            // Reads rows until the batch is full, the cursor runs out or the scan
                            // stops. Only the DATA column is copied into each entry, as its path.
                            for (int j = 0; hasRow && j < batchSize && AppScanner.this.isRunning(); j++) {
                                final HSSecurityInfo apkInfo = new HSSecurityInfo();
                                apkInfo.setPath(query.getString(columnIndex));
                                list.add(apkInfo);
                                if (!query.moveToNext()) {
                                    break;
                                }
                            }
                            // Apps are appended only in the final pass, so they are submitted
                            // after all files.
                            if (i == length - 1) list.addAll(list1);
                            for (final HSSecurityInfo info : list) {
                                // Stops submitting once running is cleared by cancel, an error or
                                // completion.
                                if (!AppScanner.this.running.get()) {
                                    break;
                                }
                                AntivirusScanTask task = new AntivirusScanTask(new AsyncProcessor.Listener<HSSecurityInfo, Void>() {
                                    @Override
                                    public void onStarted() {
                                    }
                                    @Override
                                    public void onProgress(Void result) {
                                    }
                                    @Override
                                    public void onSucceeded(HSSecurityInfo info2) {
                                        // Every success counts toward completion. A null result is
                                        // counted but not reported.
                                        scannedCount.incrementAndGet();
                                        if (info2 != null) {
                                            onInfoScanned(scannedCount.get(), totalCount, info2);
                                            if (info2.isApkParsed() && info2.getPath() != null) {
                                                apkCount++;
                                                Logger.log("libDevice", "scanned file appName:" + info2.getAppName() + "path:" + info2.getPath() );
                                            }
                                        }
                                        // With zero rows and zero apps no task ever runs, so that
                                        // case is handled after the loop instead of here.
                                        if (scannedCount.get() == totalCount) {
                                            Logger.log("libDevice", "file scan finished using old method apkCount = " + apkCount);
                                            onScanSucceeded();
                                            // Resets the interval counter used by onInfoScanned
                                            // for the next scan.
                                            AppScanner.this.scannedCount = 0;
                                        }
                                    }
                                    @Override
                                    public void onFailed(int engineErrCode, Exception exception) {
                                        // Any task failure ends the whole scan through
                                        // onScanError. Later task results are then not reported
                                        // because running is false.
                                        onScanError(engineErrCode, exception.getMessage());
                                    }
                                });
                                // Tasks run on the ScanManager executor, not on this thread, so
                                // their callbacks and onInfoScanned run off the loop.
                                task.executeOnExecutor(ScanManager.getInstance().getExecutor(), info);
                                tasks.add(task);
                            }
                        }
                        // An empty result set never produces a task callback, so the scan is
                        // finished directly.
                        if (totalCount == 0) onScanFinished();
                    }catch (Exception e){
                        // Cursor errors end the scan with error 4; the finally block closes the
                        // cursor in every case.
                        onScanError(4, e.getMessage());
                    }finally {
                        if(query != null){
                            query.close();
                        }
                    }

                } else {
                    onScanError(4, "query failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Catches failures outside the cursor block, such as the query call itself, and
                // reports them as error 4.
                onScanError(4, e.getMessage());
            }
        }
    }).start();
}
    /**
     * Scans installed non-system apps through AVLEngine.scanAll and matches each engine result
     * back to its list entry by package name.
     */
    private void startAppScan(final HSAppFilter filter, final ScanListener listener, Handler handler) {
        // Uses the same single-scan guard and setup order as startFileScan. This path adds no
        // tasks, so cancel stops it through AVLEngine.stopScan.
        if (!running.compareAndSet(false, true)) {
            Logger.log("libDevice","is Running");
            FeatureSwitches.ensureHandler(handler).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onError(2, "Scan is Running");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return;
        }

        this.listener = listener;
        this.handler = FeatureSwitches.ensureHandler(handler);
        final int engineResult = EngineUtils.initEngine();
        if (engineResult == 1001) {
            onScanError(engineResult, "init AVLEngine failed");
            return;
        }
        new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                // get first scan status
                boolean isFirstScanAfterUpdate = PreferenceStore.create(AppContext.getAppContext(), "LIB_CLEAN_PREFS")
                        .readBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
                long startTime = SystemClock.elapsedRealtime();

                final AtomicInteger scannedCount = new AtomicInteger(0);
                // init app info
                final List<HSSecurityInfo> list = new ArrayList<HSSecurityInfo>();
                // System apps are excluded whether or not a filter is given.
                HSAppFilter filter3 = filter == null ? new HSAppFilter().excludeSystemApps() : filter.excludeSystemApps();
                // installed apps without system apps
                list.addAll(AppInfoUtils.listAppsOfType(HSSecurityInfo.class, filter3));

                Logger.log("libDevice", "startScan mode SCAN_MODE_APP");
                // Counts list entries, not engine results; the scan succeeds only when this many
                // engine results have matched an entry.
                final int totalAppCount = list.size();
                AppScanner.this.reportTotal(totalAppCount);
                // With no apps the engine is never called and the scan finishes at once.
                if (totalAppCount == 0) {
                    AppScanner.this.onScanFinished();
                } else {
                    AVLEngine.scanAll(AppContext.getAppContext(), new AVLScanListener() {
                        @Override
                        public void scanStart() {

                        }

                        @Override
                        public void scanCount(int total) {
                        }

                        @Override
                        public void scanSingleIng(String s) {

                        }

                        @Override
                        public void scanSingleIngEx(String curPkg, String appVirusName) {
                        }

                        @Override
                        public void scanSingleEndEx(int result, String path, String packageName,
                                                    String appName, String extra1, String extra2) {

                        }

                        @Override
                        public void scanSingleEnd(int result, String appVirusName, String pkg,
                                                  String extra1, String extra2) {
                            // Searches the list for the entry whose package matches and stops at
                            // the first match. Results for packages not in the list are ignored
                            // and do not advance the counter.
                            for (final HSSecurityInfo info : list) {
                                if (TextUtils.equals(pkg, info.getPackageName())) {
                                    info.setScanResult(pkg, result, appVirusName);
                                    scannedCount.incrementAndGet();
                                    onInfoScanned(scannedCount.get(), totalAppCount, info);

                                    // Once every entry has a result, the duration is logged only
                                    // for the first scan after an update. The flag is then saved
                                    // as false whatever its value was.
                                    if (scannedCount.get() == totalAppCount) {
                                        if (isFirstScanAfterUpdate) {
                                            // Adds 500 ms before integer division to round to the
                                            // nearest second: 2499 ms gives 2 and 2500 ms gives 3.
                                            long timeInSecond = (SystemClock.elapsedRealtime() - startTime + 500) / 1000;
                                            // log first scan duration
                                            Analytics.logEvent("Security_Scan_Time", "time_in_second", String.valueOf(timeInSecond));
                                        }
                                        // save first scan Status
                                        PreferenceStore.create(AppContext.getAppContext(), "LIB_CLEAN_PREFS").saveBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
                                        AppScanner.this.onScanSucceeded();
                                    }
                                    break;
                                }
                            }
                        }

                        @Override
                        public void scanStop() {

                        }

                        @Override
                        public void scanFinished() {

                        }
                        @Override
                        public void onCrash() {
                            // An engine crash ends the scan with error 4.
                            onScanError(4, "AVLEngine crash");
                        }
                    }, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onScanError(4, e.getMessage());
            }
        }
        }).start();
    }

    /**
     * Scans targetList, or installed non-system apps when scanMode is 1, by submitting one
     * AntivirusScanTask per entry. It records the first-scan flag and scan duration the same way
     * as startAppScan.
     */
    private void startCustomScan(final int scanMode, final List<HSSecurityInfo> targetList, final HSAppFilter filter, final ScanListener listener, Handler handler) {
        if (!running.compareAndSet(false, true)) {
            Logger.log("libDevice","is Running");
            FeatureSwitches.ensureHandler(handler).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onError(2, "Scan is Running");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return;
        }

        this.listener = listener;
        this.handler = FeatureSwitches.ensureHandler(handler);
        final int engineResult = EngineUtils.initEngine();
        if (engineResult == 1001) {
            onScanError(engineResult, "init AVLEngine failed");
            return;
        }
        // Drops tasks from an earlier scan so cancel only reaches this one.
        tasks.clear();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    boolean isFirstScanAfterUpdate = PreferenceStore.create(AppContext.getAppContext(), "LIB_CLEAN_PREFS")
                            .readBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
                    long startTime = SystemClock.elapsedRealtime();
                    final AtomicInteger scannedCount = new AtomicInteger(0);
                    final List<HSSecurityInfo> list = new ArrayList<HSSecurityInfo>();
                    if (scanMode == 1) {
                        HSAppFilter f = filter == null ? new HSAppFilter().excludeSystemApps() : filter.excludeSystemApps();
                        list.addAll(AppInfoUtils.listAppsOfType(HSSecurityInfo.class, f));
                        Logger.log("libDevice","startScan mode SCAN_MODE_APP");
                    } else {
                        // A null targetList throws here and ends the scan with error 4 through the
                        // outer catch.
                        list.addAll(targetList);
                        Logger.log("libDevice","startScan mode SCAN_MODE_CUSTOMIZE");
                    }
                    // Fixed before any task is submitted. Each task success counts toward it,
                    // including successes with a null result.
                    final int scanCount = list.size();
                    AppScanner.this.reportTotal(scanCount);
                    Logger.log("libDevice","Security Scan start totalAppCount:"+scanCount);
                    if (scanCount == 0) {
                        AppScanner.this.onScanFinished();
                    } else {
                        // Stops submitting as soon as running is cleared, leaving the remaining
                        // entries unscanned.
                        for (final HSSecurityInfo info : list) {
                            if (!AppScanner.this.running.get()) {
                                break;
                            }
                            AntivirusScanTask task = new AntivirusScanTask(new AsyncProcessor.Listener<HSSecurityInfo, Void>() {
                                @Override
                                public void onStarted() {
                                }

                                @Override
                                public void onProgress(Void result) {

                                }

                                @Override
                                public void onSucceeded(HSSecurityInfo info) {
                                    scannedCount.incrementAndGet();
                                    if (info != null) {
                                        onInfoScanned(scannedCount.get(), scanCount, info);
                                    }
                                    // Success needs scanCount completions. If an onFailed has
                                    // already ended the scan, this branch can still run, but
                                    // onScanSucceeded posts no finish callback because running is
                                    // already false.
                                    if (scannedCount.get() == scanCount) {
                                        if (isFirstScanAfterUpdate) {
                                            long timeInSecond = (SystemClock.elapsedRealtime() - startTime + 500) / 1000;
                                            Analytics.logEvent("Security_Scan_Time", "time_in_second", String.valueOf(timeInSecond));
                                        }
                                        PreferenceStore.create(AppContext.getAppContext(), "LIB_CLEAN_PREFS").saveBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", false);
                                        onScanSucceeded();
                                    }
                                }

                                @Override
                                public void onFailed(int engineErrCode, Exception exception) {
                                    onScanError(engineErrCode, exception.getMessage());
                                }

                            });
                            task.executeOnExecutor(ScanManager.getInstance().getExecutor(), info);
                            tasks.add(task);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onScanError(4, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Applies the reporting rule to one result. Parsed APKs and entries with an empty path are
     * reported in full through onInfo. Other files only report their path on every 100th call or
     * when index equals count. Starting from a zero counter with 250 plain files, paths go out at
     * calls 100 and 200 and at index 250.
     */
    private void onInfoScanned(int index, int count, HSSecurityInfo info) {
        scannedCount++;
        if (info.isApkParsed() || TextUtils.isEmpty(info.getPath())) {
            reportInfo(index, info);
        } else {
            // plain files are reported in intervals, and once at the end
            if (scannedCount % reportInterval == 0 || index == count) {
                reportPathScanned(index, info.getPath());
            }
        }
    }

    /**
     * Finishes the scan, then deletes expired records from SecurityDatabase. The deletion runs
     * even if the scan had already ended, because onScanFinished only skips the callback.
     */
    final void onScanSucceeded() {
        onScanFinished();
        Logger.log("libDevice","onSucceeded");
        SecurityDatabase.getInstance().deleteExpiredRecords();
    }

    /**
     * Posts onTotal only while a scan is running. Listener exceptions are caught and logged so
     * they do not escape the handler's thread.
     */
    final void reportTotal(final int total) {
        if (running.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onTotal(total);
                        } catch (Exception e) {
                            Logger.log("libDevice","exception:"+e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts one scanned path only while running, with the same exception handling as reportTotal.
     */
    private void reportPathScanned(final int index, final String path) {
        if (running.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onPath(index, path);
                        } catch (Exception e) {
                            Logger.log("libDevice","exception:"+e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts a full result only while running, so results arriving after cancel or an error are
     * dropped.
     */
    private void reportInfo(final int index, final HSSecurityInfo info) {
        if (running.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onInfo(index, info);
                        } catch (Exception e) {
                            Logger.log("libDevice","exception:"+e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Only the caller that flips running from true to false posts onFinished. A finish racing with
     * an error or a cancel therefore yields one terminal callback.
     */
    private void onScanFinished() {
        if (running.compareAndSet(true, false)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onFinished();
                        } catch (Exception e) {
                            Logger.log("libDevice","exception:"+e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Shares the compare-and-set with onScanFinished. Whichever runs first delivers the only
     * terminal callback, and later errors or completions are dropped.
     */
    final void onScanError(final int errCode, final String message) {
        if (running.compareAndSet(true, false)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onError(errCode, message);
                        } catch (Exception e) {
                            Logger.log("libDevice","exception:"+e.getMessage());
                        }
                    }
                }
            });
        }
    }
}
