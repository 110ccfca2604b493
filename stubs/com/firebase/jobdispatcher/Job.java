/*
 * Stand-in for Firebase JobDispatcher's job (com.firebase.jobdispatcher.Job): the job service to
 * run and its extras.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {

    final Class<? extends JobService> service;
    private final Bundle extras;

    private Job(Builder builder) {
        this.service = builder.service;
        this.extras = builder.extras;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {

        private Class<? extends JobService> service;
        private Bundle extras;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        /** The driver runs each job it is given once, so it keeps no tag to find a job by. */
        public Builder setTag(String tag) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
