/*
 * Converts between millisecond times and 14-digit GMT date strings, building a fresh formatter for
 * each call.
 */
package com.ixrorio.hsp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The server's 14-digit date strings (yyyyMMddHHmmss, GMT). */
public final class CalendarUtil {

    private static final String TAG = "CalendarUtil";

    private CalendarUtil() {
    }

    private static SimpleDateFormat getFormat14() {
        // A new SimpleDateFormat per call means no instance is shared between threads, which that
        // class does not support; Locale.US fixes the output whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    public static Date convertString14ToDate(String str) {
        // Null and wrong-length strings give null without parsing; a string that fails to parse is
        // logged and also gives null.
        if (str == null || str.length() != 14) {
            return null;
        }
        try {
            return getFormat14().parse(str);
        } catch (ParseException e) {
            Log.w(TAG, "invalid date: " + str);
            return null;
        }
    }

    public static String getDateTimeString14(long time) {
        return getFormat14().format(new Date(time));
    }

    public static String getCurrentDateTimeString14() {
        return getDateTimeString14(System.currentTimeMillis());
    }
}
