/*
 * Defines the common base for connectors to the authentication server: subclasses supply each
 * login, mapping, logout and account operation, and this class keeps the shared state they report.
 * One LoginInfo per connector holds the login status, member, tokens and session encryption
 * material. The getters read from it, and getLoginType and isLoggedIn derive their answers from
 * its status. The constructor captures the context, service domain, game number, client ID and
 * device identifiers once, so a connector does not see later changes to those sources.
 * getErrorMessage turns request failures into HandleResponse values instead of throwing them.
 */
package com.ixrorio.hspls.api;

import android.content.Context;
import android.util.Base64;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.DefaultMemberResult;
import com.ixrorio.hsp.auth.login.LoginMemberInfo;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hspls.HandleResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * 인증 서버(Silos) API. 서비스 도메인별 연결자(Toast, Neo, IxrorioKR)의 공통 부분과 로그인 정보를 가진다.
 */
public abstract class SilosConnectorApi {

    private static final String TAG = "SilosConnectorApi";

    /**
     * 로그인 상태 (서버의 loginStatus 값은 이 순서의 ordinal)
     */
    public enum LogInStatus {
        Status_NotLogIn,
        Status_DeviceLogIn,
        Status_IDPLogIn,
        Status_IDPAutoLogIn,
        Status_Reset
    }

    /**
     * 로그인 정보
     */
    public static class LoginInfo {
        /**
         * Starts as the NotLogIn ordinal (0), so a new connector is not logged in.
         */
        public int loginStatus = LogInStatus.Status_NotLogIn.ordinal();
        public int loginType;
        public LoginMemberInfo loginMemberInfo;
        public String lastLoginIDPUserID;
        public String defaultNickname;
        public String oAuthAccessToken;
        public String extraData;
        public long sessionId;
        public long sequence;
        public byte[] sessionKey;
        public byte[] sessionIv;
        public LoginEncryptData loginEncryptData;

        public void setLoginStatus(int loginStatus) {
            this.loginStatus = loginStatus;
        }

        /**
         * 로그인 응답의 encryptData (JSON: copyPreventionTag, sessionKey / sessionIv 는 Base64)
         */
        public void setLoginEncryptData(String encryptData) {
            // If the JSON cannot be parsed, the method returns early and leaves the previous tag,
            // key, IV and sequence untouched.
            Map<String, Object> map = SimpleJsonParser.json2Map(encryptData);
            if (map == null) {
                Log.w(TAG, "invalid encryptData");
                return;
            }
            // A new LoginEncryptData replaces the old one, and a missing key or IV entry sets the
            // matching array to null instead of keeping the old bytes.
            loginEncryptData = new LoginEncryptData();
            loginEncryptData.copyPreventionTag = (String) map.get("copyPreventionTag");
            sessionKey = decode((String) map.get("sessionKey"));
            sessionIv = decode((String) map.get("sessionIv"));
            sequence = 0;
        }

        private static byte[] decode(String value) {
            // A null entry yields null; any other string goes to Android's Base64 decoder, which
            // throws IllegalArgumentException on malformed input.
            return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
        }
    }

    public static class LoginEncryptData {
        public String copyPreventionTag;
    }

    /**
     * One LoginInfo serves the connector for its whole life, so subclasses update its fields in
     * place instead of replacing it.
     */
    protected final LoginInfo loginInfo = new LoginInfo();

    protected final Context mContext;
    protected final String mServiceDomain;
    protected final int mGameNo;
    protected final String mClientId;
    protected final String mMachineID;
    protected final String mMacAddress;
    protected final String mDeviceId;

    /**
     * Each value is read once here, and HSPCore.getInstance() is dereferenced directly, so HSPCore
     * and ResourceUtil's context must be ready before any connector is built.
     */
    protected SilosConnectorApi() {
        mContext = ResourceUtil.getContext();
        mServiceDomain = HSPServiceDomain.getServiceDomain();
        mGameNo = HSPCore.getInstance().getGameNo();
        mClientId = LncInfoManager.getIdpClientId();
        mMachineID = DeviceInfoUtil.getUdid(mContext);
        mMacAddress = DeviceInfoUtil.getMacAddress(mContext);
        mDeviceId = DeviceInfoUtil.getDeviceId(mContext);
    }

