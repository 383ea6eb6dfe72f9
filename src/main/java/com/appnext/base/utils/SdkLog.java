/*
 * Forwards debug messages to the Android log under the given tag.
 */
package com.appnext.base.utils;

import android.util.Log;

public class SdkLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
