/*
 * Converts a Bundle to a PersistableBundle key by key, keeping only the value types that both can
 * hold.
 */
package com.appnext.base.utils;

import android.os.Bundle;
import android.os.PersistableBundle;

public class BundleUtils {

    /**
     * Copies the values that a PersistableBundle can hold; any other value is left out.
     */
    public static PersistableBundle convertBundleToPersistableBundle(Bundle bundle) {
        // A null bundle gives null, not an empty result.
        if (bundle == null) { return null; }
        PersistableBundle result = new PersistableBundle();
        for (String key : bundle.keySet()) {
            // A null value fails every instanceof test, so its key is dropped, and so are floats,
            // nested bundles and any type not listed. For example, {level: 5, tag: "x", extra: a
            // Bundle} becomes {level: 5, tag: "x"}.
            Object value = bundle.get(key);
            if (value instanceof String) { result.putString(key, (String) value); }
            else if (value instanceof Integer) { result.putInt(key, (Integer) value); }
            else if (value instanceof Long) { result.putLong(key, (Long) value); }
            else if (value instanceof Double) { result.putDouble(key, (Double) value); }
            else if (value instanceof Boolean) { result.putBoolean(key, (Boolean) value); }
            else if (value instanceof String[]) { result.putStringArray(key, (String[]) value); }
            else if (value instanceof int[]) { result.putIntArray(key, (int[]) value); }
            else if (value instanceof long[]) { result.putLongArray(key, (long[]) value); }
            else if (value instanceof double[]) { result.putDoubleArray(key, (double[]) value); }
        }
        return result;
    }
}
