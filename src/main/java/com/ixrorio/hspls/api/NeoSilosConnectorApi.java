/*
 * Implements the login connector for the Neo authentication server. Each network method follows
 * the same path: build a request object, add a header through HSPMashupService.makeHeader, fill in
 * the service domain, client, game, token and device fields, serialize it with Save, block on a
 * synchronous call, and parse the answer with Load from offset 0. On success the methods update
 * the shared loginInfo inherited from SilosConnectorApi, the token kept by AuthDataManager, the
 * guest UUID kept by GuestLoginDataManager, and HSPInternalState. They then copy the answer's
 * status and message into a HandleResponse. Exceptions are turned into getErrorMessage(e). A login
 * must store a token first, because the status, mapping, logout, withdraw and online calls read
 * that token back.
 */
package com.ixrorio.hspls.api;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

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
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.NeoLoginReqBiData;
import com.ixrorio.hsp.xdr.hsp13.request.NeoLoginReqOAuthData;
import com.ixrorio.hsp.xdr.hsp13.request.NeoLoginReqOAuthProfile;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoLogout;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoMappingDeviceToIdpId;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoReleaseDevice;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoSetOnline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNeoWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoLogout;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoMappingDeviceToIdpId;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoReleaseDevice;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoSetOnline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNeoWithdrawAccount;
import com.ixrorio.hspls.HandleResponse;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;

/**
 * Neo 인증 API를 담당.
 */
public class NeoSilosConnectorApi extends SilosConnectorApi {

    private static final String TAG = "NeoSilosConnectorApi";

    /** 인증 API 호출시 사용될 BiData.<br/> 한번만 만들어 놓고 재사용 한다. */
    private NeoLoginReqBiData silosBiData = new NeoLoginReqBiData();

    /**
     * 생성자
     */
    public NeoSilosConnectorApi() {
        // Replaces the empty instance made at the field declaration with a filled one. The device
        // values are read once, here, and every later request from this instance reuses them. A
        // network type change after construction does not show up in these requests, although
        // setOnline builds its own fresh copy.
        initSilosBiData();
    }

    /**
     * neo의 bidata를 가져온다
     */
    public static NeoLoginReqBiData getNeoSilosBiData() {
        // Builds a new, independent instance on every call. setOnline can therefore attach device
        // data without needing a connector instance, and the constructor uses the same routine for
        // its cached copy.
        NeoLoginReqBiData silosBiData = new NeoLoginReqBiData();
        silosBiData.gameUUID = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
        // deviceIdentifier and gameUUID carry the same UDID value, so both server fields identify
        // the device the same way.
        silosBiData.deviceIdentifier = silosBiData.gameUUID;
        silosBiData.deviceOS = Build.VERSION.RELEASE;
        silosBiData.deviceModel = Build.MODEL;
        silosBiData.telecom = NetworkUtil.getNetworkOperatorName();
        silosBiData.gameClientVersion = HSPCore.getInstance().getGameVersion();
        silosBiData.marketCode = HSPCore.getInstance().getConfiguration().getMarketCode();
        silosBiData.hspVersion = HSPUtil.getHSPVersion();
        silosBiData.networkingType = DeviceInfoUtil.getNetworkType(ResourceUtil.getContext());
        silosBiData.clientIP = NetworkUtil.getLocalIpAddress();
        silosBiData.osNo = 2;
        silosBiData.countryCode = LocaleUtil.getCountry();       
        return silosBiData;
    }

    /** BiData 초기화 */
    private void initSilosBiData() {
        silosBiData = getNeoSilosBiData();
    }

