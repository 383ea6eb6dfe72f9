/*
 * Wraps an epoch millisecond count in a java.util.Date.
 */
package com.appnext.base.moments.utils;

import java.util.Date;

public class TimesUtiles {

    public static Date convertMillisecondsToDate(long milliseconds) {
        return new Date(milliseconds);
    }
}
