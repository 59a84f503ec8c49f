/*
 * Formats the device's current offset from UTC as a sign followed by four digits.
 */
package com.ixrorio.hsp.util;

import java.util.Locale;
import java.util.TimeZone;

public final class TimeZoneUtil {

    private TimeZoneUtil() {
    }

    /** the device's offset from UTC now, e.g. +0900 */
    public static String getUTCTimeZoneString() {
        // The offset includes daylight saving at the current moment; -210 minutes gives the sign
        // -, then 3 hours and 30 minutes, so the result is -0330.
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(Locale.US, "%c%02d%02d", sign, minutes / 60, minutes % 60);
    }
}
