/*
 * Stand-in for Firebase JobDispatcher's job service (com.firebase.jobdispatcher.JobService): the
 * app's service that runs a job in onStartJob. The driver creates it on the application, runs the
 * job and destroys it once onStartJob reports no work left.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /**
     * Returns whether work goes on after this call.
     */
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs job on this newly created service, bound to context.
     */
    final void run(Context context, JobParameters job) {
        attachBaseContext(context);
        onCreate();
        if (!onStartJob(job)) {
            onDestroy();
        }
    }
}
