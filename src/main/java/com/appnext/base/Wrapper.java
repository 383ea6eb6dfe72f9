/*
 * Logs any throwable at error level under the Wrapper tag.
 */
package com.appnext.base;

import android.util.Log;

public class Wrapper {

    public static final String TAG = "Wrapper";

    public static void logException(Throwable t) {
        Log.e(TAG, "moments error", t);
    }
}
