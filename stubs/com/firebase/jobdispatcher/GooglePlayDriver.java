/*
 * Stand-in for Firebase JobDispatcher's Google Play driver (com.firebase.jobdispatcher.
 * GooglePlayDriver), the scheduler behind the dispatcher: a job it is given has no constraints
 * to wait for, so it runs soon after on the main thread, in a new instance of the job's service
 * created on the application.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class GooglePlayDriver {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GooglePlayDriver(Context context) {
        Context application = context.getApplicationContext();
        this.context = application != null ? application : context;
    }

    void schedule(final Job job) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JobService service;
                try {
                    service = job.service.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot create " + job.service.getName(), e);
                }
                service.run(context, job);
            }
        });
    }
}
