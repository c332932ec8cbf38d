/*
 * Reads per-app mobile traffic, memory and CPU time and writes them into HSAppUsageInfo objects.
 * getTrafficBytes tries three sources in turn: a static uid-to-bytes cache filled by
 * reloadUidTraffic, then the /proc/uid_stat files, then TrafficStats. fillMobileUsage and
 * hasTrafficStatsSupport build on that lookup. The cache is shared static state guarded by the
 * class lock in reloadUidTraffic and getCachedBytes; while it is empty, lookups fall through to
 * the other sources. fillCpuTime and fillMobileUsage subtract totals kept in UsageRecordStore to
 * report deltas.
 */
package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tormerio.device.common.HSAppInfo;
import com.tormerio.device.common.HSAppUsageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

/**
 * 基于 {@link android.net.TrafficStats} 及 /proc 文件的流量、内存、CPU 时间统计工具
 */
public class TrafficStatsHelper {

    /**
     * Maps uid to summed received plus sent bytes from the last reloadUidTraffic; an empty map
     * means getCachedBytes reports -1 so other sources are tried.
     */
    private static SparseArray<Long> uidTrafficBytes = new SparseArray<>();
    /**
     * Stays null until the first check, which lets hasTrafficStatsSupport compute it lazily.
     */
    private static Boolean trafficStatsSupported = null;

    public static boolean isBeforeNougat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public static boolean isTrafficUnsupported() {
        return false;
    }

    /**
     * 以系统 "android" 包是否有流量数据来判断是否可读取流量
     */
    public static void checkTrafficStatsSupport() {
        // getTrafficBytes returns -1 for both zero and unreadable counts, so support is true only
        // when a positive byte count is found for "android".
        TrafficStatsHelper.trafficStatsSupported = TrafficStatsHelper.getTrafficBytes("android") > 0;
    }

    public static boolean hasTrafficStatsSupport() {
        // Only the first call runs the check; later calls reuse the stored answer unless
        // checkTrafficStatsSupport is called again.
        if (trafficStatsSupported == null) {
            checkTrafficStatsSupport();
        }
        return trafficStatsSupported;
    }

    public static HSAppUsageInfo fillMemoryUsage(HSAppUsageInfo appUsage) {
        if (appUsage == null || appUsage.getPids() == null || appUsage.getPids().length == 0) {
            return appUsage;
        }

        try {
            ActivityManager am = (ActivityManager) MainApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

            int[] pids = appUsage.getPids();
            double[] percents = appUsage.getPidRates();

            // Each pid's PSS is weighted by its rate, e.g. PSS 1000 and 500 at rates 1.0 and 0.5
            // give 1250; the int += drops any fraction at each step. The rates array must be at
            // least as long as pids, or the exception is caught and no PSS is set.
            final int PSS_NOT_EXIST = 0;
            int PSS = PSS_NOT_EXIST;
            for (int i = 0; i < pids.length; i++) {
                PSS += am.getProcessMemoryInfo(new int[]{pids[i]})[0].getTotalPss() * percents[i];
            }
            // getTotalPss is in kilobytes, so multiplying by 1024 stores bytes.
            appUsage.setPss(PSS * 1024);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logTagged("libDevice", "err:" + e.getMessage());
        }

        return appUsage;
    }

    public static HSAppUsageInfo fillCpuTime(HSAppUsageInfo appUsage) {
        if (appUsage == null || appUsage.getPids() == null || appUsage.getPids().length == 0) {
            return appUsage;
        }

        RandomAccessFile statFile = null;
        long totalCpuTimeNanos = 0;
        int[] pids = appUsage.getPids();
        for (int pid : pids) {
            try {
                statFile = new RandomAccessFile("/proc/" + pid + "/stat", "r");
                // Fields are split on single spaces and indexes 13 to 16 are summed; a pid whose
                // stat file cannot be read or parsed adds nothing.
                String[] arrayOfString = statFile.readLine().split(" ");
                totalCpuTimeNanos += Long.parseLong(arrayOfString[13]) +    // utime
                        Long.parseLong(arrayOfString[14]) +    // stime
                        Long.parseLong(arrayOfString[15]) +    // cutime
                        Long.parseLong(arrayOfString[16]);     // cstime
            } catch (Exception ignored) {
            } finally {
                if (statFile != null) {
                    try {
                        statFile.close();
                    } catch (IOException e) {
                        Logger2.logTagged("libDevice", "ignore err:" + e.getMessage());
                    }
                }
            }
        }

        long deltaCpuTimeNanos = 0;
        try {
            // The delta is taken against the stored CPU total for the package and clamped at 0
            // when the new total is smaller; if the store throws, the delta stays 0.
            deltaCpuTimeNanos = totalCpuTimeNanos - UsageRecordStore.getInstance().getCpuTime(appUsage.getPackageName());
            if (deltaCpuTimeNanos < 0) {
                deltaCpuTimeNanos = 0;
            }
        } catch (Exception ignored) {
        }

        appUsage.setTotalCpuTime(totalCpuTimeNanos);
        appUsage.setDeltaCpuTime(deltaCpuTimeNanos);

        return appUsage;
    }

