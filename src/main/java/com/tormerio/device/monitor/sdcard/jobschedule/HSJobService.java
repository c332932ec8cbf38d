package com.tormerio.device.monitor.sdcard.jobschedule;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.velvovex.security.apps.antivirus.SdcardMonitor;

/**
 * The periodic job JobServiceScheduler books: it runs the external-storage scan.
 */
public class HSJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        SdcardMonitor.getInstance().tryScanExternalStorage();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
