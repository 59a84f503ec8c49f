/*
 * Opens the SDK's private SharedPreferences files and writes or clears them synchronously. There
 * is one shared SDK file, plus files named after the app package, the current game number or a
 * push service id.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.ResourceUtil;

public final class PreferenceUtil {

    private static final String HSP_PREFERENCES = "HSP";

    private PreferenceUtil() {
    }

    /** the SDK's own preferences */
    public static SharedPreferences getPreferences() {
        return ResourceUtil.getContext().getSharedPreferences(HSP_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferencesWithPackageNm(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** the preferences of the running game (its game number) */
    public static SharedPreferences getPreferencesWithGameNo() {
        // The file name follows HSPCore's game number at the time of the call, so each game number
        // has its own file; game 7 uses HSP.7.
        return ResourceUtil.getContext().getSharedPreferences(
                HSP_PREFERENCES + "." + HSPCore.getInstance().getGameNo(), Context.MODE_PRIVATE);
    }

    /** the preferences of a push service id */
    public static SharedPreferences getPreferencesWithServiceId(Context context, String serviceId) {
        // Uses the given context instead of ResourceUtil's context; service id abc opens
        // HSP.push.abc.
        return context.getSharedPreferences(HSP_PREFERENCES + ".push." + serviceId, Context.MODE_PRIVATE);
    }

    public static void savePreference(String key, String value) {
        savePreference(getPreferences(), key, value);
    }

    public static void savePreference(SharedPreferences pref, String key, String value) {
        // commit writes to disk before it returns, so the value is stored by the time the call
        // ends.
        pref.edit().putString(key, value).commit();
    }

    public static void clearPrefereces() {
        clearPrefereces(getPreferences());
    }

    public static void clearPrefereces(SharedPreferences pref) {
        // Removes every key of this one file only; the other HSP files keep their values.
        pref.edit().clear().commit();
    }
}