    /**
     * @param fromNet       true 时以 getBaselineMobileBytes 的记录为基准，否则以 getMobileBytes 的记录为基准
     * @param forceReported true 时增量记为 0
     * @return 填充了流量总量和增量的对象
     */
    public static HSAppUsageInfo fillMobileUsage(HSAppUsageInfo appUsage, boolean fromNet, boolean forceReported) {
        // A result of -1 means no source had a positive count, and the object is returned
        // unchanged.
        long bytes = getTrafficBytes(appUsage.getPackageName());
        long deltaBytes = 0;
        if (bytes > 0) {
            long formerBytes = 0;
            try {
                if (fromNet) {
                    formerBytes = UsageRecordStore.getInstance().getBaselineMobileBytes(appUsage.getPackageName());
                } else {
                    formerBytes = UsageRecordStore.getInstance().getMobileBytes(appUsage.getPackageName());
                }
            } catch (Exception ignored) {
            }
            // Example: total 5000 after stored 3000 gives delta 2000; total 2000 after stored 3000
            // counts the whole 2000. A stored 0, a failed lookup or forceReported gives delta 0,
            // while the total is still set.
            if (formerBytes > 0 && !forceReported) {
                deltaBytes = bytes >= formerBytes ? bytes - formerBytes : bytes;
            }
            appUsage.setTotalBytes(bytes);
            appUsage.setDeltaBytes(deltaBytes);
        }
        return appUsage;
    }

    public static long getTrafficBytes(String packageName) {
        long result = -1;
        if (TextUtils.isEmpty(packageName)) {
            return result;
        }

        /* get from cached uid traffic info */

        long bytes = getCachedBytes(packageName);
        // Each source returns -1 when it is unusable. A loaded cache returns 0 for an unknown uid,
        // which stops the fallback and makes the result -1.
        if (bytes < 0) {
            bytes = getUidStatBytes(packageName);
        }

        if (bytes < 0) {
            bytes = getTrafficStatsBytes(packageName);
        }
        // Zero and negative counts both become -1, so callers only need to test for a value above
        // 0.
        result = bytes <= 0 ? -1 : bytes;
        return result;
    }

