package com.appnext.base;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Runs each job's work on a thread of its own; the work finishes the job through
 * onJobRequiredFinished.
 */
public abstract class AppnextOperationJobService extends JobService {

    public abstract int onRunJob(JobParameters jobParam);

    @Override
    public boolean onStartJob(final JobParameters jobParam) {
        new Thread(() -> onRunJob(jobParam)).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParam) {
        return false;
    }

    public void onJobRequiredFinished(JobParameters jobParam) {
        jobFinished(jobParam, false);
    }
}
