/*
 * Reports whether the device runs API level 11 (Honeycomb) or later.
 */
package com.ixrorio.hsp.util;

import android.os.Build;

public final class AndroidVersionUtil {

    private AndroidVersionUtil() {
    }

    public static boolean isHoneyCombAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
