/*
 * Keeps the guest login UUID in its own private preference file, apart from the HSP preferences,
 * and reads and writes it only through static calls. Both load methods return the same stored
 * value.
 */
package com.ixrorio.hspls.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * 게스트 로그인 UUID 저장소. 로그아웃(HSP preference 정리)에도 남도록 별도 preference 에 둔다.
 */
public final class GuestLoginDataManager {

    private static final String PREF_NAME = "hsp.guest.login";
    private static final String KEY_GUEST_UUID = "guest.uuid";

    private GuestLoginDataManager() {
    }

    private static SharedPreferences getPreferences() {
        // The preference file is looked up on every call, and no handle is kept.
        return ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void saveLoginAuthData(String guestUUID) {
        getPreferences().edit().putString(KEY_GUEST_UUID, guestUUID).commit();
    }

    public static synchronized boolean hasGuestLoginUUID() {
        String uuid = getPreferences().getString(KEY_GUEST_UUID, null);
        // A stored empty string counts as absent here, although loadGuestLoginUUID still returns
        // it.
        return uuid != null && uuid.length() > 0;
    }

    public static synchronized String loadGuestLoginUUID() {
        return getPreferences().getString(KEY_GUEST_UUID, null);
    }

    public static String loadGuestLoginUUIDNeo() {
        return loadGuestLoginUUID();
    }

    public static synchronized void deleteGuestLoginUUID() {
        getPreferences().edit().remove(KEY_GUEST_UUID).commit();
    }
}