    public abstract HSPResult setOnline();

    public abstract HandleResponse idpAutoLogin(Map<String, String> idpDataMap);

    public abstract HandleResponse checkLoginStatus(Map<String, String> idpDataMap);

    public abstract HandleResponse updateLoginStatus(Map<String, String> idpDataMap);

    public abstract HandleResponse guestLogin();

    public abstract HandleResponse deviceLogin();

    public abstract HandleResponse releaseDevice();

    public abstract HandleResponse loginByOAuth(String oAuthProvider, OAuthData oAuthData, Map<String, String> idpDataMap);

    public abstract HandleResponse mappingDeviceToIdp(String oAuthProvider, OAuthData oAuthData);

    public abstract HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData);

    /**
     * 덮어쓰기 매핑: 지원하는 연결자(Toast)만 재정의한다.
     */
    public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData, String overwriteYN) {
        // Answers without contacting the server: a fixed result code and message tell the caller
        // that overwrite mapping is unavailable here.
        HandleResponse response = new HandleResponse();
        response.setResultCode(0x0000100A);
        response.setResultString("not supported: mapByOAuth overwrite");
        return response;
    }

    public abstract HandleResponse importByOAuth(String oAuthProvider, OAuthData oAuthData);

    public abstract HandleResponse exportByOAuth(String oAuthProvider, OAuthData oAuthData);

    public abstract HandleResponse logout();

    public abstract HandleResponse withdrawAccount();

    public abstract HandleResponse resetDevice();

    public abstract HandleResponse getRecommendLoginType();

    public abstract DefaultMemberResult getDefaultMemberResult(boolean isUpper);

    public abstract String getSessionAuthData();

    public abstract boolean hasLoginAuthData();

    public abstract boolean hasGuestLoginAuthData();

    public abstract void deleteGuestLoginAuthData();

    public String getDefaultNickname() {
        return loginInfo.defaultNickname;
    }

    public String getExtraData() {
        return loginInfo.extraData;
    }

    public LoginMemberInfo getLoginMemberInfo() {
        return loginInfo.loginMemberInfo;
    }

    public String getLastLoginId() {
        return loginInfo.lastLoginIDPUserID;
    }

    public String getOAuthAccessToken() {
        return loginInfo.oAuthAccessToken;
    }

    /**
     * 로그인 종류 (게스트, 페이스북, 그 밖)
     */
    public HSPCore.HSPLoginType getLoginType() {
        // Device login takes priority and reports guest even when member info is set. Otherwise
        // only an idType of exactly facebook maps to Facebook, and every other case, including
        // missing member info, is unknown.
        if (loginInfo.loginStatus == LogInStatus.Status_DeviceLogIn.ordinal()) {
            return HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST;
        } else if (loginInfo.loginMemberInfo != null && "facebook".equals(loginInfo.loginMemberInfo.idType)) {
            return HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK;
        }
        return HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
    }

    protected boolean isLoggedIn() {
        // Reset and NotLogIn count as logged out, and so does any status number outside the enum's
        // ordinals.
        return loginInfo.loginStatus == LogInStatus.Status_DeviceLogIn.ordinal()
                || loginInfo.loginStatus == LogInStatus.Status_IDPLogIn.ordinal()
                || loginInfo.loginStatus == LogInStatus.Status_IDPAutoLogIn.ordinal();
    }

    /**
     * 요청 중 난 예외를 결과로 바꾼다. 응답 없음(-2147434495)과 연결 실패(9998)는 HSPSilosService 가 HSP 코드로 옮긴다.
     */
    protected HandleResponse getErrorMessage(Exception e) {
        HandleResponse response = new HandleResponse();
        // SocketTimeoutException is a subclass of IOException, so it must be checked first;
        // otherwise timeouts would get the connection-failure code.
        if (e instanceof SocketTimeoutException) {
            response.setResultCode(-2147434495);
        } else if (e instanceof IOException) {
            response.setResultCode(9998);
        } else {
            // Any other exception, including runtime ones, gets this catch-all code, and the
            // message is always the exception's toString.
            response.setResultCode(0x0000F001);
        }
        response.setResultString(e.toString());
        return response;
    }
}