    /**
     * Read uid traffic stat info from file
     */
    public synchronized static void reloadUidTraffic() {
        // The map is cleared first, so if the file cannot be opened the cache stays empty and
        // lookups use the per-uid sources.
        uidTrafficBytes.clear();
        RandomAccessFile aFile = null;
        String out;

        try {
            aFile = new RandomAccessFile("/proc/net/xt_qtaguid/stats", "r");
            while ((out = aFile.readLine()) != null) {
                try {
                    String[] items = out.split(" ");
                    // Columns 3, 5 and 7 are uid, received bytes and sent bytes. The header line
                    // fails to parse and is skipped. Only untagged lines (column 2 is 0x0) are
                    // counted, and those sharing a uid are all added, with no filter on interface.
                    if (!"0x0".equals(items[2])) {
                        continue;
                    }
                    int uid = Integer.parseInt(items[3]);
                    long bytes = Long.parseLong(items[5]) // Rcv traffic
                            + Long.parseLong(items[7]); // Snd traffic

                    // Adds to any bytes already stored, because one uid can appear on several
                    // lines.
                    long existBytes = uidTrafficBytes.get(uid, (long) 0);
                    uidTrafficBytes.put(uid, existBytes + bytes);
                } catch (Exception ignored) {
                }
            }
            // Dropping this app's own uid makes a loaded cache return 0 for it, so getTrafficBytes
            // reports -1 for this app.
            int ourUid = MainApplication.getAppContext().getApplicationInfo().uid;
            uidTrafficBytes.remove(ourUid);
        } catch (Exception ignored) {
        } finally {
            try {
                if (aFile != null) {
                    aFile.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /* Read from TrafficStats, return bytes count */
    private static long getTrafficStatsBytes(String packageName) {
        long trafficAbsDataSinceBoot = -1;

        try {
            ApplicationInfo appInfo = MainApplication.getAppContext().getPackageManager().getApplicationInfo
                    (packageName, PackageManager.GET_META_DATA);
            // Each TrafficStats call returns -1 when unsupported, so the sum is negative and is
            // treated as unavailable.
            trafficAbsDataSinceBoot = TrafficStats.getUidTxBytes(appInfo.uid) // sendTraffic
                    + TrafficStats.getUidRxBytes(appInfo.uid); // receiveTraffic
            if (trafficAbsDataSinceBoot >= 0) {
                Logger2.log("getBytesFromTrafficStats:" + packageName + ":" + appInfo.uid + "  trafficAbsDataSinceBoot:" + trafficAbsDataSinceBoot);
            }
        } catch (Exception ignored) {
        }
        return trafficAbsDataSinceBoot;
    }

    /* Read from /proc/uid_stat/<uid>/tcp_rcv and tcp_snd, return bytes count */
    private static long getUidStatBytes(String packageName) {
        long trafficAbsDataSinceBoot = -1;
        BufferedReader in_reader_r = null;
        BufferedReader in_reader_s = null;
        try {
            PackageManager pm = MainApplication.getAppContext().getPackageManager();
            ApplicationInfo appUid = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // If the directory is missing, list() returns null and Arrays.asList throws; the
            // exception is caught and -1 is returned. A uid with no entry also leaves -1.
            if (Arrays.asList(new File("/proc/uid_stat/").list()).contains(String.valueOf(appUid.uid))) {
                File uidFileDir = new File("/proc/uid_stat/" + String.valueOf(appUid.uid));
                File uidActualFileReceived = new File(uidFileDir, "tcp_rcv");
                File uidActualFileSent = new File(uidFileDir, "tcp_snd");
                in_reader_r = new BufferedReader(new FileReader(uidActualFileReceived));
                in_reader_s = new BufferedReader(new FileReader(uidActualFileSent));
                String rcv = in_reader_r.readLine();
                if (rcv != null) {
                    trafficAbsDataSinceBoot = Long.valueOf(rcv);
                }
                String snd = in_reader_s.readLine();
                if (snd != null) {
                    trafficAbsDataSinceBoot = trafficAbsDataSinceBoot + Long.valueOf(snd);
                }
                if (trafficAbsDataSinceBoot >= 0) {
                    Logger2.log("getBytesFromUidStat:" + packageName + ":" + appUid.uid + "  trafficAbsDataSinceBoot:" + trafficAbsDataSinceBoot);
                }
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (in_reader_s != null) {
                    in_reader_s.close();
                }
                if (in_reader_r != null) {
                    in_reader_r.close();
                }
            } catch (Exception ignored) {
            }
        }
        return trafficAbsDataSinceBoot;
    }

    private synchronized static long getCachedBytes(String packageName) {
        // An empty map stands for no loaded data, and -1 tells getTrafficBytes to try the next
        // source.
        if (uidTrafficBytes.size() == 0) {
            return -1;
        }

        // Once the cache is loaded, a failed package lookup or a uid absent from the map yields 0
        // rather than -1.
        long trafficAbsDataSinceBoot = 0;
        try {
            int packageUid = MainApplication.getAppContext().getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid;
            trafficAbsDataSinceBoot = uidTrafficBytes.get(packageUid, (long) 0);
        } catch (Exception ignore) {
        }
        return trafficAbsDataSinceBoot;
    }

    /**
     * Counts the entries that share each uid, e.g. two apps with uid 1000 and one with uid 10050
     * give {1000: 2, 10050: 1}; a null list throws.
     */
    public static SparseIntArray countByUid(List<? extends HSAppInfo> appInfos) {
        SparseIntArray uidCount = new SparseIntArray();
        for (HSAppInfo appInfo : appInfos) {
            int cnt = uidCount.get(appInfo.getUid(), 0);
            uidCount.put(appInfo.getUid(), cnt + 1);
        }
        return uidCount;
    }

}
