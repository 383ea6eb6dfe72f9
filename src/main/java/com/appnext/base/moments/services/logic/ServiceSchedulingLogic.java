package com.appnext.base.moments.services.logic;

import android.os.Bundle;

import com.appnext.base.Wrapper;
import com.appnext.base.moments.database.DatabaseFactory;
import com.appnext.base.moments.database.models.ConfigDataModel;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Turns a config into a schedule; the subclasses carry it out with the platform's scheduler.
 */
public abstract class ServiceSchedulingLogic {

    public static final String STATUS_ON = "on";
    public static final String CYCLE_INTERVAL = "interval";
    public static final String CYCLE_TIME = "time";

    public abstract void cancelAllOperationsLogic(List<ConfigDataModel> configDataList);

    public abstract void cancelOperationLogic(ConfigDataModel configDataModel);

    public abstract boolean isMomentsServicesScheduled(int requestCode);

    public abstract void scheduleIntervalOperation(ConfigDataModel configDataModel, long initialDelay, long interval);

    public abstract void scheduleOnceOperation(ConfigDataModel configDataModel, long initialDelay, Bundle more);

    public abstract void scheduleTimeOperation(ConfigDataModel configDataModel, long startTime, long interval);

    /**
     * A config that is not "on" is cancelled. "interval" repeats every sample sample_types from now,
     * "time" every day at the HH:mm of sample, any other cycle type runs once now.
     */
    public void scheduleOperation(ConfigDataModel model, boolean schedulingOnNewConfig, Bundle more) {
        try {
            if (!STATUS_ON.equals(model.getStatus())) {
                cancelOperation(model);
                return;
            }
            if (!schedulingOnNewConfig && isMomentsServicesScheduled(model.getKey().hashCode())) {
                return;
            }
            long now = System.currentTimeMillis();
            if (CYCLE_INTERVAL.equals(model.getCycleType())) {
                // sample_type names the unit: second, minute, hour or day
                TimeUnit unit = TimeUnit.valueOf(model.getSampleType().toUpperCase(Locale.US) + "S");
                scheduleIntervalOperation(model, now, unit.toMillis(Long.parseLong(model.getSample())));
            } else if (CYCLE_TIME.equals(model.getCycleType())) {
                String[] hourMinute = model.getSample().split(":");
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0].trim()));
                calendar.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1].trim()));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                scheduleTimeOperation(model, calendar.getTimeInMillis(), TimeUnit.DAYS.toMillis(1));
            } else {
                scheduleOnceOperation(model, now, more);
            }
        } catch (Throwable t) {
            Wrapper.logException(t);
        }
    }

    public void cancelOperation(ConfigDataModel model) {
        cancelOperationLogic(model);
    }

    public void cancelAllOperations(List<ConfigDataModel> configDataList) {
        cancelAllOperationsLogic(configDataList);
    }

    /**
     * True when every config whose status is "on" is scheduled under its key's hash.
     */
    public boolean isMomentsScheduled() {
        for (ConfigDataModel model : DatabaseFactory.getInstance().getConfigDataRepo().fetch()) {
            if (STATUS_ON.equals(model.getStatus()) && !isMomentsServicesScheduled(model.getKey().hashCode())) {
                return false;
            }
        }
        return true;
    }
}
