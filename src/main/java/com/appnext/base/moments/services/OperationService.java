/*
 * Runs alarm-triggered work: it reads the config key and optional more_data bundle that
 * AlarmServiceLogic placed on the intent, then passes them to OperationController with a clone of
 * the intent and no callback.
 */
package com.appnext.base.moments.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.appnext.base.Wrapper;

public class OperationService extends IntentService {

    public OperationService() {
        super(OperationService.class.getName());
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        try {
            final String configModelKey = intent.getStringExtra("config_data_obj");
            final Bundle more = intent.getBundleExtra("more_data");
            new OperationController().scheduleOperation(getApplicationContext(), configModelKey, null,
                    more, intent.clone(), null);
        } catch (final Throwable e) {
            Wrapper.logException(e);
        }
    }
}
