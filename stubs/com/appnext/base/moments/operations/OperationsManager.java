/*
 * Stand-in for the ad service's operations manager, which is not part of this project: instead of
 * running the moment's collectors it stores one collected row, the "more" bundle's values as a JSON
 * object, and reports back.
 */
package com.appnext.base.moments.operations;

import android.os.Bundle;

import com.appnext.base.moments.AppnextMomentError;
import com.appnext.base.moments.database.DatabaseFactory;
import com.appnext.base.moments.database.models.CollectedDataModel;
import com.appnext.base.moments.database.models.ConfigDataModel;

import org.json.JSONObject;

public class OperationsManager {

    public static volatile OperationsManager mInstance;

    public static OperationsManager getInstance() {
        if (mInstance == null) {
            synchronized (OperationsManager.class) {
                if (mInstance == null) {
                    mInstance = new OperationsManager();
                }
            }
        }
        return mInstance;
    }

    public void startOperation(String operationKey, ConfigDataModel model, Bundle more, Object originData,
                               CollectedDataOperation.ICollectedDataOperationCallbacks callback) {
        try {
            JSONObject data = new JSONObject();
            if (more != null) {
                for (String key : more.keySet()) {
                    data.put(key, JSONObject.wrap(more.get(key)));
                }
            }
            DatabaseFactory.getInstance().getCollectedDataRepo()
                    .insert(new CollectedDataModel(operationKey, model.getKey(), data.toString(), null));
            if (callback != null) {
                callback.onCompleted();
            }
        } catch (Throwable t) {
            if (callback != null) {
                callback.onFailed(new AppnextMomentError(AppnextMomentError.ErrorCodes.Internal));
            }
        }
    }
}
