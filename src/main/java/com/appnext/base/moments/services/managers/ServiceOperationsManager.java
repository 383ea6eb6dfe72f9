/*
 * Keeps one process-wide scheduling strategy and forwards every operation to it. The constructor
 * picks job-based logic on Lollipop (API 21) and later, and alarm-based logic on older devices, so
 * callers never branch on the platform version themselves.
 */
package com.appnext.base.moments.services.managers;

import android.content.Context;
import android.os.Build;

import com.appnext.base.Wrapper;
import com.appnext.base.moments.database.models.ConfigDataModel;
import com.appnext.base.moments.services.logic.AlarmServiceLogic;
import com.appnext.base.moments.services.logic.JobServiceLogic;
import com.appnext.base.moments.services.logic.ServiceSchedulingLogic;

import java.util.List;

public class ServiceOperationsManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile ServiceOperationsManager mInstance = null;
    public ServiceSchedulingLogic mServiceSchedulingLogic;

    public ServiceOperationsManager(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mServiceSchedulingLogic = new JobServiceLogic(context);
            } else {
                mServiceSchedulingLogic = new AlarmServiceLogic(context);
            }
        } catch (Throwable t) {
            Wrapper.logException(t);
        }
    }

    /**
     * Only the context from the first call builds the instance, and contexts passed later are
     * ignored.
     */
    public static ServiceOperationsManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ServiceOperationsManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (mInstance == null) {
                    mInstance = new ServiceOperationsManager(context);
                }
            }
        }
        return mInstance;
    }

    public void scheduleOperation(ConfigDataModel moment, boolean schedulingOnNewConfig) {
        mServiceSchedulingLogic.scheduleOperation(moment, schedulingOnNewConfig, null);
    }

    public void cancelOperation(ConfigDataModel model) {
        mServiceSchedulingLogic.cancelOperation(model);
    }

    public void cancelAllOperations(List<ConfigDataModel> moments) {
        mServiceSchedulingLogic.cancelAllOperations(moments);
    }

    public boolean isMomentsScheduled() {



        return mServiceSchedulingLogic.isMomentsScheduled();
    }


}
