/*
 * Schedules a recurring background job for HSJobService through the platform JobScheduler on API
 * 21 and above. The job runs only while the device is charging and idle, and it persists across
 * reboots. If scheduling throws, or the platform is older, SdcardMonitor scans external storage
 * once, right away, instead.
 */
package com.velvovex.security.apps.antivirus;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.tormerio.device.monitor.sdcard.jobschedule.HSJobService;

public class JobServiceScheduler {
    /**
     * The job ID is shared with any earlier schedule call, so scheduling again with the same ID
     * replaces that pending job rather than adding another.
     */
    public static int jobId = 1;

    public static void schedule() {
        if(Build.VERSION.SDK_INT >= 21) {
            try {
                // 第一个参数是JobService的JobId,一个应用内必须唯一
                JobInfo.Builder builder = new JobInfo.Builder(jobId,
                        new ComponentName(MainApplication.getAppContext().getPackageName(), HSJobService.class.getName()));
                // The product is 18,000,000 ms, so the job repeats at most once every five hours.
                builder.setPeriodic(5 * 60 * 1000 * 60);
                builder.setRequiresCharging(true);//设备要在充电状态
                builder.setRequiresDeviceIdle(true);//设备要在空闲状态
                builder.setPersisted(true);//设备重启后，是否继续执行


                JobScheduler jobScheduler = (JobScheduler) MainApplication.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // The result is JobScheduler.RESULT_SUCCESS or RESULT_FAILURE, and it is only
                // logged here.
                int result = jobScheduler.schedule(builder.build());//开始定时执行该系统任务
                Logger2.log("libDevice", "HSJobService schedule:" + result + " jobScheduler：" + jobScheduler.getAllPendingJobs());

            } catch (Exception e) {
                // Any exception falls back to a direct scan, so the storage check still happens
                // once even when the job could not be registered.
                SdcardMonitor.getInstance().tryScanExternalStorage();
            }
        } else {
            SdcardMonitor.getInstance().tryScanExternalStorage();
        }
    }
}
