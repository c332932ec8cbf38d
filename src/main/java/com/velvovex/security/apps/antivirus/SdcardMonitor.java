/*
 * Watches the external storage tree for file events and periodically walks it for APK files,
 * keeping the MediaStore in step and passing creation and move events to registered listeners. A
 * private HandlerThread serializes the work: mount broadcasts and the public methods only post
 * messages, and the handler callback runs scans, stale-scan checks and observer start and stop on
 * that one thread. The time of the last finished scan is kept in preferences, so a timed scan is
 * skipped when one completed within the last five hours. Listeners register directories, each
 * flagged recursive or not, and get events on their own Handler.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SdcardMonitor {
    /**
     * A directory is listed only while its incremented depth is at most 8, so files up to eight
     * levels below the storage root are reached.
     */
    public static final int MAX_SCAN_DEPTH = 8;
    /**
     * Five hours: 5 * 3600 * 1000 = 18,000,000 ms.
     */
    public static final long SCAN_INTERVAL_MS = 5 * 3600 * 1000L;

    private static final String LAST_SCANNED_KEY = "PREFS_LAST_SDCARD_SCANNED_TIME";

    private static final int MSG_SCAN_SDCARD = 200;
    private static final int MSG_CHECK_SCAN_TIME = 300;
    private static final int MSG_START_WATCH = 400;
    private static final int MSG_STOP_WATCH = 500;

    /**
     * Both maps are keyed by the same listener and are written together by addListener and
     * removeListener; concurrent maps let notification iterate while listeners change on other
     * threads.
     */
    private final ConcurrentHashMap<FileListener, Handler> listenerHandlers = new ConcurrentHashMap<>();
    /**
     * Each Pair holds a watched directory path and whether its subdirectories count too.
     */
    private final ConcurrentHashMap<FileListener, List<Pair</*Directory*/String, /*Recursive or not*/Boolean>>> listenerDirectories =
            new ConcurrentHashMap<>();

    private String sdcardPath;
    private Handler workHandler;
    /**
     * Guards scanSdcard against starting a second walk while one is in progress.
     */
    private volatile boolean isScanning = false;

    private FileTreeObserver sdcardObserver = null;

    private SdcardMonitor() {
        // One background thread for this singleton; every message below is handled on it in
        // arrival order.
        HandlerThread  workThread = new HandlerThread(getClass().getSimpleName());
        workThread.start();

        workHandler = new Handler(workThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START_WATCH:
                        startWatching();
                        break;
                    case MSG_SCAN_SDCARD:
                        scanSdcard();
                        break;
                    case MSG_CHECK_SCAN_TIME:
                        scanIfStale();
                        break;
                    case MSG_STOP_WATCH:
                        stopWatching();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Receiver registration failures are only logged, so construction still finishes and
        // watching still starts.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            // mountReceiver is an instance field initializer, which runs before this constructor
            // body, so it is already set here.
            AppContext.getAppContext().registerReceiver(mountReceiver, intentFilter);
        } catch (Exception e) {
            Logger.log("libDevice", "exception:" + e.getMessage());
        }

        // Treats storage as freshly mounted at creation, so scheduling and watching begin as soon
        // as the singleton exists.
        onMediaMounted();
    }

    /**
     * The holder class is loaded on first call, so the JVM builds the instance lazily and only
     * once.
     */
    public static SdcardMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void onMediaMounted() {
        // On API 21 and above scanning is left to JobServiceScheduler.schedule(), run on the work
        // thread; below that a time-checked scan is queued directly.
        if (Build.VERSION.SDK_INT >= 21) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    JobServiceScheduler.schedule();
                }
            });
        }else {
            tryScanExternalStorage();
        }
        // Queued after the scan request, so on older APIs the stale check runs before watching
        // restarts.
        workHandler.sendEmptyMessage(MSG_START_WATCH);
    }

    public void onMediaUnmounted() {
        workHandler.sendEmptyMessage(MSG_STOP_WATCH);
    }

    /**
     * Queues an unconditional scan, bypassing the five-hour check in scanIfStale.
     */
    public void requestScan() {
        workHandler.sendEmptyMessage(MSG_SCAN_SDCARD);
    }

    public void tryScanExternalStorage() {
        Logger.log("libDevice", "tryToScanExternalStorage ------->");
        workHandler.sendEmptyMessage(MSG_CHECK_SCAN_TIME);
    }

    public void addListener(List<String> dirPaths, boolean recursive, FileListener listener) {
        addListener(dirPaths, recursive, listener, null);
    }

    public void addListener(List<String> dirPaths, boolean recursive, FileListener listener, Handler handler) {
        // Null or empty input is ignored without touching any existing registration.
        if (dirPaths == null || dirPaths.isEmpty() || listener == null) {
            return;
        }
        // put replaces any earlier Handler and directory list for the same listener, so a second
        // call overrides rather than adds.
        listenerHandlers.put(listener, FeatureSwitches.ensureHandler(handler));

        List<Pair<String, Boolean>> dirs = new ArrayList<>();
        for (String eachDirectory : dirPaths){
            dirs.add(new Pair<>(eachDirectory, recursive ? Boolean.TRUE : Boolean.FALSE));
        }
        listenerDirectories.put(listener, dirs);
    }

    public void removeListener(FileListener listener) {
        listenerHandlers.remove(listener);
        listenerDirectories.remove(listener);
    }

    @Keep2
    private void scanSdcard() {
        // Unmounted or read-only storage ends the scan without updating the last-scanned time.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logger.log("libDevice", "scanSDCard -------> not MEDIA_MOUNTED:" + Environment.getExternalStorageState());
            return;
        }

        sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (TextUtils.isEmpty(sdcardPath)) {
            Logger.log("libDevice", "scanSDCard ------->  sdcardPath is empty");
            return;
        }

        if (isScanning) {
            Logger.log("libDevice", "scanSDCard ------->  isExternalStorageScanning:" + isScanning);
            return;
        }

        // Cleared in finally, so an exception from the walk cannot leave scanning blocked.
        isScanning = true;

        try {
            Logger.log("libDevice", "Scan SDCard start--------------");
            scanDirectory(sdcardPath);
            Logger.log("libDevice", "Scan SDCard finished ------->");
            // Written only after scanDirectory returns normally; a failed walk keeps the old time
            // and scanIfStale will retry.
            PreferenceStore.create(AppContext.getAppContext(), "LIB_SDCARD_MONITOR_PREFS")
                    .putLong(LAST_SCANNED_KEY, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isScanning = false;
        }

    }

    @Keep2
    private void scanIfStale() {
        long lastScannedTime = PreferenceStore.create(AppContext.getAppContext(), "LIB_SDCARD_MONITOR_PREFS")
                .getLong(LAST_SCANNED_KEY, 0L);
        // A missing key reads as 0, so the difference exceeds the interval and the first check
        // always scans; a scan finished 2 hours ago (7,200,000 ms) is skipped.
        if (System.currentTimeMillis() - lastScannedTime < SCAN_INTERVAL_MS){
            Logger.log("libDevice", "scanSDCard -------> lastScannedTime:" + lastScannedTime);
        } else {
            scanSdcard();
        }
    }

    @Keep2
    private void startWatching() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logger.log("libDevice", "startNativeMonitor -------> not MEDIA_MOUNTED:" + Environment.getExternalStorageState());
            return;
        }

        sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Logger.log("libDevice", "sdcardPath:" + sdcardPath);
        if (TextUtils.isEmpty(sdcardPath)) {
            Logger.log("libDevice", "scanSDCard ------->  sdcardPath is empty");
            return;
        }
        // Any previous sdcardObserver is stopped before it is replaced.
        stopWatching();
        // Replaces the observer for the current storage path; stopWatching just before it releases
        // the old one.
        sdcardObserver = new FileTreeObserver(sdcardPath, FileTreeObserver.EVENT_MASK);
        sdcardObserver.setListener(new FileTreeObserver.Listener() {
            @Override
            public void onFileCreated(String filePath) {
                updateMediaStore(new File(filePath));
                notifyFileCreated(filePath);
            }

            @Override
            public void onFileDeleted(String filePath) {
                // The file is gone, so updateMediaStore removes its MediaStore row rather than
                // scanning it.
                updateMediaStore(new File(filePath));
            }

            // Move-out events are ignored; the destination is handled by onFileMovedTo.
            @Override
            public void onFileMovedFrom(String filePath) {
            }

            @Override
            public void onFileModified(String filePath) {
                updateMediaStore(new File(filePath));
            }

            @Override
            public void onFileMovedTo(String filePath) {
                updateMediaStore(new File(filePath));
                notifyFileMovedTo(filePath);
            }
        });
        sdcardObserver.startWatching();

    }

    @Keep2
    private void stopWatching() {
        // Safe to call when nothing is being watched; clearing the field lets startWatching tell a
        // fresh state.
        if (sdcardObserver != null) {
            sdcardObserver.stopWatching();
            sdcardObserver = null;
        }
    }

    @Keep2
    private void scanDirectory(String path){
        if (null == path || path.isEmpty()){
            return;
        }

        // Two parallel lists act as the work queue: index i of fileDepthList is the depth of
        // fileList entry i.
        List<File> fileList = new ArrayList<>();
        List<Integer> fileDepthList = new ArrayList<>();
        fileList.add(new File(path));
        fileDepthList.add(0);

        while (!fileList.isEmpty()) {

            // Takes from the front while children are inserted at the front, so the walk goes
            // depth first, finishing one directory's subtree before its siblings.
            File file = fileList.remove(0);
            int depth = fileDepthList.remove(0);
            try {

                if (file.exists()) {
                    if (file.isFile()) {
                        // During a scan only .apk files reach updateMediaStore; other files are
                        // skipped.
                        if(file.getName().toLowerCase().endsWith(".apk")){
                            updateMediaStore(file);
                        }
                    } else {
                        // Children get the parent's depth plus one; the root has depth 0, so its
                        // children are listed at depth 1.
                        depth++;
                        if (file.isDirectory() && depth <= MAX_SCAN_DEPTH) {

                            File[] listFile = file.listFiles();
                            // listFiles returns null when the directory cannot be read, which is
                            // skipped like an empty one.
                            if (listFile != null) {
                                for (int i = 0; i < listFile.length; i++) {
                                    // Inserting at index i keeps the children in listFiles order
                                    // ahead of what was already queued.
                                    fileList.add(i, listFile[i]);
                                    fileDepthList.add(i, depth);
                                }
                            }
                        }

                    }
                }

            } catch (Exception e) {
                // Any failure on one entry is logged and the walk goes on with the rest of the
                // queue.
                Logger.log("libDevice", "access security exception");

            }
        }
    }

    private BroadcastReceiver mountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                onMediaMounted();
            } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                onMediaUnmounted();
            }
        }
    };

    /**
     * Keeps the MediaStore in step with one path, whether called from the scan or from observer
     * events.
     */
    private void updateMediaStore(File file) {
        if(!file.exists()){
            // A missing file has its row in the external Files table deleted by matching the DATA
            // column to the exact path.
            AppContext.getAppContext().getContentResolver().delete(
                    MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns.DATA + "=?",
                    new String[]{file.getPath()}
            );
        }else if (file.getName().toLowerCase().endsWith(".apk")) {
            // Only an existing .apk is rescanned; existing files of other types are left
            // unchanged.
            MediaScannerConnection.scanFile(AppContext.getAppContext(),
                    new String[] {file.getPath()}, null, null);
        }
    }

    private void notifyFileCreated(final String filePath) {
        // Iterates the keys of a concurrent map, so listeners added or removed meanwhile do not
        // break the loop.
        Iterator<FileListener> iterator = listenerDirectories.keySet().iterator();
        while (iterator.hasNext()) {
            final FileListener listener = iterator.next();
            dispatchToListener(filePath, listener, new Runnable() {
                @Override
                public void run() {
                    Logger.log("libDevice", "HSSDCardMonitorMgr notifyFileCreated  filePath:" + filePath);
                    listener.onFileCreated(filePath);
                }
            });
        }
    }

    private void notifyFileMovedTo(final String filePath) {
        Iterator<FileListener> iterator = listenerDirectories.keySet().iterator();
        while (iterator.hasNext()){
            final FileListener listener = iterator.next();
            dispatchToListener(filePath, listener, new Runnable() {
                @Override
                public void run() {
                    Logger.log("libDevice", "HSSDCardMonitorMgr notifyFileMoveTo  filePath:" + filePath);
                    listener.onFileMovedTo(filePath);
                }
            });
        }
    }

    /**
     * Posts the runnable to the listener's Handler once for each registered directory that covers
     * the path, so overlapping registrations deliver the same path more than once.
     */
    private void dispatchToListener(String filePath, FileListener listener, final Runnable runnable) {
        List<Pair<String, Boolean>> directories = listenerDirectories.get(listener);
        if (directories != null) {
            for (final Pair<String, Boolean> directory : directories){
                // This is a prefix match on the directory path followed by a separator.
                if (filePath.startsWith(directory.first.endsWith("/") ? directory.first : directory.first + "/")){
                    Handler handler = FeatureSwitches.ensureHandler(listenerHandlers.get(listener));
                    // Removing the directory prefix leaves the relative path: for directory
                    // "/sdcard/Download", "/sdcard/Download/a.apk" becomes "a.apk" and is
                    // delivered, while "/sdcard/Download/sub/a.apk" becomes "sub/a.apk" and is
                    // delivered only when the entry is recursive.
                    if (!filePath.replace(directory.first + "/", "").contains("/")){
                        Logger.log("libDevice", "ApkDownloaded in listening directory:" + directory.first);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        });
                    } else if (directory.second) {
                        Logger.log("libDevice", "Apk Downloaded in subDirectory of the listening directory:" + directory.first);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Callbacks run on the Handler given at registration, or on the one
     * FeatureSwitches.ensureHandler supplies.
     */
    public interface FileListener {
        void onFileCreated(String filePath);
        void onFileMovedTo(String filePath);
    }

    /**
     * Holds the single instance so it is built on first use of getInstance rather than when the
     * outer class loads.
     */
    static class SingletonHolder {
        private static final SdcardMonitor INSTANCE = new SdcardMonitor();

        private SingletonHolder() {}
    }
}
