/*
 * Answers whether the configured HSP locale is Korea, Japan or global, reading the configuration
 * again on each call.
 */
package com.ixrorio.hsp.util;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.ui.ResourceUtil;

/** The HSP locale set in the configuration (KR, JP or GLOBAL). */
public final class HSPLocaleUtil {

    private HSPLocaleUtil() {
    }

    private static boolean isLocale(String locale) {
        // The comparison ignores case, and a null configured locale makes every check false.
        return locale.equalsIgnoreCase(HSPConfiguration.getInstance(ResourceUtil.getContext()).getLocale());
    }

    public static boolean isKorea() {
        return isLocale(HSPConfiguration.HSP_LOCALE_KR);
    }

    public static boolean isJapan() {
        return isLocale(HSPConfiguration.HSP_LOCALE_JP);
    }

    public static boolean isGlobal() {
        return isLocale(HSPConfiguration.HSP_LOCALE_GLOBAL);
    }
}
