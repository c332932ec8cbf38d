package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppInfo;
import com.tormerio.device.common.utils.processes.models.AndroidAppProcess;
import com.tormerio.device.common.utils.processes.models.AndroidProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Utility class for finding running processes.
 *
 */
public class ProcessUtils {

    /**
     * Finds all processes running on the system.
     *
     * @return an unsorted list of {@link AndroidProcess} objects.
     */
    public static List<AndroidProcess> listAllProcesses() {
        // Entries that are not numeric directories, or whose process cannot be read, are skipped,
        // so the result can be empty but never holds a partial entry.
        List<AndroidProcess> processes = new ArrayList<>();
        File procDir = new File("/proc");
        File[] numericFiles = procDir.listFiles();
        for (File numericFile : numericFiles) {
            if (numericFile.isDirectory()) {
                int pid;
                try {
                    // Only numeric directory names under /proc are process ids; names such as
                    // "self" fail here and are skipped.
                    pid = Integer.parseInt(numericFile.getName());
                } catch (NumberFormatException e) {
                    continue;
                }

                AndroidProcess process;
                try {
                    process = new AndroidProcess(pid);
                } catch (IOException e) {
                    // this can be safely ignored
                    continue;
                }

                processes.add(process);
            }
        }
        return processes;
    }


    /**
     * Parses an optionally signed decimal int from nOffset to the end of str. For example, "-42"
     * recurses on "42" and gives -(4 * 10 + 2) = -42. Repeated signs are accepted, so "+-7" gives
     * -7. Values beyond int range wrap around without an exception. An empty remainder such as ""
     * or "-" throws StringIndexOutOfBoundsException from charAt, not NumberFormatException.
     */
    private static int parseDecimal(String text,int nOffset) throws NumberFormatException {
        int result = 0;
        if(text.charAt(nOffset)=='-') {
            result = -parseDecimal(text,nOffset + 1);
        }
        else if(text.charAt(nOffset)=='+') {
            result = parseDecimal(text,nOffset + 1);
        }
        else {
            for (int i = nOffset; i < text.length(); i++) {
                int nChar = text.charAt(i);
                // Only ASCII '0' (48) to '9' (57) are accepted.
                if (( nChar < 48) || ( nChar > 57)) {
                    throw new NumberFormatException("myParseInt");
                }
                result = (result * 10) + (nChar - 48);
            }
        }
        return result;
    }

    /**
     * Finds the running processes of installed applications accepted by {@link HSAppFilter}.
     *
     * @return an unsorted list of {@link AndroidAppProcess} objects.
     */
    public static List<AndroidAppProcess> listInstalledAppProcesses(Context ctx) {
        List<AndroidAppProcess> appProcesses = new ArrayList<AndroidAppProcess>();
        File procDir = new File("/proc");
        File[] numericFiles = procDir.listFiles();
        String curPackageName;

        List<HSAppInfo> packageInfoList = AppInfoUtils.listAllApps();
        HSAppFilter filter = new HSAppFilter();

        int pidParsed = 0;
        for (File numericFile : numericFiles){
            try {
                // The name is parsed before the directory check, and any exception, including the
                // index error on an empty name, skips the entry.
                pidParsed = parseDecimal(numericFile.getName(),0);
            } catch (Exception e) {
                continue;
            }
            if (numericFile.isDirectory()) {
                try {
                    AndroidAppProcess process = new AndroidAppProcess(pidParsed);
                    boolean isHihoCheck = false;
                    // The whole list is walked even after a match, but the process is added at
                    // most once because the flag only decides a single add.
                    for(HSAppInfo info: packageInfoList){
                        curPackageName = info.getPackageName();
                        if(TextUtils.equals(curPackageName,process.getPackageName()) && filter.matches(info)){
                            isHihoCheck = true;
                        }
                    }
                    if(isHihoCheck){
                        appProcesses.add(process);
                    }
                } catch (AndroidAppProcess.NotAndroidAppProcessException e) {
                    // this can be safely ignored
                } catch (Exception e) {
                    Logger.log("libDevice","err:"+e.getMessage());
                }

            }
        }

        return appProcesses;
    }

