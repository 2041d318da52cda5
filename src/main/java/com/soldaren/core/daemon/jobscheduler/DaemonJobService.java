/*
 * Periodic JobScheduler job that, on each run, starts the service named in the
 * daemon_target_service_name string resource. schedule and cancel share JOB_ID, so cancel removes
 * exactly the job that schedule created.
 */
package com.soldaren.core.daemon.jobscheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.soldaren.core.daemon.R;

/**
 * JobScheduler 拉活：周期性地启动守护的目标服务（daemon_target_service_name）
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DaemonJobService extends JobService {
    private static final int JOB_ID = 0x7d1;
    /**
     * 15 minutes (900,000 ms), the smallest period JobScheduler accepts on newer Android versions.
     */
    private static final long PERIOD = 15 * 60 * 1000L;

    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, DaemonJobService.class))
                .setPeriodic(PERIOD)
                .build();
        try {
            // Scheduling again with the same JOB_ID replaces the pending job. Scheduler failures
            // are only logged.
            scheduler.schedule(jobInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancel(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(JOB_ID);
        }
    }

    /**
     * Starts the target service and finishes at once; the job runs again in the next period.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            // The class name is resolved at runtime. An unknown class, or a startService call the
            // system refuses, is caught and logged.
            startService(new Intent(this, Class.forName(getString(R.string.daemon_target_service_name))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false tells the system the work is done, so no wake lock is held. The periodic schedule
        // still runs the job again.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Not asking for a reschedule on stop. The next periodic run still happens.
        return false;
    }
}
