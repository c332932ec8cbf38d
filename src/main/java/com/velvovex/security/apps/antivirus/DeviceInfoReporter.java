/*
 * Sends device and usage statistics to Analytics on background threads that run at minimum
 * priority. reportStartupStats logs hardware details once per install and an early-days open
 * event. It also logs a single event if any configured package is installed.
 * reportMemoryInfoOncePerDay logs the memory buckets of three app processes when the stored day
 * differs from today. The private helpers turn raw bytes and ratios into coarse bucket strings and
 * measure a process's PSS. Both reporting methods read preference files, and
 * recordInstallationDate writes the install time that reportStartupStats reads back.
 */
package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceInfoReporter {
    /**
     * These key and file names are stored in preferences on the device, so renaming any of them
     * loses the saved flags and dates, and the once-only reports would run again.
     */
    private static final String ANALYTICS_PREF_FILE = "optimizer_analytics";
    private static final String HARDWARE_INFO_RECORDED_KEY = "PREF_KEY_HAVE_RECORD_HARDWARE_INFO";
    private static final String LAST_MEMORY_RECORD_DATE_KEY = "PREF_KEY_LAST_RECORD_MEMORY_INFO_DATE";

    private static final String APP_INFO_PREF_FILE = "optimizer_app_info";
    private static final String INSTALLATION_DATE_KEY = "PREF_KEY_INSTALLATION_DATE";
    /**
     * 86,400,000 ms. Whole days since install are found by integer division by this value.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Runs three independent checks in order: a one-time hardware report, an open-day event, and a
     * scan for other packages. The package scan comes last because it ends run() with return on
     * its first match.
     */
    public static void reportStartupStats() {
        Thread logThread = new Thread(new Runnable() {
            @Override
            public void run() {

                final SettingsManager analyticsPrefs = SettingsManager.create(MainApplication.getAppContext(), ANALYTICS_PREF_FILE);
                // The flag is set only after the event is logged. If anything before that throws,
                // the thread dies with the flag still false and the report is tried again on the
                // next call.
                if (!analyticsPrefs.getBoolean(HARDWARE_INFO_RECORDED_KEY, false)) {
                    long totalMemoryBytes = MemoryUtils.getTotalMemory();

                    Map<String, String> hardwareInfoMap = new HashMap();
                    hardwareInfoMap.put("Memory_Size", formatStorageSize(totalMemoryBytes));
                    hardwareInfoMap.put("Storage_Size", formatStorageSize(DeviceInfoUtils.getTotalStorageSize()));
                    // Height comes first, so a 1080x1920 portrait screen gives "1920 * 1080".
                    hardwareInfoMap.put("Resolution", String.format(Locale.ENGLISH, "%d * %d", DeviceInfoUtils.getScreenHeight(), DeviceInfoUtils.getScreenWidth()));
                    // Used share of total RAM. With total 4 GB and 1 GB available, 3/4 = 0.75
                    // gives "70%-80%". If total is 0, the float result is NaN or infinite before
                    // formatRatioRange casts it.
                    hardwareInfoMap.put("Memory_Ratio", formatRatioRange(1.0F * (totalMemoryBytes - MemoryUtils.getAvailableMemory()) / totalMemoryBytes));
                    // Main-process PSS divided by device RAM. It is 0 when the main process isn't
                    // found in the running list.
                    hardwareInfoMap.put("Product_Memory_Ratio", formatRatioRange(1.0F * getProcessMemoryBytes("") / totalMemoryBytes));
                    hardwareInfoMap.put("Screen_Type", isTabletScreen() ? "Tablet" : "Phone");

                    // On API levels below JELLY_BEAN the map has no Screen_Lock_Type key at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        KeyguardManager km = (KeyguardManager) MainApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
                        hardwareInfoMap.put("Screen_Lock_Type", km.isKeyguardSecure() ? "Lock" : "UnLock");
                    }

                    EventLogger.logEventWithMap("Device_Info", hardwareInfoMap);

                    analyticsPrefs.putBoolean(HARDWARE_INFO_RECORDED_KEY, true);
                }

                SettingsManager prefs = SettingsManager.create(MainApplication.getAppContext(), APP_INFO_PREF_FILE);
                // The default of -1, together with the > 0 check, skips this block until
                // recordInstallationDate has stored a time.
                long installationDateMillis = prefs.getLong(INSTALLATION_DATE_KEY, -1);
                if (installationDateMillis > 0) {
                    // Truncating division: 2.5 days after install gives 2 and logs "OPEN_DAY_2". A
                    // clock set before the install time gives a negative value, which the next
                    // check rejects.
                    long daysOfInstallation = (System.currentTimeMillis() - installationDateMillis) / ONE_DAY_MILLIS;
                    if (daysOfInstallation >= 0 && daysOfInstallation < 7) {
                        Analytics.logSessionEvent("OPEN_DAY_" + daysOfInstallation, null);
                    }
                }

                // check if other app package installed
                List<String> otherApps = ScanServiceBase.getList("Application", "OtherApps");
                // A null list from the config skips the scan. Any exception inside the loop is
                // swallowed, so nothing is logged.
                if (otherApps != null) {
                    List<PackageInfo> allPackagesInstalled = MainApplication.getAppContext().getPackageManager().getInstalledPackages(0);
                    if (allPackagesInstalled != null) {
                        try {
                            for (String pkgName : otherApps) {
                                // The app's own package is never counted, even when it appears in
                                // the configured list.
                                if (!TextUtils.equals(pkgName, MainApplication.getAppContext().getPackageName())) {
                                    final Iterator<PackageInfo> packagesInstalledIter = allPackagesInstalled.iterator();
                                    while (packagesInstalledIter.hasNext()) {
                                        final PackageInfo packageInfo = packagesInstalledIter.next();
                                        if (TextUtils.equals(pkgName, packageInfo.packageName)) {
                                            EventLogger.logEvent("If_Include_OtherApps");
                                            // Returning on the first match logs the event at most
                                            // once per call, however many listed packages are
                                            // installed.
                                            return;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }

            }
        });
        // The thread is started and not joined, so the caller returns before any of the work is
        // done.
        logThread.setPriority(Thread.MIN_PRIORITY);
        logThread.start();
    }

    /**
     * Stores the current time as the install date only when AppVersionUtils.isCharging() is true.
     * Otherwise nothing is written and the open-day events stay off.
     */
    public static void recordInstallationDate() {
        if (AppVersionUtils.isCharging()) {
            SettingsManager prefs = SettingsManager.create(MainApplication.getAppContext(), APP_INFO_PREF_FILE);
            prefs.putLong(INSTALLATION_DATE_KEY, System.currentTimeMillis());
        }
    }

    public static void reportMemoryInfoOncePerDay() {
        Thread logThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SettingsManager analyticsPrefs = SettingsManager.create(MainApplication.getAppContext(), ANALYTICS_PREF_FILE);
                // Calendar.DATE is the day of the month (1 to 31). A last report on 5 March
                // therefore also blocks 5 April if no report ran in between. The default of 0
                // matches no day, so the first call always reports.
                int today = Calendar.getInstance().get(Calendar.DATE);
                int lastRecordMemoryDate = analyticsPrefs.getInt(LAST_MEMORY_RECORD_DATE_KEY, 0);
                if (today != lastRecordMemoryDate) {
                    long mainProcessMemory = getProcessMemoryBytes("");
                    long workProcessMemory = getProcessMemoryBytes(":work");
                    long cleanProcessMemory = getProcessMemoryBytes(":clean");

                    Map<String, String> memoryInfoMap = new HashMap<String, String>();
                    memoryInfoMap.put("Main_Memory", formatMemoryRange(mainProcessMemory));
                    memoryInfoMap.put("Work_Memory", formatMemoryRange(workProcessMemory));
                    memoryInfoMap.put("Clean_Memory", formatMemoryRange(cleanProcessMemory));
                    // A process that isn't running adds 0 bytes. Each one alone then shows as
                    // "0-10MB".
                    memoryInfoMap.put("Total_Memory", formatMemoryRange(mainProcessMemory + workProcessMemory + cleanProcessMemory));
                    EventLogger.logEventWithMap("Device_Info", memoryInfoMap);
                    analyticsPrefs.putInt(LAST_MEMORY_RECORD_DATE_KEY, today);
                }
            }
        });
        logThread.setPriority(Thread.MIN_PRIORITY);
        logThread.start();
    }

    /**
     * @param storageSizeInBytes Size in bytes.
     * @return formated string like "8GB", "1.5GB", ...
     */
    private static String formatStorageSize(long storageSizeInBytes) {
        // Uses binary units (1024^3). Above 2 GB the value is truncated to whole gigabytes, so
        // 31.9 GB gives "31GB". At or below 2 GB one decimal is kept, so 1.5 gives "1.5GB".
        // Locale.ENGLISH keeps '.' as the separator.
        float storageSizeGb = storageSizeInBytes / 1024f / 1024f / 1024f;

        if (storageSizeGb > 2) {
            return String.format(Locale.ENGLISH, "%dGB", (int) storageSizeGb);
        } else {
            return String.format(Locale.ENGLISH, "%.1fGB", storageSizeGb);
        }
    }

    /**
     * @param memoryBytes Memory in bytes.
     * @return formated string like "0-10MB", "970-980MB", ...
     */
    private static String formatMemoryRange(long memoryBytes) {
        long memoryMb = memoryBytes / 1024 / 1024;
        // Rounds down to a 10 MB bucket by integer division: 975 MB gives 97 * 10 = 970, so the
        // result is "970-980MB". Anything under 10 MB gives "0-10MB".
        return memoryMb / 10 * 10 + "-" + (memoryMb / 10 * 10 + 10) + "MB";
    }

    /**
     * @param ratio Ratio of memory used.
     * @return formated string like "5%", "10%-20%", ...
     */
    private static String formatRatioRange(float ratio) {
        int percent = (int) (ratio * 100);

        // Values under 10% are reported exactly, for example 0.05 gives "5%". Higher values are
        // truncated to a decade: 0.999 gives 99, which gives "90%-100%", and 1.0 gives
        // "100%-110%".
        if (percent < 10) {
            return percent + "%";
        } else {
            return percent / 10 * 10 + "%-" + (percent / 10 * 10 + 10) + "%";
        }
    }

    /**
     * Counts both the LARGE and the XLARGE screen-size classes as a tablet, because the masked
     * size is compared with >= against LARGE.
     */
    private static boolean isTabletScreen() {
        return (MainApplication.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Finds the process named packageName + suffix ("" for the main process, ":work" and so on)
     * and returns its total PSS. getTotalPss is in kilobytes, so it is multiplied by 1024 to give
     * bytes. Returns 0 if the service, the list or a matching process is missing. It keeps looking
     * past a match whose memory array comes back null.
     */
    private static long getProcessMemoryBytes(String suffix) {
        long processMemoryBytes = 0;
        ActivityManager activityManager = (ActivityManager) MainApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcessList = activityManager.getRunningAppProcesses();
            if (runningProcessList != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcessList) {
                    String processName = MainApplication.getAppContext().getPackageName() + suffix;
                    if (processName.equals(processInfo.processName)) {
                        Debug.MemoryInfo[] memInfoArray = activityManager.getProcessMemoryInfo(new int[]{processInfo.pid});
                        if (memInfoArray != null) {
                            return memInfoArray[0].getTotalPss() * 1024;
                        }
                    }
                }
            }
        }
        return processMemoryBytes;
    }
}
