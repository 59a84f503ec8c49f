/*
 * Connects the client's login operations to a remote server through HSPMashupService. Most
 * operations follow one pattern: build a request object and fill it from the inherited fields
 * (mServiceDomain, mGameNo), the derived client id and OAuth provider, the stored auto-login
 * token, the guest UUID and the device snapshot in silosBiData. The request is serialized with
 * Save(), sent synchronously, and the reply is parsed with Load(). When the reply header status is
 * 0, the shared loginInfo is updated, any returned token is saved through AuthDataManager, and the
 * internal state is moved to mashup online. Status and message are copied into a HandleResponse,
 * and exceptions become error responses through getErrorMessage. The provider and client id depend
 * on service-domain flags and on the "login.oauthprovider" preference that a successful mapByOAuth
 * writes in the ne-game domain.
 */
package com.ixrorio.hspls.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.DefaultMemberResult;
import com.ixrorio.hsp.auth.login.LoginMemberInfo;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.LoginReqCommonData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoMappingDeviceToIdpId;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLogout;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqBiData;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthData;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoMappingDeviceToIdpId;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLogout;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastWithdrawAccount;
import com.ixrorio.hspls.HandleResponse;

import java.util.Map;

/**
 * Login connector whose requests and replies use the hsp13 Toast* XDR types. The exceptions are
 * mappingDeviceToIdp, which uses the Neo mapping types, and getRecommendLoginType, which uses the
 * common-data request.
 */
public class ToastSilosConnectorApi extends SilosConnectorApi {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "ToastSilosConnectorApi";

    /**
     * Device and client snapshot taken once at construction and attached as biData to the
     * auto-login, update-status, guest, OAuth login, mapping and logout requests. It is not
     * refreshed afterwards, so values such as network type or IP reflect construction time;
     * setOnline builds its own fresh copy instead of using this field.
     */
    private ToastLoginReqBiData silosBiData;
    
    /**
     * Builds a new snapshot on each call by reading the device UDID, OS release, model, operator
     * name, game and HSP versions, market code, network type, local IP and country. osNo is the
     * fixed value 2, the same value setCommonData sends.
     */
    public static ToastLoginReqBiData getToastSilosBiData() {
        ToastLoginReqBiData silosBiData = new ToastLoginReqBiData();
        silosBiData.gameUUID                = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
        // The device identifier deliberately repeats gameUUID, so both fields carry the same UDID.
        silosBiData.deviceIdentifier        = silosBiData.gameUUID;
        silosBiData.deviceOS                = android.os.Build.VERSION.RELEASE;                        // Version
        silosBiData.deviceModel             = android.os.Build.MODEL;                                // 모델명
        silosBiData.telecom                 = NetworkUtil.getNetworkOperatorName();
        silosBiData.gameClientVersion       = HSPCore.getInstance().getGameVersion();
        silosBiData.marketCode              = HSPCore.getInstance().getConfiguration().getMarketCode();
        silosBiData.hspVersion              = HSPUtil.getHSPVersion();
        silosBiData.networkingType          = DeviceInfoUtil.getNetworkType(ResourceUtil.getContext());
        silosBiData.clientIP                = NetworkUtil.getLocalIpAddress();
        silosBiData.osNo                    = 2;
        silosBiData.countryCode             = LocaleUtil.getCountry();
        return silosBiData;
    }

    /**
     * The empty object assigned first is replaced at once by initSilosBiData with a fully
     * populated snapshot.
     */
    public ToastSilosConnectorApi() {
        silosBiData = new ToastLoginReqBiData();
        initSilosBiData();
    }

    /**
     * Replaces the field with a freshly built snapshot; the object previously held is discarded.
     */
    private void initSilosBiData() {
        silosBiData = ToastSilosConnectorApi.getToastSilosBiData();
    }

    /**
     * Returns the saved guest UUID, or null when none has been stored. Callers put the result
     * directly into clientUUID, so requests made before any guest login carry a null UUID.
     */
    private String getGuestUUID() {
        if (GuestLoginDataManager.hasGuestLoginUUID()) {
            return GuestLoginDataManager.loadGuestLoginUUIDNeo();
        }
        return null;
    }

