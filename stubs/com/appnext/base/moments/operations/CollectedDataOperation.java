/*
 * Stand-in for the ad service's collector of a moment, which is not part of this project: it holds
 * only the callbacks that the moments services hand to OperationsManager.
 */
package com.appnext.base.moments.operations;

import com.appnext.base.moments.AppnextMomentError;

public class CollectedDataOperation {

    public interface ICollectedDataOperationCallbacks {
        void onCompleted();

        void onFailed(AppnextMomentError error);
    }
}
