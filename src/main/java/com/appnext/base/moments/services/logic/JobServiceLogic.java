/*
 * Schedules operations with JobScheduler. Each config model becomes a persisted job for
 * OperationJobService that accepts any network, with the hash of the model's key as its id and the
 * model carried in the extras. A start time still in the future gives a one-off delayed job marked
 * with SCHEDULE, which OperationJobService answers by scheduling again. A start time already
 * reached, with an interval, gives a periodic job. Scheduling the same id again replaces the
 * pending job.
 */
package com.appnext.base.moments.services.logic;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.appnext.base.Wrapper;
import com.appnext.base.moments.database.models.ConfigDataModel;
import com.appnext.base.moments.services.OperationJobService;
import com.appnext.base.moments.utils.ConfigDataUtils;
import com.appnext.base.utils.BundleUtils;

import java.util.List;

public class JobServiceLogic extends ServiceSchedulingLogic {

    /**
     * This is fifteen minutes in milliseconds, 15 × 60 × 1000 = 900000, used as the floor for
     * periodic intervals.
     */
    public static final int NUGAT_SCHEDULING_INTERVAL_LIMIT = 15 * 60 * 1000;
    public Context mContext;
    public JobScheduler mJobScheduler;

    /**
     * basic constructor
     *
     * @param _context Context
     */
    public JobServiceLogic(final Context _context) {
        try {
            this.mContext = _context.getApplicationContext();
            this.mJobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        } catch (final Throwable t) {
            Wrapper.logException(t);
        }
    }

    @Override
    public void cancelAllOperationsLogic(final List<ConfigDataModel> configDataList) {
        try {
            // The list is not used here; every job this app registered with the scheduler is
            // cancelled, including any not created by this class.
            mJobScheduler.cancelAll();
        } catch (final Throwable t) {
            Wrapper.logException(t);
        }
    }

    @Override
    public void cancelOperationLogic(final ConfigDataModel configDataModel) {
        try {
            // The job id is the same key hash that scheduleOperation sets.
            mJobScheduler.cancel(configDataModel.getKey().hashCode());
        } catch (final Throwable t) {
            Wrapper.logException(t);
        }
    }

    @Override
    // requires android api level 21+
    public boolean isMomentsServicesScheduled(final int jobId) {
        boolean hasBeenScheduled = false;
        // This fetches the scheduler again instead of using mJobScheduler, then scans all pending
        // jobs for the id; no match returns false.
        final JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (final JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == jobId) {
                hasBeenScheduled = true;
                break;
            }
        }
        return hasBeenScheduled;
    }

    @Override
    public void scheduleIntervalOperation(final ConfigDataModel configDataModel,
                                          final long initialDelay, final long interval) {
        scheduleOperation(configDataModel, initialDelay, interval, null);
    }

    @Override
    public void scheduleOnceOperation(final ConfigDataModel configDataModel, final long initialDelay,
                                      final Bundle more) {
        scheduleOperation(configDataModel, initialDelay, 0, more);
    }

    @Override
    public void scheduleTimeOperation(final ConfigDataModel configDataModel, final long timeInMillis,
                                      final long day) {
        scheduleOperation(configDataModel, timeInMillis, day, null);
    }

    /**
     * schedule job.
     *
     * @param configDataModel ConfigDataModel
     * @param initialDelay    initial delay
     * @param interval        interval (for repeating interval)
     * @param more            more
     */
    private void scheduleOperation(final ConfigDataModel configDataModel, final long initialDelay,
                                   final long interval, final Bundle more) {
        try {
            // setPersisted keeps the job across reboots, which requires the RECEIVE_BOOT_COMPLETED
            // permission.
            final JobInfo.Builder builder = new JobInfo.Builder(configDataModel.getKey().hashCode(),
                    new ComponentName(mContext, OperationJobService.class))
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            final PersistableBundle jobExtras = ConfigDataUtils.
                    createPersistableBundleFromConfigDataModel(configDataModel);
            // more is attached under more_data only when the conversion returns a bundle;
            // OperationJobService reads it back from that key.
            if (more != null) {
                final PersistableBundle moreData = BundleUtils.convertBundleToPersistableBundle(more);
                if (moreData != null) {
                    jobExtras.putPersistableBundle("more_data", moreData);
                }
            }

            long realInterval = interval;
            if (interval > 0 && interval < NUGAT_SCHEDULING_INTERVAL_LIMIT) {
                // intervals shorter than 15 minutes are raised to 15 minutes
                realInterval = NUGAT_SCHEDULING_INTERVAL_LIMIT;
            }
            // For example, an interval of 600000 is raised to 900000, and with a start time
            // already passed the job repeats every 15 minutes. With interval 0, no periodic or
            // latency constraint is set, so the job may run as soon as its network condition is
            // met.
            if (initialDelay <= System.currentTimeMillis()) {
                if (realInterval >= NUGAT_SCHEDULING_INTERVAL_LIMIT) {
                    // A five-minute flex window is passed explicitly only on API level 24.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                        builder.setPeriodic(realInterval, 5 * 60 * 1000);
                    } else {
                        builder.setPeriodic(realInterval);
                    }
                }
            } else {
                // minimum delay of one minute
                final long realInitDelay = Math.max(initialDelay - System.currentTimeMillis(), 60 * 1000);
                // For example, a start 30 seconds ahead gives 60000 ms, and one 10 minutes ahead
                // gives 600000 ms. The interval is not applied on this branch; the SCHEDULE mark
                // makes the eventual run reschedule the model instead.
                builder.setMinimumLatency(realInitDelay);
                // mark as scheduling operation
                jobExtras.putString(OperationJobService.SCHEDULE, "true");
            }
            builder.setExtras(jobExtras);
            mJobScheduler.schedule(builder.build());
        } catch (final Throwable t) {
            Wrapper.logException(t);
        }
    }
}
