/*
 * Stores and reads back auto-login credentials in the shared HSP preferences, in two forms: a
 * single token, or a ticket ID paired with its ticket. The static save methods write the
 * preferences. The load methods build a fresh instance that holds only the values of their own
 * form, or return null when those values are missing. Nothing updates an instance after loading.
 * The has methods are load calls reduced to a null check, and clearing removes both forms at once.
 */
package com.ixrorio.hspls.api;

import android.content.SharedPreferences;

import com.ixrorio.hsp.util.PreferenceUtil;

/**
 * 자동 로그인 인증 정보 저장소 (HSP preference).
 * Toast/Neo 는 자동 로그인 토큰, IxrorioKR 은 자동 로그인 티켓 ID 와 티켓을 쓴다.
 */
public final class AuthDataManager {

    private static final String KEY_AUTO_LOGIN_TOKEN = "silos.login.autologin.token";
    private static final String KEY_AUTO_LOGIN_TICKET_ID = "silos.login.autologin.ticketid";
    private static final String KEY_AUTO_LOGIN_TICKET = "silos.login.autologin.ticket";

    private String mAutoLoginToken;
    private String mAutoLogInAuthDataId;
    private String mAutoLogInAuthData;

    private AuthDataManager() {
    }

    public String getAutoLoginToken() {
        return mAutoLoginToken;
    }

    public String getAutoLogInAuthDataId() {
        return mAutoLogInAuthDataId;
    }

    public String getAutoLogInAuthData() {
        return mAutoLogInAuthData;
    }

    public static synchronized void saveLoginAuthDataNeo(String token) {
        PreferenceUtil.savePreference(KEY_AUTO_LOGIN_TOKEN, token);
    }

    /**
     * An empty token counts as missing, so saving an empty string makes hasLoginAuthDataNeo return
     * false.
     */
    public static synchronized AuthDataManager loadLoginAuthDataNeo() {
        String token = PreferenceUtil.getPreferences().getString(KEY_AUTO_LOGIN_TOKEN, null);
        if (token == null || token.length() == 0) {
            return null;
        }
        AuthDataManager authData = new AuthDataManager();
        authData.mAutoLoginToken = token;
        return authData;
    }

    public static boolean hasLoginAuthDataNeo() {
        return loadLoginAuthDataNeo() != null;
    }

    public static synchronized void saveLoginAuthData(String ticketId, String ticket) {
        // Both keys go into one editor commit, so the pair is written together.
        PreferenceUtil.getPreferences().edit()
                .putString(KEY_AUTO_LOGIN_TICKET_ID, ticketId)
                .putString(KEY_AUTO_LOGIN_TICKET, ticket)
                .commit();
    }

    public static synchronized AuthDataManager loadLoginAuthData() {
        SharedPreferences pref = PreferenceUtil.getPreferences();
        String ticketId = pref.getString(KEY_AUTO_LOGIN_TICKET_ID, null);
        String ticket = pref.getString(KEY_AUTO_LOGIN_TICKET, null);
        // Unlike the token form, only null counts as missing here, and empty strings are returned
        // as they are.
        if (ticketId == null || ticket == null) {
            return null;
        }
        AuthDataManager authData = new AuthDataManager();
        authData.mAutoLogInAuthDataId = ticketId;
        authData.mAutoLogInAuthData = ticket;
        return authData;
    }

    public static boolean hasLoginAuthData() {
        return loadLoginAuthData() != null;
    }

    /**
     * 자동 로그인 정보를 모두 지운다.
     */
    public static synchronized void clearLoginAuthData() {
        // All three keys are removed in one synchronous commit.
        PreferenceUtil.getPreferences().edit()
                .remove(KEY_AUTO_LOGIN_TOKEN)
                .remove(KEY_AUTO_LOGIN_TICKET_ID)
                .remove(KEY_AUTO_LOGIN_TICKET)
                .commit();
    }
}
