/*
 * Keeps one shared key string in a lazily created singleton, read and written through accessors
 * synchronized on that instance.
 */
package com.appnext.base.moments.services;

import com.appnext.base.moments.operations.OperationsManager;

public class KeyHandler {

    public static volatile KeyHandler mInstance;
    public String mKey;

    public static KeyHandler getInstance() {
        if (mInstance == null) {
            // Double-checked creation locks on OperationsManager.class, and the volatile field
            // lets threads that skip the lock see the fully built instance.
            synchronized (OperationsManager.class) {
                if (mInstance == null) {
                    mInstance = new KeyHandler();
                }
            }
        }
        return mInstance;
    }

    public synchronized String getKey() {
        return mKey;
    }

    public synchronized void setKey(String key) {
        this.mKey = key;
    }
}
