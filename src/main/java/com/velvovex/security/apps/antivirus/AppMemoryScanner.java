/*
 * Runs a memory scan through the shared MemoryScanManager singleton and collects each app that a
 * progress callback reports. After a fixed two-second wait it stops listening, asks the manager to
 * clean whatever was collected, and reports the app count and a formatted total size. The listener
 * field and the list are shared between the scan callbacks and the delayed runnable. cancel()
 * drops both the pending runnable and the callback registration.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

public class AppMemoryScanner {
    private final MemoryScanManager.MemoryScanListener scanListener = new MemoryScanManager.MemoryScanListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(int i, int i1, HSAppMemory memory) {
            // Each progress report appends one app, and onCompleted does nothing, so the result
            // holds only what arrived inside the two-second window.
            scannedApps.add(memory);
        }

        @Override
        public void onCompleted(List<HSAppMemory> list, long l) {

        }

        @Override
        public void onError(int i, String s) {

        }
    };
    private final List<HSAppMemory> scannedApps = new ArrayList<>();
    private Handler handler = new Handler();

    public void scan(final ScanResultListener listener) {
        // Clearing first keeps apps from an earlier scan out of the new count and total.
        scannedApps.clear();
        MemoryScanManager.getInstance().setFilter(AppUsageQueryFactory.createOptimizerFilter(false));
        MemoryScanManager.getInstance().startScan(false, scanListener);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Listening stops before the list is read, so no further progress reports are
                // added while the count and size are computed.
                MemoryScanManager.getInstance().removeCallback((MemoryScanManager.ScanCallback) scanListener);
                if (!scannedApps.isEmpty()) {
                    // An empty list skips the clean call but still reports 0 apps and a size
                    // formatted from 0.
                    MemoryScanManager.getInstance().startClean(scannedApps, null);
                }
                long totalSize = 0;
                for (int i = 0; i < scannedApps.size(); i++) {
                    totalSize += scannedApps.get(i).getSize();
                }
                int appCount = scannedApps.size();
                MemorySizeFormatter sizeFormatter = new MemorySizeFormatter(totalSize);
                // The reported text joins the formatter's value and unit with a single space.
                String sizeText = sizeFormatter.value + " " + sizeFormatter.unit;
                if (listener != null) {
                    listener.onScanComplete(appCount, sizeText);
                }
            }
        }, 2000);
    }

    public void cancel() {
        // A null token removes every pending runnable on this handler, including the delayed
        // result, so the listener is not called after cancel if the two seconds have not yet
        // passed.
        handler.removeCallbacksAndMessages(null);
        MemoryScanManager.getInstance().removeCallback((MemoryScanManager.ScanCallback) scanListener);
    }

    public interface ScanResultListener {
        void onScanComplete(int appCount, String sizeText);
    }
}
