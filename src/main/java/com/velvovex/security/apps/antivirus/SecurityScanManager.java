package com.velvovex.security.apps.antivirus;

import android.os.Handler;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Security scan manager class.
 * Auto update data. Scan virus. Cancel scan task.
 */
public class SecurityScanManager {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that thread-safe.
     */
    static class Holder {
        private static final SecurityScanManager INSTANCE = new SecurityScanManager();

        private Holder() {
        }
    }

    private SecurityScanner securityScanTask;
    private AntivirusEngineClient autoUpdateTask;
    private EngineInfoScanner engineInfoTask;

    /**
     * Never null. setScanFilter replaces null with a default filter.
     */
    private HSAppFilter scanFilter = new HSAppFilter();

    /**
     * Get the instance of {@link SecurityScanManager}.
     *
     * @return instance of this class
     */
    public static SecurityScanManager getInstance() {
        return Holder.INSTANCE;
    }

    private SecurityScanManager() {
    }

    /**
     * Set the scan filter, null for no filter.
     *
     * @param filter the scan filter
     */
    public void setScanFilter(@Nullable HSAppFilter filter) {
        // Read by startScanInternal when a scan starts. A scan already started keeps the filter
        // reference it was given.
        scanFilter = filter == null ? new HSAppFilter() : filter;
    }

    /**
     * Start auto update, reusing the running update task if there is one.
     *
     * @param wuCha   the flag passed to the update task
     * @param l {@link AutoUpdateListener} for the start callback
     */
    public synchronized void startAutoUpdate(boolean wuCha,
                                             final AutoUpdateListener l) {
        // A running client is reused, so a second caller's listener joins the same update.
        // start(wuCha) is called on the client either way.
        if (autoUpdateTask == null || !autoUpdateTask.isRunning()) {
            autoUpdateTask = new AntivirusEngineClient();
        }
        autoUpdateTask.addListener(l);
        autoUpdateTask.start(wuCha);
    }

    /**
     * Cancel a preivous auto update.
     */
    public void cancelAutoUpdate() {
        // Does nothing unless an update is running.
        if (autoUpdateTask != null && autoUpdateTask.isRunning()) {
            autoUpdateTask.stopService();
        }
    }

    /**
     * Start an engine info request, cancelling a running one.
     *
     * @param errorCode the value passed to the request
     * @param listener  the listener for the request result
     */
    public synchronized void startEngineInfoRequest(int errorCode, EngineInfoListener listener) {
        // Unlike auto update, a running request is stopped and replaced. Its listeners are not
        // carried over to the new task.
        if (engineInfoTask != null && engineInfoTask.isRunning()) {
            engineInfoTask.stopEngine();
        }
        engineInfoTask = new EngineInfoScanner();
        engineInfoTask.addListener(listener);
        engineInfoTask.startScan(errorCode);
    }

    public void cancelEngineInfoRequest() {
        if (engineInfoTask != null && engineInfoTask.isRunning()) {
            engineInfoTask.stopEngine();
        }

    }

    public void requestEngineInfo(AutoUpdateErrorListener listener) {
        // Uses a fresh client each call, separate from autoUpdateTask, so it neither reuses nor
        // stops a running update.
        AntivirusEngineClient client = new AntivirusEngineClient();
        client.requestEngineInfo(listener);
    }

    /**
     * Start mal-ware scanning.
     *
     * @param listener   {@link SecurityScanListener} for the scanning
     */
    public void startScan(SecurityScanListener listener) {
        startScan(listener, null);
    }

    /**
     * Start mal-ware scanning.
     *
     * @param listener    {@link SecurityScanListener} for the scanning
     * @param callbackingHandler the hander that the scanning result should be called at
     */
    public void startScan(SecurityScanListener listener, Handler callbackingHandler) {
        // The plain startScan runs as SCAN_TYPE_CUSTOM with the current scanFilter.
        startScanInternal(SCAN_TYPE_CUSTOM, listener, callbackingHandler);
    }

