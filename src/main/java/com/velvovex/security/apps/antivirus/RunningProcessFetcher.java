/*
 * Finds the foreground app's package on SDK 21 by filtering the running process list. Two
 * RunningAppProcessInfo fields, processState and flags, are looked up by reflection once, cached
 * in the instance and then read for each candidate process. A process must pass importance,
 * reason-code, flag and state checks and then one AppPackageFilter test; its name up to the first
 * colon is returned, or "" when nothing qualifies or anything fails.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;

public class RunningProcessFetcher {

    /**
     * While null after a failed lookup, the processState check is skipped for every process.
     */
    private Field processStateField;

    private Field flagsField;

    /**
     * A process passes the flag test only if this bit is set in its flags.
     */
    private static final int FLAG_MASK = 0x04;

    /**
     * A process passes the state test only when processState equals this value exactly.
     */
    private static final int PROCESS_STATE_TOP = 0x02;

    /**
     * 当 systemVersion == 5.0 时，获取栈顶Activity所在包名。
     *
     * @return 当前处于前台App的包名
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getForegroundProcess() {
        // Any other SDK level returns "" without reading the process list.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
            return "";
        }
        try {
            if (null == processStateField) {
                try {
                    processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (Exception e) {
                    // With loggingEnabled the rethrown exception reaches the outer catch, so the
                    // whole call returns "" instead of carrying on without the field.
                    if (MainApplication.loggingEnabled) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            if (null == flagsField) {
                try {
                    flagsField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("flags");
                } catch (Exception e) {
                    if (MainApplication.loggingEnabled) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }

            ActivityManager am = (ActivityManager) MainApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            String curPkg = null;
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                // Only processes with foreground or background importance and an
                // importanceReasonCode of 0 reach the field checks.
                if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND != process.importance && ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND != process.importance) {
                    continue;
                }
                if (process.importanceReasonCode != 0) {
                    continue;
                }
                if (null != flagsField) {
                    Integer flagsValue = null;
                    try {
                        flagsValue = flagsField.getInt(process);
                    } catch (Exception e) {
                        if (MainApplication.loggingEnabled) {
                            throw e;
                        }
                        e.printStackTrace();
                    }
                    // A failed read leaves flagsValue null, which rejects the process; flags 0x06
                    // pass (0x06 & 0x04 = 0x04) while 0x03 fail.
                    if (null == flagsValue || 0 == (flagsValue & FLAG_MASK)) {
                        continue;
                    }
                }
                if (null != processStateField) {
                    Integer processStateValue = null;
                    try {
                        processStateValue = processStateField.getInt(process);
                    } catch (Exception e) {
                        if (MainApplication.loggingEnabled) {
                            throw e;
                        }
                        e.printStackTrace();
                    }
                    if (null == processStateValue || PROCESS_STATE_TOP != processStateValue) {
                        continue;
                    }
                }

                // 只有通过过滤的进程名才作为结果
                String[] names = process.processName.split(":");
                // A process name such as "com.example:remote" gives the candidate "com.example".
                String candidate = names[0].trim();
                // The first process passing either AppPackageFilter check wins. If none passes, the
                // result is "".
                if (AppPackageFilter.isForegroundCandidate(candidate)) {
                    curPkg = candidate;
                    break;
                }
                if (AppPackageFilter.isAcceptedPackage(candidate)) {
                    curPkg = candidate;
                    break;
                }
            }
            // null means no process passed every check.
            if (null == curPkg) {
                curPkg = "";
            }

            return curPkg;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
