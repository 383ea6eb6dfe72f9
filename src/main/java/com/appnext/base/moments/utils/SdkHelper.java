/*
 * Reads the secure setting limit_ad_tracking and treats a missing setting as 0, meaning not
 * enabled.
 */
package com.appnext.base.moments.utils;

import android.content.Context;
import android.provider.Settings;

public class SdkHelper {

    /**
     * True when the device's limit-ad-tracking setting is 1.
     */
    public static boolean checkLimitAdTrackingEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 1;
    }
}