    /**
     * Start mal-ware scanning.
     *
     * @param listener   {@link SecurityScanListener} for the scanning
     */
    public void startQuickScan(SecurityScanListener listener) {
        startQuickScan(listener, null);
    }

    /**
     * Start mal-ware scanning.
     *
     * @param listener    {@link SecurityScanListener} for the scanning
     * @param callbackingHandler the hander that the scanning result should be called at
     */
    public void startQuickScan(SecurityScanListener listener, Handler callbackingHandler) {
        startScanInternal(SCAN_TYPE_QUICK, listener, callbackingHandler);
    }

    /**
     * Start mal-ware scanning.
     *
     * @param listener   {@link SecurityScanListener} for the scanning
     */
    public void startFullScan(SecurityScanListener listener) {
        startFullScan(listener, null);
    }

    /**
     * Start mal-ware scanning.
     *
     * @param listener    {@link SecurityScanListener} for the scanning
     * @param callbackingHandler the hander that the scanning result should be called at
     */
    public void startFullScan(SecurityScanListener listener, Handler callbackingHandler) {
        startScanInternal(SCAN_TYPE_FULL, listener, callbackingHandler);
    }

    /**
     * Start a ond-shot mal-ware infos scanning.
     *
     * @param securityInfoList the security info list
     * @param listener  {@link SecurityScanListener} for the scanning
     */
    public void scanSecurityInfos(List<HSSecurityInfo> securityInfoList, SecurityScanListener
                                  listener) {
        scanSecurityInfos(securityInfoList, listener, null);
    }

