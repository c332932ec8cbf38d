/*
 * Decides whether the in-app data thieves card may be offered and builds it from the latest scan.
 * loadContent runs a chain of checks: OS version, remote enable flag, a click today, the display
 * interval and a scan throttle. It answers false at the first check that fails. Only when every
 * check passes does it query app usage, filter it on a new thread into cachedUsageInfos, and
 * answer whether total usage exceeds a configured kilobyte threshold. findPresenter copies
 * whatever the cache holds at that moment, which is an empty list before any scan has finished.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DataThievesContentCreator implements PagePresenterProvider {

    static final String CONTENT_PREF_NAME = "optimizer_data_thieves_content";
    static final String LAST_DISPLAY_TIMESTAMP_KEY = "PREF_KEY_LAST_DISPLAY_TIMESTAMP";
    static final String LAST_CLICK_TIMESTAMP_KEY = "PREF_KEY_LAST_CLICK_TIMESTAMP";

    /**
     * Guarded by its own monitor because the scan worker thread writes it while findPresenter
     * reads it.
     */
    private final ArrayList<AppBackgroundUsageInfo> cachedUsageInfos = new ArrayList<>();
    /**
     * Held only in memory and starting at 0, so the first scan after this object is created is
     * never throttled by it.
     */
    private final AtomicLong lastScanTime = new AtomicLong();

    @Override
    public void loadContent(final ContentSource.Callback buildRuleCallback) {

        boolean result;

        // On API 26 and above this content is never offered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = false;
            buildRuleCallback.onResult(result);
            return;
        }

        if (!ScanServiceBase.getBoolean(false, new String[] {"Application", "ContentRecommendRule", "Content", "DataThieves", "Enable"})) {
            Logger2.debug("RR_CONTENT", "DataThievesContentCreator checkValid() result = false. (disable)");
            buildRuleCallback.onResult(false);
            return;
        }

        SettingsManager contentPref = SettingsManager.create(MainApplication.getAppContext(), CONTENT_PREF_NAME);

        long lastClickTime = contentPref.readLong(LAST_CLICK_TIMESTAMP_KEY, 0);
        // A click recorded on the current day keeps the card away until the next day.
        if (TimeUtils.isToday(lastClickTime)) {
            Logger2.debug("RR_CONTENT", "DataThievesContentCreator checkValid() result = false. (user clicked today)");
            buildRuleCallback.onResult(false);
            return;
        }

        float displayIntervalInHours = ScanServiceBase.getFloat(6.0F, new String[] {"Application", "ContentRecommendRule", "Content", "DataThieves", "ClickTimeCheck"});
        // Example: the default 6.0 hours gives 6*60*60*1000 = 21,600,000 ms; 0.5 hours gives
        // 1,800,000 ms.
        long displayIntervalInMs = (long) (displayIntervalInHours * 60 * 60 * 1000);
        long lastDisplayTime = contentPref.readLong(LAST_DISPLAY_TIMESTAMP_KEY, 0);
        // With no stored display time the default 0 makes the difference the whole current epoch
        // time, so this check passes.
        if (System.currentTimeMillis() - lastDisplayTime < displayIntervalInMs) {
            Logger2.debug("RR_CONTENT", "DataThievesContentCreator checkValid() result = false. (time interval)");
            buildRuleCallback.onResult(false);
            return;
        }

        // Scans run at most once per five minutes or per display interval, whichever is longer
        long now = System.currentTimeMillis();
        long lastScan = lastScanTime.get();
        // Example: with the 6-hour default the window is max(300,000, 21,600,000) = 21,600,000 ms.
        // compareAndSet claims the scan only if no other caller changed lastScanTime since it was
        // read; a caller that loses that race reports false instead of starting a second scan.
        if (now - lastScan < Math.max(5 * 60 * 1000, displayIntervalInMs) || !lastScanTime.compareAndSet(lastScan, now)) {
            Logger2.debug("RR_CONTENT", "DataThievesContentCreator checkValid() result = false. (scan interval)");
            buildRuleCallback.onResult(false);
            return;
        }

        // The range 0 to Long.MAX_VALUE asks for all recorded usage.
        BatteryAppUsageLoader.getInstance().queryAppUsage(0, Long.MAX_VALUE, new BatteryAppUsageLoader.UsageListCallback() {
            @Override
            public void onData(final List<HSAppMobileUsageInfo> rawList, final long totalUsage) {
                // The result is delivered on this new thread, not on the thread that called
                // onData.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long receivedBytes = 0;
                        synchronized (cachedUsageInfos) {
                            cachedUsageInfos.clear();
                            cachedUsageInfos.addAll(DataThievesUsageFilter.filterUsage(rawList));
                            for (AppBackgroundUsageInfo info : cachedUsageInfos) {
                                receivedBytes += info.usageBytes;
                            }
                        }
                        // Example: 307,200 summed bytes is 300 KB; against a threshold of 100 the
                        // diff is 200, so the result is true. A total exactly at the threshold
                        // gives false, and the integer division drops any partial kilobyte.
                        long diff = receivedBytes / 1024 - ScanServiceBase.readInt("Application", "Modules", "ThievesAndMonitor", "DataThievesPushCriticalValueKB");
                        boolean result = diff > 0;
                        Logger2.debug("RR_CONTENT", "DataThievesContentCreator checkValid（）after scan, result = " + result + ".");
                        buildRuleCallback.onResult(result);
                    }
                }).start();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger2.debug("RR_CONTENT", "DataThievesContentCreator isValid() result = false. (scan failed)");
                // lastScanTime has already been advanced, so a failed scan is not retried until
                // the scan window passes.
                buildRuleCallback.onResult(false);
            }
        });
    }

    @Override
    public String getContentKey() {
        return "DataThieves";
    }

    @Override
    public ContentPresenter findPresenter(String clickActionUrl) {
        synchronized (cachedUsageInfos) {
            // The card copies the list while the lock is held, so it keeps its snapshot even if a
            // later scan clears the cache.
            return new DataThievesContentCard(clickActionUrl, cachedUsageInfos);
        }
    }
}
