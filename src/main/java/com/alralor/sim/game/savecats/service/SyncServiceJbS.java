/*
 * Schedules a sync pass through the platform JobScheduler and runs it. scheduleSync asks for the
 * job to run between 1 and 60 seconds later. onStartJob calls SyncService.performSync and returns
 * false.
 */
package com.alralor.sim.game.savecats.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

public class SyncServiceJbS extends JobService {

    public static void scheduleSync(Context context) {
        ComponentName serviceName = new ComponentName(context, SyncServiceJbS.class);
        // JobScheduler replaces a pending job that has the same id, so scheduling again with 8888
        // leaves one pending job, not several.
        JobInfo.Builder builder = new JobInfo.Builder(8888, serviceName);
        builder.setMinimumLatency(1000);
        builder.setOverrideDeadline(60000);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        SyncService.performSync(this);
        // False reports that no work is left running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
