/*
 * Handles JobScheduler runs by rebuilding a config model from the job extras and then either
 * rescheduling it or running it. Extras marked with SCHEDULE come from a delayed job, so the model
 * goes back to ServiceOperationsManager for scheduling rather than being run. Other jobs go
 * through OperationController, and the thread blocks on a one-count latch until the callback fires
 * or ten seconds pass. Every path ends with onJobRequiredFinished and a return of 0.
 */
package com.appnext.base.moments.services;

import android.app.job.JobParameters;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.appnext.base.AppnextOperationJobService;
import com.appnext.base.Wrapper;
import com.appnext.base.moments.AppnextMomentError;
import com.appnext.base.moments.database.models.ConfigDataModel;
import com.appnext.base.moments.operations.CollectedDataOperation;
import com.appnext.base.moments.services.managers.ServiceOperationsManager;
import com.appnext.base.moments.utils.ConfigDataUtils;
import com.appnext.base.utils.ContextUtil;
import com.appnext.base.utils.LibrarySettings;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OperationJobService extends AppnextOperationJobService {

    public static final String SCHEDULE = "schedule";

    /**
     * finish job service.
     *
     * @param jobParam
     */
    private void finishJob(final JobParameters jobParam) {
        try {
            onJobRequiredFinished(jobParam);
        } catch (final Throwable e) {
        }
    }

    /**
     * return if operation is scheduled service.
     *
     * @param bundle
     * @return true if service scheduled, false otherwise.
     */
    private boolean isScheduledOperation(final PersistableBundle bundle) {
        // Missing extras mean an ordinary run, not a scheduling pass.
        if (bundle == null) {
            return false;
        }
        try {
            // The flag is stored as a string, and Boolean.valueOf gives true only for "true" in
            // any letter case, so any other value or a failed read counts as not scheduled.
            return Boolean.valueOf(bundle.getString(SCHEDULE, "false"));
        } catch (final Throwable e) {
        }
        return false;
    }

    @Override
    public int onRunJob(final JobParameters jobParam) {
        try {
            final CountDownLatch cdl = new CountDownLatch(1);
            ContextUtil.init(getApplicationContext());
            LibrarySettings.getInstance().init(getApplicationContext());
            final PersistableBundle jobExtras = jobParam.getExtras();
            final ConfigDataModel model = ConfigDataUtils
                    .createConfigDataModelFromPersistableBundle(jobExtras);
            // Extras that cannot be rebuilt into a model end the job without running anything.
            if (model == null) {
                finishJob(jobParam);
                return 0;
            }
            if (isScheduledOperation(jobExtras)) {
                ServiceOperationsManager.getInstance(getApplicationContext())
                        .scheduleOperation(model, true);
                finishJob(jobParam);
                return 0;
            }
            // more_data is copied into a plain Bundle because the controller takes a Bundle, not a
            // PersistableBundle.
            Bundle more = null;
            if (jobExtras != null) {
                final PersistableBundle persistableMore = jobExtras
                        .getPersistableBundle("more_data");
                if (persistableMore != null) {
                    more = new Bundle();
                    more.putAll(persistableMore);
                }
            }
            // Both callback outcomes count the latch down, so either success or failure releases
            // the wait below.
            new OperationController()
                    .scheduleOperation(
                            getApplicationContext(),
                            model.getKey(),
                            null, more, null,
                            new CollectedDataOperation.ICollectedDataOperationCallbacks() {
                                @Override
                                public void onCompleted() {
                                    cdl.countDown();
                                }

                                @Override
                                public void onFailed(final AppnextMomentError error) {
                                    cdl.countDown();
                                }
                            }
                    );
            // The await result is ignored, so after ten seconds the job is finished even if the
            // operation is still running.
            cdl.await(10, TimeUnit.SECONDS);
        } catch (final Throwable e) {
            Wrapper.logException(e);
        }
        finishJob(jobParam);
        return 0;
    }
}
