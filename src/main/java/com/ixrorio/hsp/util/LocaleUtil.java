/*
 * Reads the JVM default locale on every call, so a change of the device locale is seen at the next
 * call.
 */
package com.ixrorio.hsp.util;

import java.util.Locale;

public final class LocaleUtil {

    private LocaleUtil() {
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /** e.g. KR */
    public static String getCountry() {
        return getLocale().getCountry();
    }

    /** e.g. ko */
    public static String getLanguage() {
        return getLocale().getLanguage();
    }
}
