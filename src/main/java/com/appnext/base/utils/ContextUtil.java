package com.appnext.base.utils;

import android.content.Context;

/**
 * Holds the application context that the library's database is opened with.
 */
public class ContextUtil {

    public static volatile Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }
}
