/*
 * Returns the package of the top task's top activity on SDK levels below 21 by asking the activity
 * manager for one running task. On newer levels, or when the lookup fails and loggingEnabled is
 * off, it returns "".
 */
package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class RunningTaskFetcher {

    /**
     * 当 systemVersion < 5.0 时,获取栈顶 Activity 用的方法
     *
     * @return 处于前台App的包名
     */
    public String getTopTaskPackage() {
        if (Build.VERSION.SDK_INT < 21) {
            String topPackage = "";
            try {
                ActivityManager am = (ActivityManager) MainApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.RunningTaskInfo tasks = am.getRunningTasks(1).get(0);
                return tasks.topActivity.getPackageName();
            } catch (Exception e) {
                if (MainApplication.loggingEnabled) {
                    throw e;
                }
                e.printStackTrace();
            }
            return topPackage;
        }

        return "";
    }
}