    /**
     * Start a ond-shot mal-ware infos scanning.
     *
     * @param securityInfoList the security info list
     * @param listener            {@link SecurityScanListener} for the scanning
     * @param callbackingHandler the hander that the scanning result should be called at
     */
    public synchronized void scanSecurityInfos(final List<HSSecurityInfo> securityInfoList, final
                                               SecurityScanListener listener, Handler
                                               callbackingHandler) {
        // A null list gets error 4, posted to the caller's handler. No task is created and no
        // running scan is touched.
        if (securityInfoList == null) {
            final Handler tmpHandler = DeviceUtils.ensureHandler(callbackingHandler);
            tmpHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(4, "securityInfoList is " +
                            "null");
                    }
                }
            });
            return;
        }
        // Unlike startScanInternal, a running scan is not cancelled. This request is rejected with
        // code 2 and the running scan continues.
        if (securityScanTask != null && securityScanTask.isRunning()) {
            final Handler tmpHandler = DeviceUtils.ensureHandler(callbackingHandler);
            tmpHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(2, "Scan is running");
                    }
                }
            });
            return;
        }

        securityScanTask = new SecurityScanner();
        securityScanTask.addListener(listener, callbackingHandler);
        securityScanTask.startListScan(securityInfoList);
    }

    /**
     * Remove a listener from the current mal-ware scanning.
     *
     * @param listener the listener need to be removed
     */
    public synchronized void stopSecurityScan(@NonNull SecurityScanListener listener) {
        // Only detaches the listener. The scan itself keeps running.
        if (securityScanTask != null) {
            securityScanTask.removeListener(listener);
        }
    }

    private synchronized void startScanInternal(int type,
                                                SecurityScanListener listener,
                                                Handler callbackingHandler) {
        // Any running scan, including a list scan, is cancelled and replaced. Its listeners are
        // not carried over.
        if (securityScanTask != null && securityScanTask.isRunning()) {
            securityScanTask.cancel();
        }
        securityScanTask = new SecurityScanner();
        securityScanTask.addListener(listener, callbackingHandler);
        securityScanTask.startFilteredScan(type, scanFilter);
    }



    /**
     * scan types
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScanType {}
    /**
     * Scan types enums.
     */
    public static final int SCAN_TYPE_QUICK = 1;
    public static final int SCAN_TYPE_FULL = 2;
    public static final int SCAN_TYPE_CUSTOM = 3;
    public static final int SCAN_TYPE_SDCARD = 4;

    /**
     * scan modes
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScanMode {}
    /**
     * Scan modes enums.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_SAFE = 2;

    /**
     * security status
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_CANCELED = 4;
    public static final int STATE_FAILED = 5;

    /**
     * security error codes
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {}

    /**
     * Scan error-codes enums.
     */
    public static final int ERROR_NETWORK = 1000;
    public static final int ERROR_ENGINE = 1001;
    public static final int ERROR_TIMEOUT = 1002;
    public static final int ERROR_SDK = 1003;
    public static final int ERROR_STORAGE = 1004;
    /**
     * Evaluates to 1006, which leaves 1005 unassigned after ERROR_STORAGE.
     */
    public static final int ERROR_PERMISSION = ERROR_ENGINE + 5;
    /** update codes */
    public static final int CODE_UPDATE_START = 2000;
    public static final int CODE_UPDATE_PROGRESS = 2001;
    public static final int CODE_UPDATE_DONE = 2002;
    /** priorities */
    public static final int PRIORITY_HIGH = 8;
    public static final int PRIORITY_LOW = 9;

    /**
     * the broadcast action for ability mode changed
     */
    public static final String ACTION_ABILITY_MODE_CHANGED =
                                                       "com.tormerio.device.clean.security" +
                                                           ".ABILITY_MODE_CHANGED";
    /**
     * the broadcast action for automatic-update succeed
     */
    public static final String ACTION_AUTO_UPDATE_SUCCEED = "com.tormerio.device.clean.security" +
                                                                ".AUTO_UPDATE_SUCCEED";
    /**
     * the extra string for engine info
     */
    public static final String EXTRA_ENGINE_INFO = "EXTRA_DATA_ENGINE_INFO";

    public static final int MAX_SCAN_COUNT = 10;

    /**
     * The callback of {@link #startAutoUpdate(boolean, AutoUpdateListener)}.
     */
    public interface AutoUpdateListener {
        /**
         * Update task started.
         */
        void onStart();

        /**
         * Update progress.
         *
         * @param errorCode  the progress value
         */
        void onProgress(final int errorCode);

        /**
         * Update finished with error.
         *
         * @param error  error code
         * @param message the error message
         */
        void onError(int error, String message);

        /**
         * Update finished with succeded result.
         *
         * @param updateVersion the reported value
         */
        void onDownloaded(long updateVersion);
    }

    /**
     * for request or fetch engine info
     */
    public interface AutoUpdateErrorListener {
        public void onError(int error, String message);

        public void onEngineInfo(HSSecurityEngineInfo engineInfo);
    }

    /**
     * The callback of {@link #startEngineInfoRequest(int, EngineInfoListener)}.
     */
    public interface EngineInfoListener {
        /**
         * Request started.
         */
        void onStart();

        /**
         * Request progress.
         *
         * @param errorCode  the progress value
         */
        void onProgress(final int errorCode);

        /**
         * Request finished with error.
         *
         * @param error  error code
         * @param message the error message
         */
        void onError(int error, String message);

        /**
         * Request finished with succeded result.
         *
         * @param engineInfo scan engine information
         */
        void onEngineInfo(HSSecurityEngineInfo engineInfo);
    }


    /**
     * The callback interface for security scaning.
     */
    public interface SecurityScanListener {

        /**
         * callback on current progress
         *
         * @param progress current progress
         */
        void onProgress(int progress);

        /**
         * callback on found one threat
         *
         * @param progress current progress
         * @param info  security info of the threat
         */
        void onThreatFound(int progress, HSSecurityInfo info);

        /**
         * callback for error
         *
         * @param errCode error Code
         * @param errMsg  error message
         */
        void onError(int errCode, String errMsg);

        /**
         * callback for scan finished
         *
         * @param threatList the found threats
         */
        void onCompleted(List<HSSecurityInfo> threatList);
    }
}