    /** Guest clientUUID를 preference로 부터 읽어옴. */
    private String getGuestUUID() {
        // Returns null when no guest UUID has been saved. checkLoginStatus and updateLoginStatus
        // treat an empty clientUUID as a sign that the session is not a guest one, and then attach
        // an OAuth provider instead.
        String clientUUID = null;
        if (GuestLoginDataManager.hasGuestLoginUUID()) {
            clientUUID = GuestLoginDataManager.loadGuestLoginUUIDNeo();
        }
        return clientUUID;
    }

    
    /**
     * Re-authenticates with the stored auto-login token and, on status 0, marks the session as an
     * IdP auto-login that is online. The result code is the server status unless a short-circuit
     * applies: code 16385 when there is no stored token, or when a CN domain uses the "91" or
     * "360" IdP, or when the Kakao domain lacks a user_id. The Facebook token check on global
     * games can also replace the server's result.
     */
    @Override
    public HandleResponse idpAutoLogin(Map<String, String> idpDataMap) {
        Log.i(TAG, "idpAutoLoginNeo: " + idpDataMap);
        HandleResponse ret;
        try {
            ret = new HandleResponse();
            boolean bSkip = false;
            // CN global games whose IdP login is "91" or "360" never reach the server here. They
            // get result code 16385, and bSkip bypasses the whole request block.
            if (HSPServiceDomain.isGlobalGameCN()) {
                if (HSPServiceDomain.isIdpLogin("91") || HSPServiceDomain.isIdpLogin("360")) {
                    ret.setResultCode(16385);
                    bSkip = true;
                }
            }

            if (!bSkip) {
                ProfilingManager.startTimeMeasure("idpAutoLogin");
                ReqNeoAutoLogin req = new ReqNeoAutoLogin();
                HSPMashupService.makeHeader(req.header);
                
                // Nothing is sent without stored auth data, and the matching else branch returns
                // 16385. The stored data is loaded a second time to read the token.
                if(AuthDataManager.loadLoginAuthDataNeo() != null) {
                    req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();            
                    // The first domain test that matches picks the provider, so the order matters.
                    // For example, a CN domain whose IdP is facebook stops at that branch and is
                    // never tested against the broader isGlobalGame branch that sends "gsquare".
                    if(HSPServiceDomain.isKakaoGame()) {
                        req.oAuthProvider = "kakao";
                        // For the Kakao domain, a null or empty user_id ends the call with 16385
                        // before any request is built. idpDataMap itself must be non-null here,
                        // because get is called on it directly.
                        if(StringUtil.isEmpty(idpDataMap.get("user_id"))) {
                            ret.setResultCode(16385);
                            return ret;
                        }
    
                        NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                        oAuthProfile.userID = idpDataMap.get("user_id");
                        oAuthProfile.nickname = idpDataMap.get("nickname");
                        oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                        oAuthProfile.hashedTalkUserID = idpDataMap.get("hashed_talk_user_id");
                        req.oAuthProfile = oAuthProfile;
                    } else if(HSPServiceDomain.isLineGame()) {
                        req.oAuthProvider = "line";
                    } else if(HSPServiceDomain.isGreeGame()) {
                        // The provider string comes from LncInfoManager instead of a literal.
                        // loginByOAuth uses the same lookup when it stores the token, so the two
                        // calls agree.
                        req.oAuthProvider = LncInfoManager.getGreeOAuthProvider();
                    } else if (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) {
                        req.oAuthProvider = "facebook";
                        NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                        oAuthProfile.userID = idpDataMap.get("user_id");
                        oAuthProfile.nickname = idpDataMap.get("nickname");
                        oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                        req.oAuthProfile = oAuthProfile;
                    } else if (HSPServiceDomain.isGlobalGameKR_PR()) {
                        req.oAuthProvider = "poketroket";
                    } else if (HSPServiceDomain.isGlobalGame()) {
                        req.oAuthProvider = "gsquare";
                    } else if (HSPServiceDomain.isIxrorio()) {    
                        // The provider comes from the "logintype" value that loginByOAuth and
                        // mapByOAuth write to this preference file. If guestLogin last wrote
                        // "guest", or the key is missing, none of the four branches match and
                        // oAuthProvider stays unset.
                        SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
                        String logintype = pref.getString("logintype", null);                
    
                        if ("hangamejp".equals(logintype)) {
                            req.oAuthProvider = "hangamejp";
                        } else if ("hangamejp_email".equals(logintype)) {
                            req.oAuthProvider = "hangamejp_email";
                        }  else if ("twitter".equals(logintype)) {
                            req.oAuthProvider = "twitter";
                            if (idpDataMap != null) {
                                NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                                oAuthProfile.userID = idpDataMap.get("user_id");
                                oAuthProfile.nickname = idpDataMap.get("nickname");
                                oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                                req.oAuthProfile = oAuthProfile;
                            }
                        } else if ("facebook".equals(logintype)) {
                            req.oAuthProvider = "facebook";
                            if (idpDataMap != null) {
                                NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                                oAuthProfile.userID = idpDataMap.get("user_id");
                                oAuthProfile.nickname = idpDataMap.get("nickname");
                                oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                                req.oAuthProfile = oAuthProfile;
                            }
                        }                
                    }            
                    req.serviceDomain = mServiceDomain;
                    req.clientID = mClientId;
                    // Sends the saved guest UUID, or null when none exists, alongside the token.
                    req.clientUUID = getGuestUUID();
                    req.gameNo = mGameNo;
                    req.endpoint = "client";
    
                    req.biData = silosBiData;
                    
                    byte[] reqData = req.Save();                
                    // This blocks the calling thread until the synchronous mashup request returns
                    // the raw answer bytes.
                    byte[] recvData = HSPMashupService.requestSync(reqData);
    
                    AnsNeoAutoLogin ans = new AnsNeoAutoLogin();
                    ans.Load(recvData, 0);
                    // Status 0 records the auto-login status, loginType 3, the member info, the
                    // IdP user id and the access token. The state is moved to online only if it is
                    // not already online.
                    if (ans.header.status == 0) {
                        loginInfo.loginStatus = LogInStatus.Status_IDPAutoLogIn.ordinal();
                        loginInfo.loginType = 3;
                        loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ans.memberData);
                        loginInfo.lastLoginIDPUserID = ans.memberData.oAuthUserID;
                        loginInfo.oAuthAccessToken = ans.oAuthAccessToken;
    
                        if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                            HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                        }
                    } else if (ans.header.status == -2130706321
                            || ans.header.status == 1310831) {
                        loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ans.memberData);
                    }
                    
                    // 로그인 실패시 저장한 로그인 정보를 모두 삭제.
                    // 단, Ixrorio Japan은 예외처리
                    if (!(HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan())) {
                        // Guest인 경우는 UUID가 저장되어 있기 때문에 실패되면 삭제해선 안된다
                        if(!GuestLoginDataManager.hasGuestLoginUUID() && ans.header.status != 0) {
                            // For example, a non-Ixrorio-Japan domain with no guest UUID and
                            // status -2130706321 clears the stored token here. Status 0, or any
                            // saved guest UUID, keeps it.
                            Log.d(TAG, "======================>>>>>>>>>>>>>> AuthDataManager.clearLoginAuthData()");
                            AuthDataManager.clearLoginAuthData();
                        }
                    }
    
                    ret.setResultCode(ans.header.status);
                    ret.setResultString(ans.returnMessage);
                    // memberNo is read from the answer's memberData for every status, including
                    // failures, so the answer must always carry memberData.
                    ret.setResultData(ans.memberData.memberNo);
    
                    // 로그인,로그아웃 상관없이 Mac Address를 저장한다
                    DeviceInfoUtil.loadMacAddressFromDevice(mContext);
                    // Closes the timer opened under the same key before the request was built.
                    ProfilingManager.endTimeMeasure("idpAutoLogin");
                    
                    // GlobalGame은 로그인 성공시 저장된 Facebook 토큰의 유효성을 동기적으로 확인한다.
                    if ((ans.header.status == 0) && HSPServiceDomain.isGlobalGame()) {
                        Log.d(TAG, "loginInfo.extraData exists : " + (loginInfo.extraData != null));
                        if(loginInfo.extraData!=null){
                            Map<String, Object> jsonMapData =SimpleJsonParser.json2Map(loginInfo.extraData);
                            if(jsonMapData != null){
                                String validateUrl = "https://graph.facebook.com/me";
                                String facebookAccessToken = (String)jsonMapData.get("facebook_access_token");
                                if (!TextUtils.isEmpty(facebookAccessToken)) {
                                    Map<String, String> param = new HashMap<String, String>();
                                    param.put("access_token", facebookAccessToken);
                                    // The locale parameter follows the device language. Korean
                                    // gives "ko", Japanese gives Locale.JAPANESE.toString(), and
                                    // anything else gives Locale.US.toString(), which is "en_US".
                                    // For example, a French device sends locale=en_US.
                                    if (LocaleUtil.getLocale().getLanguage().equals(Locale.KOREAN.getLanguage())) {
                                        param.put("locale", Locale.KOREAN.getLanguage());
                                    } else if (LocaleUtil.getLocale().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
                                        param.put("locale", Locale.JAPANESE.toString());
                                    } else {
                                        param.put("locale", Locale.US.toString());
                                    }
                                    // The base URL and the parameter map, which holds the access
                                    // token and locale, are combined into the final GET URL by
                                    // StringUtil.makeRequestURLString.
                                    validateUrl = StringUtil.makeRequestURLString(validateUrl, param);                                    
                                    Log.d(TAG, "Facebook verifyAuthentication");
        
                                    // Facebook graph api로 토큰에 맞는 유저 정보를 읽어온다. (verification)
                                    HttpGet request = new HttpGet(validateUrl);                                    
                                    try {
                                        // The STRING response type is why getContent can be cast
                                        // to String on the next lines.
                                        HttpUtil.HttpResult result = HttpUtil.queryRESTurl(request, HttpUtil.ResponseType.STRING);
                                        if (result != null ) {
                                            int status = result.getStatusCode();
                                            String str = (String) result.getContent();
                                            
                                            // Any HTTP status other than 200 overrides the
                                            // server's 0 with that HTTP status and uses the body
                                            // as the message. It also clears the stored token. For
                                            // example, a 400 reply yields result code 400.
                                            if (status != 200) {                                        
                                                // error로 처리
                                                ret.setResultCode(status);
                                                ret.setResultString(str);
                                                AuthDataManager.clearLoginAuthData();
                                            }
                                        } else {
                                            // A null HTTP result yields 4097 and an exception
                                            // yields 61440. In both cases the stored token is
                                            // kept, unlike the non-200 case.
                                            ret.setResultCode(4097);
                                            ret.setResultString("Facebook connection Fail!!");
                                        }                                       
                                    } catch(Exception e) {
                                        Log.e(TAG, e.toString(), e); 
                                        ret.setResultCode(61440);
                                        ret.setResultString(e.getLocalizedMessage());
                                    }
                                }
                            }
                        }
                    }
                } else {
                   // There is no stored token, so no auto-login request is possible; the caller
                   // gets 16385.
                   ret.setResultCode(16385);
                }
            }
            
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            // Any exception replaces whatever ret held with the error response built by the parent
            // class.
            ret = getErrorMessage(e);            
        }
        
        return ret;
    }

    /**
     * Asks the server whether the stored session is still valid and refreshes the member info on
     * success. The result data is the Boolean from isLoggedIn(), read after that update, not a
     * member number.
     */
    @Override
    public HandleResponse checkLoginStatus(Map<String, String> idpDataMap) {
        Log.i(TAG, "checkLoginStatusNeo: " + idpDataMap);
        HandleResponse ret;
        try {
            ret = new HandleResponse();

            ReqNeoCheckLoginStatus req = new ReqNeoCheckLoginStatus();
            HSPMashupService.makeHeader(req.header);

            req.serviceDomain = mServiceDomain;
            req.clientID = mClientId;
            req.clientUUID = getGuestUUID();
            if(AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();            
            }
            // Guest sessions are identified by clientUUID alone. Only when no guest UUID is saved
            // does the request carry a provider and, for some domains, a profile taken from
            // idpDataMap.
            if (StringUtil.isEmpty(req.clientUUID)) {
                // Guest 로그인 이 아닌 경우 oAuth
                if (HSPServiceDomain.isKakaoGame()) {
                    req.oAuthProvider = "kakao";
                    NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                    oAuthProfile.userID = idpDataMap.get("user_id");
                    oAuthProfile.nickname = idpDataMap.get("nickname");
                    oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                    oAuthProfile.hashedTalkUserID = idpDataMap.get("hashed_talk_user_id");
                    req.oAuthProfile = oAuthProfile;
                } else if (HSPServiceDomain.isLineGame()) {
                    req.oAuthProvider = "line";
                } else if (HSPServiceDomain.isGreeGame()) {
                    req.oAuthProvider = LncInfoManager.getGreeOAuthProvider();
                    NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                    oAuthProfile.userID = idpDataMap.get("user_id");
                    oAuthProfile.nickname = idpDataMap.get("nickname");
                    oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                    req.oAuthProfile = oAuthProfile;
                } else if (HSPServiceDomain.isGlobalGameCN()) {
                    if (HSPServiceDomain.isIdpLogin("facebook")) {
                        req.oAuthProvider = "facebook";
                        NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                        oAuthProfile.userID = idpDataMap.get("user_id");
                        oAuthProfile.nickname = idpDataMap.get("nickname");
                        oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                        req.oAuthProfile = oAuthProfile;
                    } else if (HSPServiceDomain.isIdpLogin("91")) {
                        req.oAuthProvider = "91";
                        NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                        oAuthProfile.userID = idpDataMap.get("user_id");
                        oAuthProfile.nickname = idpDataMap.get("nickname");
                        oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                        req.oAuthProfile = oAuthProfile;
                    } else if (HSPServiceDomain.isIdpLogin("360")) {
                        req.oAuthProvider = "360";
                    } else {
                        req.oAuthProvider = "360";
                    }
                } else if (HSPServiceDomain.isGlobalGameKR_PR()) {
                    //Poketroket
                    req.oAuthProvider = "poketroket";
                } else if(HSPServiceDomain.isGlobalGame()) {
                    req.oAuthProvider="gsquare";
                } else if (HSPServiceDomain.isIxrorio()) {    
                    // This uses the same preference-driven provider choice as idpAutoLogin. A
                    // "guest" or missing logintype leaves the provider unset.
                    SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
                    String logintype = pref.getString("logintype", null);                
    
                    if ("hangamejp".equals(logintype)) {
                        req.oAuthProvider = "hangamejp";
                    } else if ("hangamejp_email".equals(logintype)) {
                        req.oAuthProvider = "hangamejp_email";
                    }  else if ("twitter".equals(logintype)) {
                        req.oAuthProvider = "twitter";
                        if (idpDataMap != null) {
                            NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                            oAuthProfile.userID = idpDataMap.get("user_id");
                            oAuthProfile.nickname = idpDataMap.get("nickname");
                            oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                            req.oAuthProfile = oAuthProfile;
                        }
                    } else if ("facebook".equals(logintype)) {
                        req.oAuthProvider = "facebook";
                        if (idpDataMap != null) {
                            NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                            oAuthProfile.userID = idpDataMap.get("user_id");
                            oAuthProfile.nickname = idpDataMap.get("nickname");
                            oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                            req.oAuthProfile = oAuthProfile;
                        }
                    }                
                }            
            }
            // The logged provider is null for guest sessions, because the branch above is skipped.
            Log.i(TAG, "checkLoginStatusNeo oAuthProvider : " + req.oAuthProvider);
            
            byte[] reqData = req.Save();
            byte[] recvData = HSPMashupService.requestSync(reqData);
            AnsNeoCheckLoginStatus ans = new AnsNeoCheckLoginStatus();
            ans.Load(recvData, 0);
            
            // Either of these statuses refreshes loginInfo.loginMemberInfo and moves the state to
            // online. Any other status leaves both untouched.
            if (ans.header.status == 0 
                    || ans.header.status == -2130702317) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ans.memberData);
                if(HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }

            ret.setResultCode(ans.header.status);
            ret.setResultString(ans.returnMessage);
            ret.setResultData(isLoggedIn());            
            
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            ret = getErrorMessage(e);            
        }
        
        return ret;
    }

    /**
     * Refreshes the login status on the server for the current member. It sends the same token,
     * guest UUID and provider data as checkLoginStatus, plus gameNo, endpoint, device data and the
     * current memberNo. No result data is set, only the code and message.
     */
    @Override
    public HandleResponse updateLoginStatus(Map<String, String> idpDataMap) {
        Log.i(TAG, "updateLoginStatusNeo: " + idpDataMap);
        HandleResponse ret;
        try {
            ret = new HandleResponse();

            ReqNeoUpdateLoginStatus req = new ReqNeoUpdateLoginStatus();
            HSPMashupService.makeHeader(req.header);
            if(AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            
            req.clientUUID = getGuestUUID();
            if (StringUtil.isEmpty(req.clientUUID)) {
                // Guest 로그인 이 아닌 경우 oAuth
                if(HSPServiceDomain.isKakaoGame()) {
                    req.oAuthProvider = "kakao";
                    NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                    oAuthProfile.userID = idpDataMap.get("user_id");
                    oAuthProfile.nickname = idpDataMap.get("nickname");
                    oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                    oAuthProfile.hashedTalkUserID = idpDataMap.get("hashed_talk_user_id");
                    req.oAuthProfile = oAuthProfile;
                } else if (HSPServiceDomain.isLineGame()) {
                    req.oAuthProvider = "line";
                } else if (HSPServiceDomain.isGreeGame()) {
                    req.oAuthProvider = LncInfoManager.getGreeOAuthProvider();
                    NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                    oAuthProfile.userID = idpDataMap.get("user_id");
                    oAuthProfile.nickname = idpDataMap.get("nickname");
                    oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                    req.oAuthProfile = oAuthProfile;
                } else if (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) {
                    req.oAuthProvider = "facebook";
                    NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                    oAuthProfile.userID = idpDataMap.get("user_id");
                    oAuthProfile.nickname = idpDataMap.get("nickname");
                    oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                    req.oAuthProfile = oAuthProfile;
                } else if (HSPServiceDomain.isGlobalGameCN()) {
                    if (HSPServiceDomain.isIdpLogin("91")) {
                        req.oAuthProvider = "91";
                        NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                        oAuthProfile.userID = idpDataMap.get("user_id");
                        oAuthProfile.nickname = idpDataMap.get("nickname");
                        oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                        req.oAuthProfile = oAuthProfile;
                    } else 
                    if (HSPServiceDomain.isIdpLogin("360")) {
                        req.oAuthProvider = "360";
                    } else {
                        // oAuth 정보가 없으면 Default 로 "360"
                        req.oAuthProvider = "360";
                    }
                } else if (HSPServiceDomain.isGlobalGameKR_PR()) {
                    //Poketroket
                    req.oAuthProvider = "poketroket";
                } else if (HSPServiceDomain.isGlobalGame()) {
                    req.oAuthProvider="gsquare";
                } else if (HSPServiceDomain.isIxrorio()) {    
                    SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
                    String logintype = pref.getString("logintype", null);                                    
                    if ("hangamejp".equals(logintype)) {
                        req.oAuthProvider = "hangamejp";
                    } else if ("hangamejp_email".equals(logintype)) {
                        req.oAuthProvider = "hangamejp_email";
                    }  else if ("twitter".equals(logintype)) {
                        req.oAuthProvider = "twitter";
                        if (idpDataMap != null) {
                            NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                            oAuthProfile.userID = idpDataMap.get("user_id");
                            oAuthProfile.nickname = idpDataMap.get("nickname");
                            oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                            req.oAuthProfile = oAuthProfile;
                        }
                    } else if ("facebook".equals(logintype)) {
                        req.oAuthProvider = "facebook";
                        if (idpDataMap != null) {
                            NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                            oAuthProfile.userID = idpDataMap.get("user_id");
                            oAuthProfile.nickname = idpDataMap.get("nickname");
                            oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                            req.oAuthProfile = oAuthProfile;
                        }
                    }                
                }            
            }
            Log.i(TAG, "updateLoginStatusNeo oAuthProvider : " + req.oAuthProvider);
            
            req.serviceDomain = mServiceDomain;
            req.clientID = mClientId;
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.biData = silosBiData;
            
            // Precondition: loginInfo.loginMemberInfo must already be set by an earlier login. If
            // it is null, this dereference throws, and the catch block returns getErrorMessage.
            req.memberNo = loginInfo.loginMemberInfo.memberNo;
            
            byte[] reqData = req.Save();
            byte[] recvData = HSPMashupService.requestSync(reqData);
            AnsNeoUpdateLoginStatus ans = new AnsNeoUpdateLoginStatus();
            ans.Load(recvData, 0);
            
            // This is the same success rule as checkLoginStatus: status 0 or -2130702317 refreshes
            // member info and ensures the online state.
            if (ans.header.status == 0
                    || ans.header.status == -2130702317
                    ) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ans.memberData);
                if(HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }
            
            ret.setResultCode(ans.header.status);
            ret.setResultString(ans.returnMessage);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            ret = getErrorMessage(e);            
        }
        return ret;
    }

    /**
     * Logs in as a guest using a device-bound UUID, creating and saving that UUID on first use. On
     * success it stores the returned token so that later calls can send it. It also records
     * "guest" as the login type.
     */
    @Override
    public HandleResponse guestLogin() {
        Log.i(TAG, "guestLoginNeo()");
        
        HandleResponse ret;
        try {
            ret = new HandleResponse();
            
            ReqNeoGuestLogin req = new ReqNeoGuestLogin();
            HSPMashupService.makeHeader(req.header);
            
            req.serviceDomain = mServiceDomain;
            req.clientID = mClientId;
            if(AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.biData = silosBiData;
            
            // The new UUID is saved before the request is sent. It therefore persists even if this
            // login fails, and the next guestLogin reuses it instead of generating another.
            if (GuestLoginDataManager.hasGuestLoginUUID()) {
                req.clientUUID = GuestLoginDataManager.loadGuestLoginUUIDNeo();                    
            } else {
                req.clientUUID = DeviceInfoUtil.getGuestUUID();
                GuestLoginDataManager.saveLoginAuthData(req.clientUUID);
            }

            byte[] reqData = req.Save();
            byte[] recvData = HSPMashupService.requestSync(reqData);
            AnsNeoGuestLogin ans = new AnsNeoGuestLogin();
            ans.Load(recvData, 0);
            
            // On success the session becomes a device login of type 1. The returned token is
            // saved, and later status, logout and online calls read it back.
            if (ans.header.status == 0) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ans.memberData);
                loginInfo.loginStatus = LogInStatus.Status_DeviceLogIn.ordinal();
                loginInfo.loginType = 1;
                AuthDataManager.saveLoginAuthDataNeo(ans.token);
                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            } else if (ans.header.status == -2130706321
                    || ans.header.status == 1310831) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ans.memberData);
            }
            
            ret.setResultCode(ans.header.status);
            ret.setResultString(ans.returnMessage);
            ret.setResultData(ans.memberData.memberNo);

            // 로그인 타입을 Preference에 저장.
            SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
            pref.edit().putString("logintype", "guest").commit();
            // 로그인,로그아웃 상관없이 Mac Address를 저장한다
            DeviceInfoUtil.loadMacAddressFromDevice(mContext);

        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            ret = getErrorMessage(e);            
        }
        
        return ret;
    }

    /**
     * Asks the server to release this device, identified by UDID, MAC address and device id,
     * without sending a token. Only the status and message are returned; local login state is not
     * changed.
     */
    @Override
    public HandleResponse releaseDevice() {
        Log.i(TAG, "releaseDevice()");
        HandleResponse ret;
        try {
            ret = new HandleResponse();

            ReqNeoReleaseDevice req = new ReqNeoReleaseDevice();
            HSPMashupService.makeHeader(req.header);
            
            req.serviceDomain = mServiceDomain;
            req.gameNo = mGameNo;
            req.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
            req.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext());
            req.udid = DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());
            
            byte[] reqData = req.Save();
            byte[] recvData = HSPMashupService.requestSync(reqData);
            AnsNeoReleaseDevice ras = new AnsNeoReleaseDevice();
            ras.Load(recvData, 0);
            
            ret.setResultCode(ras.header.status);
            ret.setResultString(ras.returnMessage);

        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            ret = getErrorMessage(e);            
        }
        
        return ret;
    }

    /**
     * Logs in with credentials from an external IdP. The provider string decides which OAuth
     * fields go into the request: some branches add a profile from idpDataMap, and some add token
     * secrets. On success it replaces any guest identity with the IdP session, saves the token,
     * and records the provider in preferences.
     */
    @Override
    public HandleResponse loginByOAuth(String oAuthProvider, OAuthData oAuthData, Map<String, String> idpDataMap) {
        Log.i(TAG, "loginByOAuthNeo: " + oAuthProvider + "|oauthData : " + oAuthData);
        Log.i(TAG, "idpDataMap : " + idpDataMap);
        HandleResponse ret;
        try {
            ret = new HandleResponse();
            
            ReqNeoLoginByOAuth req = new ReqNeoLoginByOAuth();
            // idpInfo is only read by the kakao and line branches, which take their consumerKey
            // from it instead of from oAuthData.
            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(oAuthProvider);
    
            if ("kakao".equals(oAuthProvider)) {
                NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                oAuthProfile.userID = idpDataMap.get("user_id");
                oAuthProfile.nickname = idpDataMap.get("nickname");
                oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                oAuthProfile.hashedTalkUserID = idpDataMap.get("hashed_talk_user_id");            
                req.oAuthProfile = oAuthProfile;            
                NeoLoginReqOAuthData oAuthDataNeo = new NeoLoginReqOAuthData();
                oAuthDataNeo.version = 2;
                oAuthDataNeo.consumerKey = idpInfo.getId();
                oAuthDataNeo.token = oAuthData.oauthToken;
                oAuthDataNeo.refreshToken = oAuthData.oauthRefreshToken;
                oAuthDataNeo.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                req.oAuthData = oAuthDataNeo;            
            } else if ("line".equals(oAuthProvider)) {
                NeoLoginReqOAuthData oAuthDataNeo = new NeoLoginReqOAuthData();
                oAuthDataNeo.version = 2;
                oAuthDataNeo.consumerKey = idpInfo.getId();
                oAuthDataNeo.token = oAuthData.oauthToken;
                oAuthDataNeo.refreshToken = oAuthData.oauthRefreshToken;
                oAuthDataNeo.tokenExpireTime = oAuthData.oauthTokenExpireTime;            
                req.oAuthData = oAuthDataNeo;
            } else if ("gree".equals(oAuthProvider)) {
                NeoLoginReqOAuthData oAuthDataNeo = new NeoLoginReqOAuthData();
                oAuthDataNeo.version = 2;
                oAuthDataNeo.consumerKey = oAuthData.oauthConsumerKey;
                oAuthDataNeo.consumerKeySecret = oAuthData.oauthConsumerKeySecret;
                oAuthDataNeo.token = oAuthData.oauthToken;
                oAuthDataNeo.tokenSecret = oAuthData.oauthTokenSecret;            
                oAuthDataNeo.tokenExpireTime = oAuthData.oauthTokenExpireTime;            
                req.oAuthData = oAuthDataNeo;
                oAuthProvider = LncInfoManager.getGreeOAuthProvider();            
            } else if (HSPServiceDomain.isIxrorio() && "naver".equals(oAuthProvider)){            
                NeoLoginReqOAuthData oAuthDataNeo = new NeoLoginReqOAuthData();
                oAuthDataNeo.version = 2;
                oAuthDataNeo.consumerKey = oAuthData.oauthConsumerKey;
                oAuthDataNeo.consumerKeySecret = oAuthData.oauthConsumerKeySecret;
                oAuthDataNeo.token = oAuthData.oauthToken;
                oAuthDataNeo.tokenSecret = oAuthData.oauthTokenSecret;            
                oAuthDataNeo.tokenExpireTime = oAuthData.oauthTokenExpireTime;            
                req.oAuthData = oAuthDataNeo;
            } else if ("hangamejp".equals(oAuthProvider) || "hangamejp_email".equals(oAuthProvider) || HSPServiceDomain.isIxrorio()){
                if (idpDataMap != null) {
                    NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                    oAuthProfile.userID = idpDataMap.get("user_id");
                    oAuthProfile.nickname = idpDataMap.get("nickname");
                    oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                    req.oAuthProfile = oAuthProfile;
                }
    
                NeoLoginReqOAuthData oAuthDataNeo = new NeoLoginReqOAuthData();
                oAuthDataNeo.version = 2;
                oAuthDataNeo.consumerKey = oAuthData.oauthConsumerKey;
                oAuthDataNeo.consumerKeySecret = oAuthData.oauthConsumerKeySecret;
                oAuthDataNeo.token = oAuthData.oauthToken;
                oAuthDataNeo.tokenSecret = oAuthData.oauthTokenSecret;
                oAuthDataNeo.tokenExpireTime = oAuthData.oauthTokenExpireTime;              
                req.oAuthData = oAuthDataNeo;                        
                
                // LOGINTYPE, AccessToken, AccessSecretKey를 Preference에 저장한다.
                SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
                pref.edit().putString("logintype", oAuthProvider)
                            .putString("login.accesstoken", oAuthData.oauthToken)
                            .putString("login.accesssecret", oAuthData.oauthTokenSecret)
                            .commit();
            } else if ("gsquare".equals(oAuthProvider) || "facebook".equals(oAuthProvider) || "twitter".equals(oAuthProvider) || "poketroket".equals(oAuthProvider) || "91".equals(oAuthProvider)) {                           
                if (idpDataMap != null) {
                    NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
                    oAuthProfile.userID = idpDataMap.get("user_id");
                    oAuthProfile.nickname = idpDataMap.get("nickname");
                    oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");
                    req.oAuthProfile = oAuthProfile;
                }
    
                NeoLoginReqOAuthData oAuthDataNeo = new NeoLoginReqOAuthData();
                oAuthDataNeo.version = 2;
                oAuthDataNeo.consumerKey = oAuthData.oauthConsumerKey;
                oAuthDataNeo.consumerKeySecret = oAuthData.oauthConsumerKeySecret;               
                oAuthDataNeo.token = oAuthData.oauthToken;
                oAuthDataNeo.tokenSecret = oAuthData.oauthTokenSecret;
                oAuthDataNeo.tokenExpireTime = oAuthData.oauthTokenExpireTime;              
                req.oAuthData = oAuthDataNeo;
            } else if ("360".equals(oAuthProvider)) {
                NeoLoginReqOAuthData oAuthDataNeo = new NeoLoginReqOAuthData();
                oAuthDataNeo.verifier = oAuthData.oauthVerifier;
                oAuthDataNeo.consumerKey = oAuthData.oauthConsumerKey;
                oAuthDataNeo.consumerKeySecret = oAuthData.oauthConsumerKeySecret;
                req.oAuthData = oAuthDataNeo;
            }        
    
            req.serviceDomain = mServiceDomain;
            req.clientID = mClientId;
    
            req.gameNo = mGameNo;
            req.endpoint = "client";
            // The provider is assigned after the branches, so the value rewritten by the gree
            // branch is the one sent.
            req.oAuthProvider = oAuthProvider;
            req.biData = silosBiData;            
            HSPMashupService.makeHeader(req.header);
    
            byte[] reqData = req.Save();
            byte[] recvData = HSPMashupService.requestSync(reqData);
            AnsNeoLoginByOAuth ans = new AnsNeoLoginByOAuth();
            ans.Load(recvData, 0);
    
            // On success the guest UUID is deleted first, so later status calls send the provider
            // instead of a clientUUID. The token and provider are then saved, and the state is
            // moved to online.
            if (ans.header.status == 0) {
                deleteGuestLoginAuthData();
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ans.memberData);
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;
                loginInfo.lastLoginIDPUserID = ans.memberData.oAuthUserID;
                loginInfo.oAuthAccessToken = ans.oAuthAccessToken;
                AuthDataManager.saveLoginAuthDataNeo(ans.token);                
                PreferenceUtil.savePreference("login.oauthprovider", oAuthProvider);
                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            } else if (ans.header.status == -2130706321
                    || ans.header.status == 1310831) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ans.memberData);
            }
            
            ret.setResultCode(ans.header.status);
            ret.setResultString(ans.returnMessage);
            ret.setResultData(ans.memberData.memberNo);
    
            // 로그인,로그아웃 상관없이 Mac Address를 저장한다
            DeviceInfoUtil.loadMacAddressFromDevice(mContext);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            ret = getErrorMessage(e);            
        }
        
        return ret;
    }

    /**
     * Links the current device to an IdP account using device identifiers and the given OAuth
     * data. On success it switches to an IdP session, saves the token and drops the guest UUID. It
     * does not record oAuthAccessToken, unlike loginByOAuth.
     */
    @Override
    public HandleResponse mappingDeviceToIdp(String oAuthProvider, OAuthData oAuthData) {
        Log.i(TAG, "mappingDeviceToIdp() provider : " + oAuthProvider + " data : " + oAuthData);
        HandleResponse ret;
        try {
            ret = new HandleResponse();
            
            ReqNeoMappingDeviceToIdpId req = new ReqNeoMappingDeviceToIdpId();
            HSPMashupService.makeHeader(req.header);
            SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
            String wifiUpperCase = pref.getString("wifiUpperCase", null);
            req.serviceDomain = mServiceDomain;
            req.gameNo = mGameNo;
            // wifiUpperCase 설정에 따라 machineID와 mac을 대문자 기반으로 가져온다.
            if ("true".equals(wifiUpperCase)) {
                req.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext(), true);
                req.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext(), true);
            } else {
                req.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext(), false);
                req.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext());
            }
            req.udid = DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());
            req.clientID = mClientId;
            req.endpoint = "client";
            req.oAuthProvider = oAuthProvider;
            // OAuthData supplies its own conversion to the request's OAuth structure, so no
            // per-provider branching is needed here.
            req.oAuthData = oAuthData.getNeoLoginReqOAuthData();
            req.biData = silosBiData;
            
            byte[] reqData = req.Save();
            byte[] recvData = HSPMashupService.requestSync(reqData);
            AnsNeoMappingDeviceToIdpId ans = new AnsNeoMappingDeviceToIdpId();
            ans.Load(recvData, 0);
            
            if (ans.header.status == 0) {
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ans.memberData);
                loginInfo.lastLoginIDPUserID = ans.memberData.oAuthUserID;
                AuthDataManager.saveLoginAuthDataNeo(ans.token);  
                GuestLoginDataManager.deleteGuestLoginUUID();
                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }
            
            ret.setResultCode(ans.header.status);
            ret.setResultString(ans.returnMessage);
            ret.setResultData(ans.memberData.memberNo);
            
            // Hangame인 경우 이미 매핑된 계정 오류 코드에 따라 msg를 변경해준다.
            ret = replaceIxrorioErrorMessage(ret);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            ret = getErrorMessage(e);            
        }
        return ret;
    }

    /**
     * Maps the current session, identified by token and guest UUID, to an IdP account. On success
     * it switches to an IdP session, saves the new token and deletes the guest UUID.
     */
    @Override
    public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData) {
        Log.i(TAG, "mapByOAuthNeo()");
        HandleResponse ret;
        try {
            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(oAuthProvider);
            ret = new HandleResponse();
            
            ReqNeoMappingByOAuth req = new ReqNeoMappingByOAuth();
            HSPMashupService.makeHeader(req.header);
            req.serviceDomain = mServiceDomain;
            req.clientID = mClientId;
            req.clientUUID = getGuestUUID();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            if(AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            req.oAuthData = oAuthData.getNeoLoginReqOAuthData();
    
            // For "line" the consumerKey from the converted OAuth data is overwritten with the id
            // from LncInfoManager. On Ixrorio domains the login type and tokens are saved to
            // preferences before the request, whatever its result.
            if ("line".equals(oAuthProvider)) {
                req.oAuthData.consumerKey = idpInfo.getId();
            } else if (HSPServiceDomain.isIxrorio()) {
                SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
                // LOGINTYPE, AccessToken, AccessSecretKey를 Preference에 저장한다.
                pref.edit().putString("logintype", oAuthProvider)
                            .putString("login.accesstoken", oAuthData.oauthToken)
                            .putString("login.accesssecret", oAuthData.oauthTokenSecret)
                            .commit();
            }
            req.oAuthProvider = oAuthProvider;
            req.biData = silosBiData;            
           
            byte[] reqData = req.Save();
            byte[] recvData = HSPMashupService.requestSync(reqData);
            AnsNeoMappingByOAuth ans = new AnsNeoMappingByOAuth();
            ans.Load(recvData, 0);
            
            if (ans.header.status == 0) {
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(ans.memberData);
                loginInfo.lastLoginIDPUserID = ans.memberData.oAuthUserID;
                AuthDataManager.saveLoginAuthDataNeo(ans.token);
                GuestLoginDataManager.deleteGuestLoginUUID();
                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }
            
            ret.setResultCode(ans.header.status);
            ret.setResultString(ans.returnMessage);
            ret.setResultData(ans.memberData.memberNo); 
            
            // Hangame인 경우 이미 매핑된 계정 오류 코드에 따라 msg를 변경해준다.
            ret = replaceIxrorioErrorMessage(ret);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            ret = getErrorMessage(e);            
        }
        return ret;
    }

    /**
     * Hangame에서 이미 매핑된 계정 관련 오류 코드인 경우 결과 메시지를 교체한다.
     * 
     * @param response
     * @return
     */
    private HandleResponse replaceIxrorioErrorMessage(HandleResponse response) {
        // The response object itself is modified and returned. The result code never changes, and
        // only these four codes on Ixrorio domains get the localized message. The toast game
        // variant uses its own string key.
        if (HSPServiceDomain.isIxrorio()) {
            if (  response.getResultCode() == 1310823 || response.getResultCode() == 5229
                    || response.getResultCode() == 69655 || response.getResultCode() == 1310829) {
               if(LncInfoManager.isToastGame()) {
                   response.setResultString(ResourceUtil.getString("hsp.toast.auth.login.hid.alert.alreadymapped"));
               } else {
                   response.setResultString(ResourceUtil.getString("hsp.auth.login.hid.alert.alreadymapped"));
               }
            }
        }
        return response;
    }

    /**
     * Logs out on the server. Only on status 0 does it clear the member info, status, type and
     * stored token. The guest UUID is kept, so a later guestLogin reuses the same identity. On
     * failure local state is unchanged.
     */
    @Override
    public HandleResponse logout() {
        Log.i(TAG, "logoutNeo()");
        HandleResponse ret;
        try {
            ret = new HandleResponse();
            
            ReqNeoLogout req = new ReqNeoLogout();
            HSPMashupService.makeHeader(req.header);
            req.serviceDomain = mServiceDomain;
            req.clientID = mClientId;
            if(AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            req.biData = silosBiData;
        
            byte[] reqData = req.Save();
            byte[] recvData = HSPMashupService.requestSync(reqData);
            AnsNeoLogout ans = new AnsNeoLogout();
            ans.Load(recvData, 0);
            
            if (ans.header.status == 0) {
                loginInfo.loginMemberInfo = null;
                loginInfo.loginStatus = LogInStatus.Status_NotLogIn.ordinal();
                loginInfo.loginType = 0;
                AuthDataManager.clearLoginAuthData();
            }
            
            ret.setResultCode(ans.header.status);
            ret.setResultString(ans.returnMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            ret = getErrorMessage(e);            
        }
        return ret;
    }

    /**
     * Withdraws the account identified by guest UUID and token. On success it clears the same
     * state as logout and also the default nickname. The guest UUID is not deleted here.
     */
    @Override
    public HandleResponse withdrawAccount() {
        Log.i(TAG, "withdrawAccountNeo()");
        HandleResponse ret;
        try {
            ret = new HandleResponse();
            
            ReqNeoWithdrawAccount req = new ReqNeoWithdrawAccount();
            HSPMashupService.makeHeader(req.header);
            req.serviceDomain = mServiceDomain;
            req.clientID = mClientId;
            
            if (GuestLoginDataManager.hasGuestLoginUUID()) {
                req.clientUUID = GuestLoginDataManager.loadGuestLoginUUIDNeo();                
            }
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }            

            byte[] reqData = req.Save();
            byte[] recvData = HSPMashupService.requestSync(reqData);
            AnsNeoWithdrawAccount ans = new AnsNeoWithdrawAccount();
            ans.Load(recvData, 0);
            
            if (ans.header.status == 0) {
                loginInfo.loginMemberInfo = null;
                loginInfo.defaultNickname = null;
                loginInfo.loginStatus = LogInStatus.Status_NotLogIn.ordinal();
                loginInfo.loginType = 0;
                AuthDataManager.clearLoginAuthData();
            }
            
            ret.setResultCode(ans.header.status);
            ret.setResultString(ans.returnMessage);
          
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            ret = getErrorMessage(e);            
        }
        return ret;
    }

    /**
     * Queries the default member for this device, passing upperCase to both the UDID and MAC
     * lookups. It returns null on any non-zero status or exception, so callers must check for null
     * before using the result.
     */
    @Override
    public DefaultMemberResult getDefaultMemberResult(boolean upperCase) {
        Log.i(TAG, "getDefaultMemberResult() => " + upperCase);
        DefaultMemberResult ret = null;
        try {
            ReqNeoGetDefaultMemberNo req = new ReqNeoGetDefaultMemberNo();
            HSPMashupService.makeHeader(req.header);
            
            req.serviceDomain = mServiceDomain;
            req.gameNo = mGameNo;
            req.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext(),upperCase);
            req.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext(), upperCase);
            req.udid = DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());
            Log.i(TAG, "machineID : " + req.machineID + " |mac : " + req.mac + " |udid : " + req.udid );
            byte[] reqData = req.Save();
            byte[] recvData = HSPMashupService.requestSync(reqData);
            AnsNeoGetDefaultMemberNo ans = new AnsNeoGetDefaultMemberNo();
            ans.Load(recvData, 0);
            
            if (ans.header.status == 0) {
                ret = new DefaultMemberResult();

                ret.defaultMemberNo = ans.defaultMemberNo;
                ret.defaultNickname = ans.defaultNickname;
                ret.isMapping = ans.isMapping;
                ret.returnMessage = ans.returnMessage;
                ret.reserved = ans.reserved;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            ret = null;            
        }
        return ret;
    }

    @Override
    public String getSessionAuthData() {
        Log.i(TAG, "getSessionAuthData()");
        String authData = "";
        // The session string is built only while online with a stored token, in the form "neo^" +
        // clientId + "^" + token. For example, client id "abc" and token "t1" give "neo^abc^t1".
        // Otherwise the empty initial value is returned.
        if(HSPInternalState.isOnline()) {
            if(AuthDataManager.loadLoginAuthDataNeo() != null) {
                String token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
                authData = "neo^" + mClientId + "^" + token;
            }
        }
        return authData;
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
    public HandleResponse deviceLogin() {
        return null;
    }

    @Override
    public HandleResponse importByOAuth(String oAuthProvider, OAuthData oAuthData) {
        return null;
    }

    @Override
    public HandleResponse exportByOAuth(String oAuthProvider, OAuthData oAuthData) {
        return null;
    }

    @Override
    public HandleResponse resetDevice() {
        return null;
    }

    @Override
    public HandleResponse getRecommendLoginType() {
        return null;
    }

    @Override
    public void deleteGuestLoginAuthData() {
        // loginByOAuth calls this on success so that later requests stop sending a guest
        // clientUUID.
        GuestLoginDataManager.deleteGuestLoginUUID();
    }

    @Override
    public String getExtraData() {
        // Exposes the stored auto-login token, or "" when no auth data is stored.
        return AuthDataManager.loadLoginAuthDataNeo() != null 
                        ? AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken() : "";
    }

    /**
     * Tells the server that the current member is online. Its fields come from the global HSPCore
     * and LncInfoManager singletons, and device data is built fresh instead of using this
     * instance's fields. It uses syncCall rather than requestSync and returns an HSPResult under
     * the "MASHUP" domain; loginInfo and HSPInternalState are not touched.
     */
    @Override
    public HSPResult setOnline() {
        Log.d(TAG, "requestOnlineNeo");
        ReqNeoSetOnline reqOnline = new ReqNeoSetOnline();
        AnsNeoSetOnline ansOnline = new AnsNeoSetOnline();
        HSPMashupService.makeHeader(reqOnline.header);
        
        reqOnline.serviceDomain = HSPServiceDomain.getServiceDomain();
        reqOnline.gameNo = HSPCore.getInstance().getGameNo();
        reqOnline.memberNo = HSPCore.getInstance().getMemberNo();
        reqOnline.endpoint = "client";
        reqOnline.clientID = LncInfoManager.getIdpClientId();
        if(AuthDataManager.loadLoginAuthDataNeo() != null) {
            reqOnline.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
        }
        reqOnline.biData = NeoSilosConnectorApi.getNeoSilosBiData();        
        try {            
            byte[] sendBuffer = reqOnline.Save();
            byte[] receiveBuffer = HSPMashupService.syncCall(sendBuffer);           
            // A null answer buffer is reported as 4098 instead of being parsed. An exception
            // during Save, the call or Load is reported as 4097.
            if (receiveBuffer == null) {
                Log.e(TAG, "HSP Server timeout login failed");
                return HSPResult.getResult("MASHUP", 4098);
            }
            ansOnline.Load(receiveBuffer, 0);
            Log.d(TAG, "ansOnline.header.status : " + Integer.toHexString(ansOnline.header.status));
        } catch (Exception e) {
            Log.e(TAG, "login failed", e);
            return HSPResult.getResult("MASHUP", 4097);
        }
        // On a parsed answer, the server status is passed through unchanged, including non-zero
        // failures.
        return HSPResult.getResult("MASHUP", ansOnline.header.status);
    }
}