    public static List<AndroidAppProcess> listAllAppProcesses() {

        List<AndroidAppProcess> appProcesses = new ArrayList<AndroidAppProcess>();
        File procDir = new File("/proc");
        File[] numericFiles = procDir.listFiles();

        for (File numericFile : numericFiles){
            if (numericFile.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(numericFile.getName());
                } catch (Exception e) {
                    // Wasn't numeric so it's not a process listing.
                    continue;
                }

                try {
                    AndroidAppProcess process = new AndroidAppProcess(pid);
                    appProcesses.add(process);
                } catch (AndroidAppProcess.NotAndroidAppProcessException e) {
                    // this can be safely ignored
                } catch (IOException e) {
                    // this can be safely ignored
                }
            }
        }
        return appProcesses;
    }

    /**
     * Finds the app processes whose uid lies outside 1000-9999, whose name has no ':' and
     * whose package has a launch intent.
     *
     * @return an unsorted list of {@link AndroidAppProcess} objects.
     */
    public static List<AndroidAppProcess> listLaunchableAppProcesses(Context ctx) {
        List<AndroidAppProcess> appProcesses = new ArrayList<AndroidAppProcess>();
        File procDir = new File("/proc");
        File[] numericFiles = procDir.listFiles();
        PackageManager pm = ctx.getPackageManager();
        for (File numericFile:numericFiles) {
            if (numericFile.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(numericFile.getName());
                } catch (NumberFormatException e) {
                    continue;
                }

                try {
                    AndroidAppProcess process = new AndroidAppProcess(pid);
                    // The 1000 and 9999 bounds are inclusive on the excluded side, so uids 1000
                    // and 9999 themselves are dropped.
                    if (process.foreground && (process.uid < 1000 || process.uid > 9999)
                            && !process.name.contains(":")) {
                        // A package without a launch intent is left out even when the other checks
                        // pass.
                        if (pm.getLaunchIntentForPackage(process.getPackageName()) != null) {
                            appProcesses.add(process);
                        }
                    }
                } catch (AndroidAppProcess.NotAndroidAppProcessException e) {
                    // this can be safely ignored
                } catch (IOException e) {
                    // this can be safely ignored
                }
            }
        }

        return appProcesses;
    }


    /**
     * True only when a process in the /proc listing has this process's pid and also passes the foreground
     * flag.
     */
    public static boolean isSelfRunning() {
        List<AndroidAppProcess> appProcesses = listAllAppProcesses();
        int myPid = android.os.Process.myPid();
        for (AndroidAppProcess appProcess:appProcesses) {
            if (appProcess.pid == myPid && appProcess.foreground) {
                return true;
            }
        }
        return false;
    }

    /**
     * On API 22 and above the list is built from /proc, otherwise it comes from ActivityManager.
     * */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context ctx){

        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos=null;
        // On API 22 and above, only pid, uid and the name value are filled in. The package list
        // passed to the constructor is null.
        if (Build.VERSION.SDK_INT >= 22) {
            List<AndroidAppProcess> processInfos = listAllAppProcesses();
            runningAppProcessInfos = new ArrayList<>();

            for (AndroidAppProcess processInfo : processInfos) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo =
                        new ActivityManager.RunningAppProcessInfo(processInfo.name, processInfo.pid, null);
                runningAppProcessInfo.uid = processInfo.uid;
                runningAppProcessInfos.add(runningAppProcessInfo);
            }
        }else {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            runningAppProcessInfos =am.getRunningAppProcesses();
        }

        return runningAppProcessInfos;
    }
    /**
     * The name of this process as /proc gives it, or "" when it cannot be read.
     */
    public static String getProcessName(Context context) {
        try {
            return new AndroidProcess(android.os.Process.myPid()).name;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private ProcessUtils() {
        throw new AssertionError("no instances");
    }

    /** Compares processes based on their process name (ignoring case) */
    public static final class ProcessNameComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareNames((AndroidProcess) o1, (AndroidProcess) o2);
        }

        public int compareNames(AndroidProcess o1, AndroidProcess o2) {
            return o1.name.compareToIgnoreCase(o2.name);
        }
    }







    /** A class which defines a fluent-style query to get processes by certain criteria. */
    public static class ProcessQuery {

        private String processName;
        /**
         * A value of -1 for pid or uid, and null for processName, mean that criterion is not
         * applied.
         */
        private int pid = -1;
        private int uid = -1;
        private boolean appOnly;

        public ProcessQuery setProcessName(String name) {
            this.processName = name;
            return this;
        }

        public ProcessQuery setPid(int pid) {
            this.pid = pid;
            return this;
        }

        public ProcessQuery setUid(int uid) {
            this.uid = uid;
            return this;
        }

        public ProcessQuery setAppOnly(boolean appOnly) {
            this.appOnly = appOnly;
            return this;
        }

        public List<AndroidProcess> listProcesses() {
            List<AndroidProcess> processes = new ArrayList<>();
            File procDir = new File("/proc");
            File[] numericFiles = procDir.listFiles();
            for (File numericFile : numericFiles) {
                if (numericFile.isDirectory()) {
                    int pid;
                    try {
                        pid = Integer.parseInt(numericFile.getName());
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // The pid filter is applied before the process is constructed, so other
                    // entries are never read.
                    if (this.pid != -1 && pid != this.pid) {
                        continue;
                    }

                    try {
                        AndroidProcess process;
                        // With appOnly set, entries that AndroidAppProcess rejects with its NotAndroidAppProcessException
                        // exception are skipped, not returned as plain processes.
                        if (appOnly) {
                            process = new AndroidAppProcess(pid);
                        } else {
                            process = new AndroidProcess(pid);
                        }

                        // The name test is a case-sensitive substring match, not an equality test.
                        if ((this.processName == null || process.name.contains(this.processName))
                                && (this.uid == -1 || process.status().getUid() == this.uid)) {
                            processes.add(process);
                        }
                    } catch (AndroidAppProcess.NotAndroidAppProcessException e) {
                        // this can be safely ignored
                    } catch (IOException e) {
                        // this can be safely ignored
                    }
                }
            }
            return processes;
        }
    }


}