    /**
     * Logs in again with the saved auto-login token. bodyMap is only logged and never read.
     * Without saved auth data, no request is sent and the result code is 16385, with no message or
     * data set.
     */
    @Override
    public HandleResponse idpAutoLogin(Map<String, String> bodyMap) {
        Log.i(TAG, "idpAutoLoginToast: " + bodyMap);
        HandleResponse response;
        try {
            response = new HandleResponse();
            
            ProfilingManager.startTimeMeasure("idpAutoLogin");
            ReqToastAutoLogin request = new ReqToastAutoLogin();
            byte[] ansData;
            HSPMashupService.makeHeader(request.header);
            // loadLoginAuthDataNeo is called again on the next line to read the token, so the
            // stored data is loaded twice.
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                request.token               = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
                request.serviceDomain       = mServiceDomain;
                request.clientID            = getClientId();
                request.gameNo              = mGameNo;
                request.endpoint            = "client";
                request.clientUUID          = getGuestUUID();
                request.biData              = silosBiData;
                request.oAuthProvider       = getOAuthProvider();
                byte[] sendData = request.Save();
                ansData = HSPMashupService.requestSync(sendData);
    
                AnsToastAutoLogin ansToast = new AnsToastAutoLogin();
                ansToast.Load(ansData, 0);
                // On status 0 the session becomes an IDP auto-login with loginType 3. The token in
                // the reply replaces the stored one, so the next auto-login uses the newly issued
                // token.
                if (ansToast.header.status == 0) {
                    loginInfo.loginStatus = LogInStatus.Status_IDPAutoLogIn.ordinal();
                    loginInfo.loginType = 3;
                    loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ansToast.memberData);
                    loginInfo.lastLoginIDPUserID = ansToast.memberData.oAuthUserID;
                    AuthDataManager.saveLoginAuthDataNeo(ansToast.token);
    
                    // The state is switched only when it is not already MASHUP_ONLINE, so a
                    // repeated login does not repeat setCurrentStateWithUnlock.
                    if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                        HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                    }
                } else if ((ansToast.header.status == -2130706321) || 
                        (ansToast.header.status == 1310831)) {
                    loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ansToast.memberData);
                }
    
                // On any non-zero status, a device with no guest UUID loses its stored token, so
                // the next call returns 16385 without contacting the server. When a guest UUID
                // exists, the token is kept.
                if (GuestLoginDataManager.hasGuestLoginUUID() == false && ansToast.header.status != 0) {
                    Log.d(TAG, "======================>>>>>>>>>>>>>> AuthDataManager.clearLoginAuthData()");
                    AuthDataManager.clearLoginAuthData();
                }
    
                // The response mirrors the server status and message. Its data is the member
                // number from the reply, whatever the status.
                response.setResultCode(ansToast.header.status);
                response.setResultString(ansToast.returnMessage);
                response.setResultData(ansToast.memberData.memberNo);
                
                ProfilingManager.endTimeMeasure("idpAutoLogin");
            } else {
                response.setResultCode(16385);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            // getErrorMessage, inherited from SilosConnectorApi, turns the exception into the
            // response that is returned, so callers receive a response instead of the exception.
            response = getErrorMessage(e);
        }
        return response;
    }

    /**
     * Asks the server whether the current session is still valid. Unlike idpAutoLogin, it sends
     * the request even when no token is stored, in which case the token field stays unset.
     */
    @Override
    public HandleResponse checkLoginStatus(Map<String, String> bodyMap) {
        Log.i(TAG, "checkLoginStatusToast: " + bodyMap);
        HandleResponse response;
        try {
            response = new HandleResponse();

            ReqToastCheckLoginStatus request = new ReqToastCheckLoginStatus();
            byte[] ansData;
            HSPMashupService.makeHeader(request.header);

            request.serviceDomain = mServiceDomain;
            request.clientID = getClientId();
            request.gameNo = mGameNo;
            request.clientUUID = getGuestUUID();
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                request.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            request.oAuthProvider = getOAuthProvider();
            
            Log.i(TAG, "checkLoginStatusNeo oAuthProvider : " + request.oAuthProvider);
            byte[] sendData = request.Save();
            ansData = HSPMashupService.requestSync(sendData);

            AnsToastCheckLoginStatus ansToast = new AnsToastCheckLoginStatus();
            ansToast.Load(ansData, 0);
            // Status 0 and -2130702317 are handled alike: member info is refreshed from the reply
            // and the state is set online. Every other status leaves loginInfo untouched.
            if ((ansToast.header.status == 0) ||
                    ansToast.header.status == -2130702317) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ansToast.memberData);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }
            response.setResultCode(ansToast.header.status);
            response.setResultString(ansToast.returnMessage);
            // isLoggedIn, inherited, is evaluated after the member info above has been updated, so
            // it reflects this reply.
            response.setResultData(isLoggedIn());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }

    /**
     * Reports the current login to the server and refreshes member info. bodyMap is only logged.
     */
    @Override
    public HandleResponse updateLoginStatus(Map<String, String> bodyMap) {
        Log.i(TAG, "updateLoginStatusToast: " + bodyMap);
        HandleResponse response;
        try {
            response = new HandleResponse();

            ReqToastUpdateLoginStatus request = new ReqToastUpdateLoginStatus();
            byte[] ansData;
            HSPMashupService.makeHeader(request.header);
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                request.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            request.clientUUID = getGuestUUID();
            request.oAuthProvider = getOAuthProvider();
            Log.i(TAG, "updateLoginStatusToast oAuthProvider : " + request.oAuthProvider);
            request.serviceDomain = mServiceDomain;
            request.clientID = getClientId();
            request.gameNo = mGameNo;
            request.endpoint = "client";
            request.biData = silosBiData;
            // Requires loginInfo.loginMemberInfo to be set by an earlier login. If it is null,
            // this access throws, and the catch turns it into an error response without sending
            // anything.
            request.memberNo = loginInfo.loginMemberInfo.memberNo;
            byte[] sendData = request.Save();
            ansData = HSPMashupService.requestSync(sendData);

            AnsToastUpdateLoginStatus ansToast = new AnsToastUpdateLoginStatus();
            ansToast.Load(ansData, 0);
            // Uses the same two success statuses as checkLoginStatus. Unlike the login calls, no
            // new token is saved here.
            if ((ansToast.header.status == 0) ||
                    (ansToast.header.status == -2130702317)) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ansToast.memberData);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }
            response.setResultCode(ansToast.header.status);
            // Only status and message are returned; no result data is set.
            response.setResultString(ansToast.returnMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }

    /**
     * Logs in as a guest, creating a guest UUID on first use and reusing it afterwards.
     */
    @Override
    public HandleResponse guestLogin() {
        Log.i(TAG, "guestLoginToast()");
        HandleResponse response;
        try {
            response = new HandleResponse();

            ReqToastGuestLogin request = new ReqToastGuestLogin();
            byte[] ansData;
            HSPMashupService.makeHeader(request.header);
            // The provider sent is "guest" in the ne-game domain and "toast" everywhere else. It
            // is not taken from getOAuthProvider.
            if (HSPServiceDomain.isNeGame()) {
                // ne 게임인데 비회원로그인을 할 경우, guest 로그인을 진행
                request.oAuthProvider = "guest";
            } else {
                request.oAuthProvider = "toast";
            }
            request.serviceDomain = mServiceDomain;
            request.clientID = getClientId();
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                request.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }

            request.gameNo                  = mGameNo;
            request.endpoint                = "client";
            request.biData                  = silosBiData;

            // A stored guest UUID is always reused, so repeated guest logins present the same
            // identity.
            if (GuestLoginDataManager.hasGuestLoginUUID()) {
                request.clientUUID = GuestLoginDataManager.loadGuestLoginUUIDNeo();
            } else {
                // A first guest login takes the device UDID for the global-royal domain, or for
                // the ixrorio domain when the game is a Toast game. Every other case takes a
                // generated guest UUID.
                if (HSPServiceDomain.isGlobalGameRoyal() || ( HSPServiceDomain.isIxrorio() && LncInfoManager.isToastGame())) {
                    request.clientUUID = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
                } else {
                    request.clientUUID = DeviceInfoUtil.getGuestUUID();
                }
                // The new UUID is saved before the request is sent, so it persists even if the
                // login then fails or throws.
                GuestLoginDataManager.saveLoginAuthData(request.clientUUID);
            }

            byte[] sendData = request.Save();
            ansData = HSPMashupService.requestSync(sendData);

            AnsToastGuestLogin ansToast = new AnsToastGuestLogin();
            ansToast.Load(ansData, 0);
            // On status 0 the session becomes a device login with loginType 1, the returned token
            // is stored, and the state is set online.
            if (ansToast.header.status == 0) {

                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ansToast.memberData);
                loginInfo.loginStatus = LogInStatus.Status_DeviceLogIn.ordinal();
                loginInfo.loginType = 1;

                AuthDataManager.saveLoginAuthDataNeo(ansToast.token);
                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }

            } else if (ansToast.header.status == -2130706321 ||
                    ansToast.header.status == 1310831) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ansToast.memberData);
            }

            response.setResultCode(ansToast.header.status);
            response.setResultString(ansToast.returnMessage);
            response.setResultData(ansToast.memberData.memberNo);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }

    /**
     * Sends no request; callers receive null rather than a HandleResponse.
     */
    @Override
    public HandleResponse releaseDevice() {
        return null;
    }

    /**
     * Logs in with a token obtained from an identity provider. The argument provider only selects
     * which IDP's consumer key and secret are looked up. The provider actually sent, and the way
     * oAuthData is shaped, come from getOAuthProvider.
     */
    @Override
    public HandleResponse loginByOAuth(String oAuthProvider, OAuthData oAuthData,
            Map<String, String> bodyMap) {
        Log.i(TAG, "loginByOAuthToast: " + oAuthProvider + "|oauthData : " + oAuthData);
        Log.i(TAG, "idpDataMap : " + bodyMap);
        HandleResponse response;
        try {
            response = new HandleResponse();
            ReqToastLoginByOAuth request = new ReqToastLoginByOAuth();
            byte[] ansData;

            // "ixrorioEx" shares the "ixrorio" IDP configuration, so it is renamed before the
            // lookup.
            if ("ixrorioEx".equals(oAuthProvider)) {
                oAuthProvider = "ixrorio";
            }

            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(oAuthProvider);
            String loginOAuthProvider = getOAuthProvider();
            // Each provider sends a different subset of token fields. "toast" sends key, secret,
            // token, token secret and expiry. "band" sends key, secret and token. "neid" sends
            // key, secret, token, refresh token and expiry. When the provider is null or matches
            // none of these, request.oAuthData stays unset.
            if ("toast".equals(loginOAuthProvider)) {
                ToastLoginReqOAuthData tempToastOAuthData = new ToastLoginReqOAuthData();
                tempToastOAuthData.version = 2;
                tempToastOAuthData.consumerKey = idpInfo.getId();
                tempToastOAuthData.consumerKeySecret = idpInfo.getSecret();
                tempToastOAuthData.token = oAuthData.oauthToken;
                tempToastOAuthData.tokenSecret = oAuthData.oauthTokenSecret;
                tempToastOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                request.oAuthData = tempToastOAuthData;
            } else if ("band".equals(loginOAuthProvider)) {
                ToastLoginReqOAuthData tempToastOAuthData = new ToastLoginReqOAuthData();
                tempToastOAuthData.version = 2;
                tempToastOAuthData.consumerKey = idpInfo.getId();
                tempToastOAuthData.consumerKeySecret = idpInfo.getSecret();
                tempToastOAuthData.token = oAuthData.oauthToken;
                request.oAuthData = tempToastOAuthData;
            } else if ("neid".equals(loginOAuthProvider)) {
                ToastLoginReqOAuthData tempToastOAuthData = new ToastLoginReqOAuthData();
                tempToastOAuthData.version = 2;
                tempToastOAuthData.consumerKey = idpInfo.getId();
                tempToastOAuthData.consumerKeySecret = idpInfo.getSecret();
                tempToastOAuthData.token = oAuthData.oauthToken;
                tempToastOAuthData.refreshToken = oAuthData.oauthRefreshToken;
                tempToastOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                request.oAuthData = tempToastOAuthData;
            } else if ("ixrorio".equals(loginOAuthProvider)) {
                ToastLoginReqOAuthProfile tempToastOAuthProfile = new ToastLoginReqOAuthProfile();
                tempToastOAuthProfile.userID = oAuthData.extra;
                request.oAuthProfile = tempToastOAuthProfile;
                ToastLoginReqOAuthData tempToastOAuthData = new ToastLoginReqOAuthData();
                tempToastOAuthData.version = 2;
                tempToastOAuthData.consumerKey = idpInfo.getId();
                tempToastOAuthData.token = oAuthData.oauthToken;
                request.oAuthData = tempToastOAuthData;
            }
            request.serviceDomain = mServiceDomain;
            request.clientID = getClientId();
            request.gameNo = mGameNo;
            request.endpoint = "client";
            request.oAuthProvider = loginOAuthProvider;
            request.biData = silosBiData;
            // The header is built after the body fields; this order is harmless because nothing is
            // serialized until Save() is called.
            HSPMashupService.makeHeader(request.header);

            byte[] sendData = request.Save();
            ansData = HSPMashupService.requestSync(sendData);

            AnsToastLoginByOAuth ansToast = new AnsToastLoginByOAuth();
            ansToast.Load(ansData, 0);
            if (ansToast.header.status == 0) {
                // A successful IDP login removes the stored guest UUID, so later requests that
                // read getGuestUUID send a null clientUUID.
                deleteGuestLoginAuthData();
                
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ansToast.memberData);
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;
                loginInfo.lastLoginIDPUserID = ansToast.memberData.oAuthUserID;
                // Unlike the other logins, this one also keeps the IDP access token returned by
                // the server in loginInfo.
                loginInfo.oAuthAccessToken = ansToast.oAuthAccessToken;

                AuthDataManager.saveLoginAuthDataNeo(ansToast.token);
                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            } else if (ansToast.header.status == -2130706321 ||
                    ansToast.header.status == 1310831) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ansToast.memberData);
            }

            response.setResultCode(ansToast.header.status);
            response.setResultString(ansToast.returnMessage);
            response.setResultData(ansToast.memberData.memberNo);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }

    /**
     * Links the current device to an IDP account using the Neo request and reply types. The
     * provider and its OAuth data are passed through as given, and no token or biData is sent.
     */
    @Override
    public HandleResponse mappingDeviceToIdp(String oAuthProvider, OAuthData oAuthData) {
        Log.i(TAG, "mappingDeviceToIdp() provider : " + oAuthProvider + " data : " + oAuthData);
        HandleResponse response;
        try {
            HandleResponse deviceResponse = new HandleResponse();
            ReqNeoMappingDeviceToIdpId request = new ReqNeoMappingDeviceToIdpId();
            byte[] ansData;
            HSPMashupService.makeHeader(request.header);

            // A "true" value under "wifiUpperCase" in this private preference file makes the UDID
            // and MAC helpers be called with true. Any other value, or no value, uses the
            // false/default forms.
            SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences(
                    "hsp.ixrorio.jp.pref", Context.MODE_PRIVATE);
            String wifiUpperCase = pref.getString("wifiUpperCase", null);
            request.serviceDomain = mServiceDomain;
            request.gameNo = mGameNo;
            if ("true".equals(wifiUpperCase)) {
                request.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext(), true);
                request.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext(), true);
            } else {
                request.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext(), false);
                request.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext());
            }
            // The device id is sent alongside the machine id and MAC, whichever form was chosen
            // above.
            request.udid = DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());
            request.clientID = getClientId();
            request.endpoint = "client";
            request.oAuthProvider = oAuthProvider;
            request.oAuthData = oAuthData.getNeoLoginReqOAuthData();
            byte[] sendData = request.Save();
            ansData = HSPMashupService.requestSync(sendData);

            AnsNeoMappingDeviceToIdpId ansNeo = new AnsNeoMappingDeviceToIdpId();
            ansNeo.Load(ansData, 0);
            // On success the account becomes an IDP login with loginType 3, the new token is
            // saved, and the guest UUID is deleted, so the device no longer logs in as a guest.
            if (ansNeo.header.status == 0) {
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;

                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ansNeo.memberData);
                loginInfo.lastLoginIDPUserID = ansNeo.memberData.oAuthUserID;

                AuthDataManager.saveLoginAuthDataNeo(ansNeo.token);

                GuestLoginDataManager.deleteGuestLoginUUID();

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }
            
            deviceResponse.setResultCode(ansNeo.header.status);
            deviceResponse.setResultString(ansNeo.returnMessage);
            deviceResponse.setResultData(ansNeo.memberData.memberNo);
            // Certain mapping failures in the ixrorio domain get their server message replaced by
            // a localized "already mapped" text; other responses pass through unchanged.
            response = replaceIxrorioErrorMessage(deviceResponse);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }
    
    /**
     * Maps the current account to an identity provider. For Toast games the provider sent is
     * always "toast", whatever argument is passed.
     */
    @Override
    public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData) {
        Log.i(TAG, "mapByOAuthToast()");
        HandleResponse response;
        try {
            response = new HandleResponse();

            ReqToastMappingByOAuth request = new ReqToastMappingByOAuth();
            byte[] ansData;

            HSPMashupService.makeHeader(request.header);
            // Same "ixrorioEx" renaming as in loginByOAuth, applied before the IDP lookup.
            if ("ixrorioEx".equals(oAuthProvider)) {
                oAuthProvider = "ixrorio";
            }
            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(oAuthProvider);
    
            String loginOAuthProvider = oAuthProvider;
            if (HSPServiceDomain.isToastGame()) {
                loginOAuthProvider = "toast";
            }

            // The OAuth data shapes per provider match those in loginByOAuth, but the choice here
            // is keyed on the argument rather than on getOAuthProvider.
            if ("toast".equals(loginOAuthProvider)) {
                ToastLoginReqOAuthData tempToastOAuthData = new ToastLoginReqOAuthData();
                tempToastOAuthData.version = 2;
                tempToastOAuthData.consumerKey = idpInfo.getId();
                tempToastOAuthData.consumerKeySecret = idpInfo.getSecret();
                tempToastOAuthData.token = oAuthData.oauthToken;
                tempToastOAuthData.tokenSecret = oAuthData.oauthTokenSecret;
                tempToastOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                request.oAuthData = tempToastOAuthData;
            } else if ("band".equals(loginOAuthProvider)) {
                ToastLoginReqOAuthData tempToastOAuthData = new ToastLoginReqOAuthData();
                tempToastOAuthData.version = 2;
                tempToastOAuthData.consumerKey = idpInfo.getId();
                tempToastOAuthData.consumerKeySecret = idpInfo.getSecret();
                tempToastOAuthData.token = oAuthData.oauthToken;
                request.oAuthData = tempToastOAuthData;
            } else if ("neid".equals(loginOAuthProvider)) {
                ToastLoginReqOAuthData tempToastOAuthData = new ToastLoginReqOAuthData();
                tempToastOAuthData.version = 2;
                tempToastOAuthData.consumerKey = idpInfo.getId();
                tempToastOAuthData.consumerKeySecret = idpInfo.getSecret();
                tempToastOAuthData.token = oAuthData.oauthToken;
                tempToastOAuthData.refreshToken = oAuthData.oauthRefreshToken;
                tempToastOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                request.oAuthData = tempToastOAuthData;
            } else if ("ixrorio".equals(loginOAuthProvider)) {
                ToastLoginReqOAuthProfile tempToastOAuthProfile = new ToastLoginReqOAuthProfile();
                tempToastOAuthProfile.userID = oAuthData.extra;
                request.oAuthProfile = tempToastOAuthProfile;
                ToastLoginReqOAuthData tempToastOAuthData = new ToastLoginReqOAuthData();
                tempToastOAuthData.version = 2;
                tempToastOAuthData.consumerKey = idpInfo.getId();
                tempToastOAuthData.token = oAuthData.oauthToken;
                request.oAuthData = tempToastOAuthData;
            }

            request.serviceDomain = mServiceDomain;
            request.clientID = getClientId();
            request.clientUUID = getGuestUUID();
            request.gameNo = mGameNo;
            request.endpoint = "client";
    
            request.oAuthProvider = loginOAuthProvider;
            // The current auto-login token is sent so the server can tell which account is being
            // mapped; without stored data the token field stays unset.
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                request.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            request.biData = silosBiData;
            byte[] sendData = request.Save();
            ansData = HSPMashupService.requestSync(sendData);
    
            AnsToastMappingByOAuth ansToast = new AnsToastMappingByOAuth();
            ansToast.Load(ansData, 0);
    
            // On success the account becomes an IDP login, the new token replaces the old one, and
            // the guest UUID is removed.
            if (ansToast.header.status == 0) {
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;
    
                loginInfo.loginMemberInfo = LoginMemberInfo
                        .createLoginMemberInfo(ansToast.memberData);
                loginInfo.lastLoginIDPUserID = ansToast.memberData.oAuthUserID;
    
                AuthDataManager.saveLoginAuthDataNeo(ansToast.token);

                GuestLoginDataManager.deleteGuestLoginUUID();
                // In the ne-game domain the mapped provider is remembered. getOAuthProvider and
                // getClientId read this value back, so later requests use this provider and its
                // client id.
                if (HSPServiceDomain.isNeGame()) {
                    PreferenceUtil.savePreference("login.oauthprovider", loginOAuthProvider);
                }

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }
            response.setResultCode(ansToast.header.status);
            response.setResultString(ansToast.returnMessage);
            response.setResultData(ansToast.memberData.memberNo);

            // Passes through replaceIxrorioErrorMessage, which may overwrite the message set just
            // above.
            response = replaceIxrorioErrorMessage(response);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }

    /**
     * Remaps an account. overwriteYN is sent to the server and defaults to "N" when null or empty.
     * Unlike the two-argument form, "ixrorioEx" is not renamed here.
     */
    @Override
    public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData, String overwriteYN) {
        Log.i(TAG, "mapByOAuthToast() overwriteYN : " + overwriteYN);
        HandleResponse response;
        try {
            response = new HandleResponse();
    
            ReqToastReMappingByOAuth request = new ReqToastReMappingByOAuth();
            byte[] ansData;

            HSPMashupService.makeHeader(request.header);
            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(oAuthProvider);
            
            String loginOAuthProvider = oAuthProvider;
            if (HSPServiceDomain.isToastGame()) {
                loginOAuthProvider = "toast";
            }

            // Only the "toast" provider gets OAuth data. For any other provider the request is
            // sent with oAuthData unset.
            if ("toast".equals(loginOAuthProvider)) {
                ToastLoginReqOAuthData tempToastOAuthData = new ToastLoginReqOAuthData();
                tempToastOAuthData.version = 2;
                tempToastOAuthData.consumerKey = idpInfo.getId();
                tempToastOAuthData.consumerKeySecret = idpInfo.getSecret();
                tempToastOAuthData.token = oAuthData.oauthToken;
                tempToastOAuthData.tokenSecret = oAuthData.oauthTokenSecret;
                tempToastOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                request.oAuthData = tempToastOAuthData;
            }
            
            request.serviceDomain = mServiceDomain;
            request.clientID = getClientId();
            request.clientUUID = getGuestUUID();
            request.gameNo = mGameNo;
            request.endpoint = "client";
    
            request.oAuthProvider = loginOAuthProvider;

            // An empty or missing flag is sent as "N"; any other value is passed through
            // unchanged.
            if (StringUtil.isEmpty(overwriteYN)) {
                request.overwriteYN = "N";
            } else {
                request.overwriteYN = overwriteYN;
            }
    
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                request.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            request.biData = silosBiData;
            byte[] sendData = request.Save();
            ansData = HSPMashupService.requestSync(sendData);
    
            AnsToastReMappingByOAuth ansToast = new AnsToastReMappingByOAuth();
            ansToast.Load(ansData, 0);
    
            // Success handling matches mapByOAuth, except that the provider preference is not
            // saved.
            if (ansToast.header.status == 0) {
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;
                loginInfo.loginMemberInfo = LoginMemberInfo
                        .createLoginMemberInfo(ansToast.memberData);
                loginInfo.lastLoginIDPUserID = ansToast.memberData.oAuthUserID;
    
                AuthDataManager.saveLoginAuthDataNeo(ansToast.token);

                GuestLoginDataManager.deleteGuestLoginUUID();

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }
            response.setResultCode(ansToast.header.status);
            response.setResultString(ansToast.returnMessage);
            response.setResultData(ansToast.memberData.memberNo);

            response = replaceIxrorioErrorMessage(response);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }

    /**
     * Returns the same response object. Only in the ixrorio domain, and only for result codes
     * 1310823, 5229, 69655 or 1310829, is the server message replaced with a localized resource
     * string; the key depends on whether the game is a Toast game.
     */
    private HandleResponse replaceIxrorioErrorMessage(HandleResponse response) {
    	if(HSPServiceDomain.isIxrorio()){
            if (response.getResultCode() == 1310823
                || response.getResultCode() == 5229
                || response.getResultCode() == 69655
                || response.getResultCode() == 1310829) {
                    
                if (LncInfoManager.isToastGame()) {
                    // 토스트 오류 메시지로 수정
                    response.setResultString(ResourceUtil.getString("hsp.toast.auth.login.hid.alert.alreadymapped"));
                } else {
                    response.setResultString(ResourceUtil.getString("hsp.auth.login.hid.alert.alreadymapped"));
                }
            }
    	}
        return response;        
    }
    
    /**
     * Ends the session on the server. Local state is cleared only when the server answers with
     * status 0.
     */
    @Override
    public HandleResponse logout() {
        Log.i(TAG, "logoutNeo()");
        HandleResponse response;
        try {
            response = new HandleResponse();

            ReqToastLogout request = new ReqToastLogout();
            byte[] ansData;
            HSPMashupService.makeHeader(request.header);

            request.serviceDomain = mServiceDomain;
            request.clientID = getClientId();
            request.gameNo = mGameNo;

            if (HSPServiceDomain.isNeGame()) {
                request.oAuthProvider = "neid";
            }

            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                request.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }

            request.biData = silosBiData;
            // The provider sent is whatever getOAuthProvider returns at this point.
            request.oAuthProvider = getOAuthProvider();

            byte[] sendData = request.Save();
            ansData = HSPMashupService.requestSync(sendData);

            AnsToastLogout ansToast = new AnsToastLogout();
            ansToast.Load(ansData, 0);
            // Clearing the member, status and loginType, and dropping the stored token, leaves the
            // client logged out. The guest UUID is kept, so a later guestLogin reuses it.
            if (ansToast.header.status == 0) {
                loginInfo.loginMemberInfo = null;
                loginInfo.loginStatus = LogInStatus.Status_NotLogIn.ordinal();
                loginInfo.loginType = 0;

                AuthDataManager.clearLoginAuthData();
            }

            response.setResultCode(ansToast.header.status);
            response.setResultString(ansToast.returnMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }

    /**
     * Works out the provider for this domain. In the ne-game domain the saved preference wins;
     * when it is empty, "band" is chosen if band IDP login is enabled, otherwise "neid". The
     * ixrorio domain with a Toast game, or any Toast game, gives "toast". Any other domain gives
     * null, and that null is sent as-is in the requests.
     */
    private String getOAuthProvider() {
        String oAuthProvider = null;
        if (HSPServiceDomain.isNeGame()) {
            oAuthProvider = PreferenceUtil.getPreferences().getString("login.oauthprovider",
                    null);
            if (StringUtil.isEmpty(oAuthProvider)) {
                if (HSPServiceDomain.isIdpLogin("band")) {
                    oAuthProvider = "band";
                } else {
                    oAuthProvider = "neid";
                }
            }
        } else if (HSPServiceDomain.isIxrorio() && LncInfoManager.isToastGame() == true) {
            oAuthProvider = "toast";
        } else if (HSPServiceDomain.isToastGame()) {
            oAuthProvider = "toast";
        }
        return oAuthProvider;
    }

    /**
     * Chooses the client id in step with getOAuthProvider, so provider and client id agree. In the
     * ne-game domain a saved provider of "guest" maps to the band client id when band login is
     * enabled, otherwise to the ixrorio one; any other saved provider uses its own client id.
     * Other domains get null.
     */
    private String getClientId() {
        String clientId = null;
        if (HSPServiceDomain.isNeGame()) {
            String loginOAuthProvider = PreferenceUtil.getPreferences().getString(
                    "login.oauthprovider", null);
            if (StringUtil.isEmpty(loginOAuthProvider)) {
                if (HSPServiceDomain.isIdpLogin("band")) {
                    Log.d(TAG, "@@@ getClientId(OAuthProvider.BAND) :" + LncInfoManager.getIdpClientId("band"));
                    clientId = LncInfoManager.getIdpClientId("band");
                } else {
                    Log.d(TAG, "@@@ getClientId(OAuthProvider.NEID) :" + LncInfoManager.getIdpClientId("neid"));
                    clientId = LncInfoManager.getIdpClientId("neid");
                }
            } else {
                if ("guest".equals(loginOAuthProvider)) {
                    if(HSPServiceDomain.isIdpLogin("band")) {
                        Log.d(TAG, "@@@ OAuthProvider.GUEST getClientId(OAuthProvider.BAND) :" + LncInfoManager.getIdpClientId("band"));
                        clientId = LncInfoManager.getIdpClientId("band");
                    } else {
                        Log.d(TAG, "@@@ OAuthProvider.GUEST getClientId(OAuthProvider.IXRORIO) :" + LncInfoManager.getIdpClientId("ixrorio"));
                        clientId = LncInfoManager.getIdpClientId("ixrorio");
                    }
                } else {
                    clientId = LncInfoManager.getIdpClientId(loginOAuthProvider);
                }
            }
        } else if (HSPServiceDomain.isIxrorio() && LncInfoManager.isToastGame() == true) {
            // For a Toast game in the ixrorio domain, the client id comes from the "ixrorio" IDP
            // entry even though the provider sent is "toast".
            clientId = LncInfoManager.getIdpInfo("ixrorio").getClientId();
        } else if (HSPServiceDomain.isToastGame()) {
            clientId = LncInfoManager.getIdpInfo("toast").getClientId();
        } 
        return clientId;
    }

    /**
     * Deletes the account on the server. No biData is sent.
     */
    @Override
    public HandleResponse withdrawAccount() {
        Log.i(TAG, "withdrawAccountToast()");
        HandleResponse response;
        try {
            response = new HandleResponse();

            ReqToastWithdrawAccount request = new ReqToastWithdrawAccount();
            byte[] ansData;
            HSPMashupService.makeHeader(request.header);

            String loginOAuthProvider = getOAuthProvider();
            request.serviceDomain = mServiceDomain;
            request.clientID = getClientId();
            request.clientUUID = getGuestUUID();
            request.gameNo = mGameNo;
            request.oAuthProvider = loginOAuthProvider;
    
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                request.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            byte[] sendData = request.Save();
            ansData = HSPMashupService.requestSync(sendData);

            AnsToastWithdrawAccount ansToast = new AnsToastWithdrawAccount();
            ansToast.Load(ansData, 0);
    
            // On success the default nickname is cleared as well, which logout does not do, and
            // the stored token is dropped. The guest UUID is not touched.
            if (ansToast.header.status == 0) {
                loginInfo.loginMemberInfo = null;
                loginInfo.defaultNickname = null;
                loginInfo.loginStatus = LogInStatus.Status_NotLogIn.ordinal();
                loginInfo.loginType = 0;
                AuthDataManager.clearLoginAuthData();
            }
            response.setResultCode(ansToast.header.status);
            response.setResultString(ansToast.returnMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }

    /**
     * Always queries with the default (false) form of the device identifiers, and gives null
     * whenever the lookup fails.
     */
    @Override
    public String getDefaultNickname() {
        DefaultMemberResult result = getDefaultMemberResult(false);
        return (result != null) ? result.defaultNickname : null;
    }

    @Override
    public DefaultMemberResult getDefaultMemberResult(boolean isUpper) {
        Log.i(TAG, "getDefaultMemberResult() => " + isUpper);
        DefaultMemberResult memberResult = null;
        try {
            ReqToastGetDefaultMemberNo request = new ReqToastGetDefaultMemberNo();
            byte[] ansData;
            HSPMashupService.makeHeader(request.header);

            String loginOAuthProvider = getOAuthProvider();
            request.serviceDomain = mServiceDomain;
            request.oAuthProvider = loginOAuthProvider;
            request.gameNo = mGameNo;
            request.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext(), isUpper);
            request.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext(), isUpper);
            request.udid = DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());

            // The three device identifiers are logged in full.
            Log.i(TAG, "machineID : " + request.machineID 
                            + " |mac : " + request.mac 
                            + " |udid : " + request.udid);
            byte[] sendData = request.Save();
            ansData = HSPMashupService.requestSync(sendData);
    
            AnsToastGetDefaultMemberNo ansToast = new AnsToastGetDefaultMemberNo();
            ansToast.Load(ansData, 0);
    
            // The fields are copied only on success, so a non-null result always carries the
            // server's answer.
            if (ansToast.header.status == 0) {
                memberResult = new DefaultMemberResult();
                memberResult.defaultMemberNo = ansToast.defaultMemberNo;
                memberResult.defaultNickname = ansToast.defaultNickname;
                memberResult.isMapping = ansToast.isMapping;
                memberResult.returnMessage = ansToast.returnMessage;
                memberResult.reserved = ansToast.reserved;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return memberResult;
    }

    /**
     * Builds a session string of the form prefix^clientId^token. For example, online outside the
     * ne-game domain with mClientId "c1" and token "t1" gives "toast^c1^t1"; in the ne-game domain
     * the prefix is "neo". Uses the inherited mClientId rather than getClientId. Returns an empty
     * string when offline or when no token is stored.
     */
    @Override
    public String getSessionAuthData() {
        Log.i(TAG, "getSessionAuthData()");
        String token = "";
        if (AuthDataManager.loadLoginAuthDataNeo() != null) {
            if (HSPInternalState.isOnline() && HSPServiceDomain.isNeGame()) {
                token = "neo^" + mClientId + "^" + AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
             } else if (HSPInternalState.isOnline()) {
                token = "toast^" + mClientId + "^" + AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
        }
        return token;
    }

    @Override
    public boolean hasLoginAuthData() {
        return AuthDataManager.hasLoginAuthDataNeo();
    }

    @Override
    public boolean hasGuestLoginAuthData() {
        return GuestLoginDataManager.hasGuestLoginUUID();
    }
    
    @Override
    public void deleteGuestLoginAuthData() {
        GuestLoginDataManager.deleteGuestLoginUUID();
    }

    @Override
    public HandleResponse deviceLogin() {
    	// 디바이스 로그인은 guestLogin()으로 대체
        return guestLogin();
    }

    @Override
    public HandleResponse importByOAuth(String oAuthProvider, OAuthData oAuthData) {
        return null;
    }

    @Override
    public HandleResponse exportByOAuth(String oAuthProvider, OAuthData oAuthData) {
        return null;
    }

    /**
     * Resets this device's registration on the server using the default forms of the UDID and MAC.
     */
    @Override
    public HandleResponse resetDevice() {
        Log.i(TAG, "resetDevice()");
        HandleResponse response;
        try {
            response = new HandleResponse();
            ReqToastResetDevice request = new ReqToastResetDevice();
            byte[] ansData;
            HSPMashupService.makeHeader(request.header);

            request.serviceDomain = mServiceDomain;
            request.gameNo = mGameNo;
            request.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
            request.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext());
            request.udid = DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());

            byte[] sendData = request.Save();
            ansData = HSPMashupService.requestSync(sendData);
    
            AnsToastResetDevice ansNeo = new AnsToastResetDevice();
            ansNeo.Load(ansData, 0);
    
            // On success the client enters Status_Reset, clears member and nickname, and removes
            // the stored token. A following guestLogin therefore creates a fresh guest UUID.
            if (ansNeo.header.status == 0) {
                loginInfo.loginMemberInfo = null;
                loginInfo.defaultNickname = null;
                loginInfo.loginStatus = LogInStatus.Status_Reset.ordinal();
                loginInfo.loginType = 0;

                AuthDataManager.clearLoginAuthData();
                // guest 데이터 또한 삭제한다.
                GuestLoginDataManager.deleteGuestLoginUUID();
            }
            response.setResultCode(ansNeo.header.status);
            response.setResultString(ansNeo.returnMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }

    /**
     * Asks the server which login type to use. The reply's session id is kept in loginInfo and is
     * sent back by later setCommonData calls.
     */
    @Override
    public HandleResponse getRecommendLoginType() {
        Log.i(TAG, "getRecommendLoginType()");
        HandleResponse response;
        try {
            response = new HandleResponse();
            ReqGetRecommendLoginType request = new ReqGetRecommendLoginType();
            byte[] ansData;
            HSPMashupService.makeHeader(request.header);

            setCommonData(request.commonData);
            byte[] sendData = request.Save();
            ansData = HSPMashupService.requestSync(sendData);

            AnsGetRecommendLoginType ansToast = new AnsGetRecommendLoginType();
            ansToast.Load(ansData, 0);
            // Only a status 0 reply updates loginInfo; loginType is replaced by the server's
            // recommendation even before any login takes place.
            if (ansToast.header.status == 0) {
                loginInfo.sessionId = ansToast.sessionID;
                loginInfo.loginType = ansToast.loginTypeRecommendedByServer;
                loginInfo.lastLoginIDPUserID = ansToast.lastLoggedInIDPUserID;
                loginInfo.defaultNickname = ansToast.defaultNickname;
            }
            response.setResultCode(ansToast.header.status);
            response.setResultString(ansToast.returnMessage);
            // Callers read the recommended type from the result data, which is set even when the
            // status is non-zero.
            response.setResultData(ansToast.loginTypeRecommendedByServer);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = getErrorMessage(e);
        }
        return response;
    }

    /**
     * Fills the common block from inherited device fields. sessionID is whatever loginInfo holds
     * at this point, which is a previously received value from getRecommendLoginType, if any.
     */
    private void setCommonData(LoginReqCommonData commonData) {
        commonData.sessionID            = loginInfo.sessionId;
        commonData.serviceDomain        = mServiceDomain;
        commonData.machineID            = mMachineID;
        commonData.mac                  = mMacAddress;
        commonData.udid                 = mDeviceId;
        commonData.gameNo               = mGameNo;
        commonData.osNo                 = 2;
    }

    /**
     * Returns the stored auto-login token, or an empty string when none is stored.
     */
    @Override
    public String getExtraData() {
        if (AuthDataManager.loadLoginAuthDataNeo() != null) {
            return AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
        }
        return "";
    }

    /**
     * Announces the session as online. Game number, member number and client id come from HSPCore
     * and LncInfoManager rather than from this connector's fields, and a fresh biData is built.
     * Neither loginInfo nor the internal state is changed here.
     */
    @Override
    public HSPResult setOnline() {
        Log.d(TAG, "requestOnlineToast");

        ReqToastSetOnline reqOnline = new ReqToastSetOnline();
        AnsToastSetOnline ansOnline = new AnsToastSetOnline();

        HSPMashupService.makeHeader(reqOnline.header);
        reqOnline.serviceDomain     = HSPServiceDomain.getServiceDomain();
        reqOnline.gameNo            = HSPCore.getInstance().getGameNo();
        reqOnline.memberNo          = HSPCore.getInstance().getMemberNo();
        reqOnline.endpoint          = "client";
        reqOnline.clientID          = LncInfoManager.getIdpClientId();
        // The token is optional; without stored auth data the request goes out with the token
        // field unset.
        if (AuthDataManager.loadLoginAuthDataNeo() != null) {
            reqOnline.token         = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
        }
        reqOnline.biData            = getToastSilosBiData();

        try {
            byte[] sendData = reqOnline.Save();
            // Uses syncCall rather than requestSync, and checks for a null reply explicitly.
            byte[] receiveData = HSPMashupService.syncCall(sendData);
            // A null reply is logged as a server timeout and reported as MASHUP code 4098.
            if (receiveData == null) {
                Log.e(TAG, "HSP Server timeout login failed");
                return HSPResult.getResult("MASHUP", 4098);
            }

            ansOnline.Load(receiveData, 0);
            // The status is logged in hexadecimal.
            Log.d(TAG, "ansOnline.header.status : " + Integer.toHexString(ansOnline.header.status));
        } catch (Exception e) {
        	// Any exception while serializing, sending or parsing is reported as MASHUP code 4097.
        	Log.e(TAG, "login failed", e);
            return HSPResult.getResult("MASHUP", 4097);
        }

        // Otherwise the server's status, including 0 for success, is wrapped unchanged as a MASHUP
        // result.
        return HSPResult.getResult("MASHUP", ansOnline.header.status);
    }
}
