/*
 * Schedules operations with AlarmManager. Each config model maps to a PendingIntent for
 * OperationService whose request code is the hash of the model's key, so scheduling, cancelling
 * and the scheduled check all address the same alarm. The three schedule methods funnel into one
 * private method, which picks a repeating or a one-shot RTC alarm based on the interval. Failures
 * are logged through Wrapper and never rethrown.
 */
package com.appnext.base.moments.services.logic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appnext.base.Wrapper;
import com.appnext.base.moments.database.models.ConfigDataModel;
import com.appnext.base.moments.services.OperationService;
import com.appnext.base.utils.SdkLog;

import java.util.List;

public class AlarmServiceLogic extends ServiceSchedulingLogic {

    public Context mContext;
    public AlarmManager mAlarmMgr;

    /**
     * basic constructor
     *
     * @param _context Context
     */
    public AlarmServiceLogic(Context _context) {
        try {
            // Only the application context is stored, so this object does not keep the caller's
            // context alive.
            this.mContext = _context.getApplicationContext();
            this.mAlarmMgr = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
        } catch (Throwable t) {
            Wrapper.logException(t);
        }
    }

    @Override
    public void cancelAllOperationsLogic(List<ConfigDataModel> configDataList) {
        // A null list is a no-op; otherwise each model is cancelled through cancelOperationLogic.
        if (configDataList == null) {
            return;
        }
        try {
            for (final ConfigDataModel configDataModel : configDataList) {
                cancelOperationLogic(configDataModel);
            }
        } catch (final Throwable t) {
            Wrapper.logException(t);
        }
    }

    @Override
    public void cancelOperationLogic(final ConfigDataModel configDataModel) {
        try {
            Intent serviceIntent = new Intent(mContext, OperationService.class);
            // This rebuilds the PendingIntent with the same component and request code used when
            // scheduling, and FLAG_CANCEL_CURRENT cancels any existing one before the alarm is
            // removed.
            PendingIntent pendingIntent = PendingIntent.getService(mContext,
                    configDataModel.getKey().hashCode(), serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mAlarmMgr.cancel(pendingIntent);
            // This also stops OperationService itself; the intent names only the component, so the
            // stop is not limited to this config's run.
            serviceIntent = new Intent(mContext, OperationService.class);
            mContext.stopService(serviceIntent);
        } catch (Throwable t) {
            Wrapper.logException(t);
        }
    }

    @Override
    public boolean isMomentsServicesScheduled(int requestCode) {
        final Intent serviceIntent = new Intent(mContext, OperationService.class);
        // FLAG_NO_CREATE returns null instead of creating an intent, so a non-null result means a
        // PendingIntent already exists for this request code.
        final PendingIntent pendingIntent = PendingIntent.getService(mContext,
                requestCode, serviceIntent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    @Override
    public void scheduleIntervalOperation(ConfigDataModel configDataModel, long initialDelay, long interval) {
        // Each schedule method passes its second argument straight through as the RTC trigger
        // time, so it is read as an absolute wall-clock time in milliseconds.
        scheduleOperation(configDataModel.getServiceKey(), configDataModel.getKey(), initialDelay, interval, null);
    }

    @Override
    public void scheduleOnceOperation(ConfigDataModel configDataModel, long initialDelay, Bundle more) {
        scheduleOperation(configDataModel.getServiceKey(), configDataModel.getKey(), initialDelay, 0, more);
    }

    @Override
    public void scheduleTimeOperation(ConfigDataModel configDataModel, long startTime, long interval) {
        scheduleOperation(configDataModel.getServiceKey(), configDataModel.getKey(), startTime, interval, null);
    }

    private void scheduleOperation(final String serviceKey, final String configKey,
                                   final long startTime, final long interval, final Bundle more) {
        try {
            Intent intent = new Intent(mContext, OperationService.class);
            intent.putExtra("config_data_obj", configKey);
            if (more != null) {
                intent.putExtra("more_data", more);
            }
            SdkLog.d(" *** alarm *** ", serviceKey);
            // Request code is the hash of the config key, as in cancelOperationLogic and the scheduled
            // check; FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
            PendingIntent pendingIntent = PendingIntent.getService(mContext,
                    configKey.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // A positive interval gives an inexact repeating alarm; 0, as passed by
            // scheduleOnceOperation, gives a single alarm at startTime. RTC alarms do not wake the
            // device and fire at its next wake.
            if (interval > 0) {
                mAlarmMgr.setInexactRepeating(AlarmManager.RTC, startTime, interval, pendingIntent);
            } else {
                mAlarmMgr.set(AlarmManager.RTC, startTime, pendingIntent);
            }
        } catch (Throwable t) {
            Wrapper.logException(t);
        }
    }
}
