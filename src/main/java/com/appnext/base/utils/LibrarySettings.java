/*
 * Wraps the library's private SharedPreferences file in a process-wide singleton, created lazily
 * with double-checked locking on a volatile instance. init must be called before putBoolean,
 * because mPreferences is set only there. Writes are applied asynchronously.
 */
package com.appnext.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own SharedPreferences.
 */
public class LibrarySettings {

    public static final String PREFERENCES_NAME = "moments_settings";
    public static volatile LibrarySettings mInstance;
    public SharedPreferences mPreferences;

    public static LibrarySettings getInstance() {
        if (mInstance == null) {
            synchronized (LibrarySettings.class) {
                if (mInstance == null) {
                    mInstance = new LibrarySettings();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
