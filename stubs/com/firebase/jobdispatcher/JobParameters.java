/*
 * Stand-in for Firebase JobDispatcher's job parameters (com.firebase.jobdispatcher.JobParameters):
 * what a running job service is told about its job.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    Bundle getExtras();
}
