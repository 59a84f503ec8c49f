/*
 * Drives the account login lifecycle against the mashup server: getting a recommended login type,
 * logging in by device, guest, identity provider or stored auto-login ticket, checking and
 * updating status, linking, importing and exporting accounts, logging out, withdrawing and
 * resetting. Each call builds an XDR request, fills its header with HSPMashupService.makeHeader
 * and its common block with setCommonData, serializes it with Save, sends it synchronously and
 * parses the reply with Load. On a success status the reply updates the inherited loginInfo,
 * AuthDataManager's stored auto-login ticket is saved or cleared, and HSPInternalState moves to
 * mashup-online. The status code, message and, for most calls, the member number go back in a
 * HandleResponse, and any thrown exception is turned into the getErrorMessage response instead.
 * getSessionAuthData turns the session key, IV and a rising sequence number into the hex ticket
 * that the status calls send.
 */
package com.ixrorio.hspls.api;

import android.os.Build;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.DefaultMemberResult;
import com.ixrorio.hsp.auth.login.LoginMemberInfo;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.AESCrypto;
import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.LoginReqCommonData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeviceLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqExportByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqImportByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqLogout;
import com.ixrorio.hsp.xdr.hsp13.request.ReqMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqResetDevice;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetOnline4;
import com.ixrorio.hsp.xdr.hsp13.request.ReqUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeviceLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsExportByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsImportByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsLogout;
import com.ixrorio.hsp.xdr.hsp13.response.AnsMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsResetDevice;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetOnline4;
import com.ixrorio.hsp.xdr.hsp13.response.AnsUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsWithdrawAccount;
import com.ixrorio.hspls.HandleResponse;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * Uses state inherited from SilosConnectorApi (loginInfo, mContext, mServiceDomain, mMachineID,
 * mMacAddress, mDeviceId, mGameNo), so all methods of one instance read and write the same login
 * record.
 */
public class IxrorioKRSilosConnectorApi extends SilosConnectorApi {
	private static final String TAG = "IxrorioKRSilosConnectorApi";

    private static final String NETWORKING_TYPE = "NETWORKING_TYPE";

    /**
     * BI string read once from HSPMashupService.getBiData when the object is built and sent as
     * extraDataInfo on the login requests; setOnline fetches a new value on each call instead.
     */
    private final String profileBiData;

    /**
     * Filled once by initSilosBiData; the same map instance is assigned to the biData field of
     * each login request, so a later change to it shows up in every request after that.
     */
    private final HashMap<String, String> silosBiData = new HashMap<String, String>();

	/**
	 * The BI values are captured here, so entries such as network type and client IP describe the
	 * device when the connector was built, not when a later request is sent.
	 */
	public IxrorioKRSilosConnectorApi() {
		initSilosBiData();
        profileBiData = HSPMashupService.getBiData();
    }

    /**
     * Device OS release, model, operator, game and HSP versions, market code, network type and
     * local IP go into silosBiData under fixed string keys.
     */
    private void initSilosBiData() {
        silosBiData.put("DEVICE_OS", android.os.Build.VERSION.RELEASE);
        silosBiData.put("DEVICE_MODEL", Build.MODEL);
        silosBiData.put("TELECOM", NetworkUtil.getNetworkOperatorName());
        silosBiData.put("GAME_CLIENT_VERSION", HSPCore.getInstance().getGameVersion());
        silosBiData.put("MARKET_CODE", HSPCore.getInstance().getConfiguration().getMarketCode());
        silosBiData.put("HSP_VERSION", HSPUtil.getHSPVersion());
        silosBiData.put(NETWORKING_TYPE, DeviceInfoUtil.getNetworkType(mContext));
        silosBiData.put("CLIENT_IP", NetworkUtil.getLocalIpAddress());
    }

    /**
     * Asks the server which login type it recommends. On status 0 it stores the returned session
     * id, recommended type, last IDP user id and default nickname in loginInfo; setCommonData then
     * copies that session id into every later request. On any other status loginInfo is left
     * unchanged, but the code and message are still returned.
     */
    @Override
    public HandleResponse getRecommendLoginType() {
		Log.i(TAG, "getRecommendLoginType()");
		HandleResponse aResponse;
		try {
			aResponse = new HandleResponse();
			ReqGetRecommendLoginType aReq = new ReqGetRecommendLoginType();
			HSPMashupService.makeHeader(aReq.header);
			setCommonData(aReq.commonData);

			byte[] aSendData = aReq.Save();
			byte[] aReceiveData = HSPMashupService.requestSync(aSendData);

			AnsGetRecommendLoginType aAnsGetRecommendLoginType = new AnsGetRecommendLoginType();
			aAnsGetRecommendLoginType.Load(aReceiveData, 0);

			if (aAnsGetRecommendLoginType.header.status == 0) {
                loginInfo.sessionId = aAnsGetRecommendLoginType.sessionID;
                loginInfo.loginType = aAnsGetRecommendLoginType.loginTypeRecommendedByServer;
                loginInfo.lastLoginIDPUserID = aAnsGetRecommendLoginType.lastLoggedInIDPUserID;
                loginInfo.defaultNickname = aAnsGetRecommendLoginType.defaultNickname;
			}
			
			aResponse.setResultCode(aAnsGetRecommendLoginType.header.status);
			aResponse.setResultString(aAnsGetRecommendLoginType.returnMessage);
			// The recommended type is placed in the result data whatever the status, so callers
			// must check the result code before relying on it.
			aResponse.setResultData(aAnsGetRecommendLoginType.loginTypeRecommendedByServer);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			aResponse = getErrorMessage(e);
		}
		return aResponse;
	}

	/**
	 * Logs in with the stored auto-login ticket plus any IDP data. Success marks the login as IDP
	 * auto-login with type 3, stores member and encryption data, replaces the stored ticket with
	 * the next one from the reply and goes online. Any non-zero status clears the stored ticket.
	 * For global games a token found in the reply's extra data is then checked over HTTP, and a
	 * failed check can replace the result code.
	 */
	@Override
    public HandleResponse idpAutoLogin(Map<String, String> idpDataMap) {
        Log.i(TAG, "idpAutoLogin: " +idpDataMap);
        HandleResponse aResponse;
        try {
            aResponse = new HandleResponse();

            ProfilingManager.startTimeMeasure("idpAutoLogin");

            ReqAutoLogin aReq = new ReqAutoLogin();
            aReq.biData = silosBiData;
            aReq.extraDataInfo = profileBiData;
            aReq.endpoint = "client";
            // A null map adds nothing; with putAll, keys that are already in extraData are
            // overwritten by the caller's values.
            if (idpDataMap != null) {
                aReq.extraData.putAll(idpDataMap);
            }
            // With no stored ticket, the ticket id and ticket fields keep whatever defaults the
            // request object starts with.
            AuthDataManager aAuthDataObj = AuthDataManager.loadLoginAuthData();
            if (aAuthDataObj != null) {
                aReq.autoLoginTicketID = aAuthDataObj.getAutoLogInAuthDataId();
                aReq.autoLoginTicket = aAuthDataObj.getAutoLogInAuthData();
            }
            HSPMashupService.makeHeader(aReq.header);
            setCommonData(aReq.commonData);
            byte[] aSendData = aReq.Save();
            byte[] aReceiveData = HSPMashupService.requestSync(aSendData);

            AnsAutoLogin aAnsAutoLogin = new AnsAutoLogin();
            aAnsAutoLogin.Load(aReceiveData, 0);

            if (aAnsAutoLogin.header.status == 0) {
                loginInfo.loginStatus = LogInStatus.Status_IDPAutoLogIn.ordinal();
                loginInfo.loginType = 3;
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsAutoLogin.memberData);
                loginInfo.setLoginEncryptData(aAnsAutoLogin.encryptData);
                loginInfo.lastLoginIDPUserID = aAnsAutoLogin.memberData.oAuthUserID;
                loginInfo.extraData = aAnsAutoLogin.extra;
                // Each successful auto-login uses up the current ticket and saves the next one, so
                // the following idpAutoLogin sends the newer pair.
                AuthDataManager.saveLoginAuthData(aAnsAutoLogin.nextAutoLoginTicketID, aAnsAutoLogin.nextAutoLoginTicket);
                // The check only avoids setting the same state again; otherwise the state is set
                // to mashup-online with unlock.
                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            } else if (aAnsAutoLogin.header.status == -2130706321 ||
                    aAnsAutoLogin.header.status == 1310831) {
                // For these two non-success statuses only the reply's member data is kept; login
                // status, type and ticket are not set here, and the block below still clears the
                // ticket.
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsAutoLogin.memberData);
            }
            // Any failed auto-login, including the two statuses above, removes the stored ticket,
            // so a later call has no ticket to send until an IDP login saves a new one.
            if (aAnsAutoLogin.header.status != 0) {
                Log.d(TAG, "======================>>>>>>>>>>>>>> AuthDataManager.clearLoginAuthData()");
                AuthDataManager.clearLoginAuthData();
            }
            aResponse.setResultCode(aAnsAutoLogin.header.status);
            aResponse.setResultString(aAnsAutoLogin.returnMessage);
            aResponse.setResultData(aAnsAutoLogin.memberData.memberNo);

            // The MAC address is reloaded from the device after each login-style call, so the next
            // setCommonData sends the value current at that time.
            DeviceInfoUtil.loadMacAddressFromDevice(mContext);
            ProfilingManager.endTimeMeasure("idpAutoLogin");

            // 글로벌 게임에서는 extraData의 facebook AccessToken을 graph API로 검증한다.
            if(aAnsAutoLogin.header.status == 0 && HSPServiceDomain.isGlobalGame()) {
                Log.d(TAG, "loginInfo.extraData " + loginInfo.extraData);
                if (loginInfo.extraData != null) {
                    // Verification runs only when extraData parses as JSON and holds a non-empty
                    // "facebook_access_token" entry; otherwise the server's result is returned as
                    // it is.
                    Map<String, Object> jsonMapData = SimpleJsonParser.json2Map(loginInfo.extraData);
                    if(jsonMapData != null) {
                        String facebookAccessToken = (String)jsonMapData.get("facebook_access_token");
                        if(!TextUtils.isEmpty(facebookAccessToken)) {
                            String verifyUrl = null;
                            Map<String, String> parameters = new HashMap<String, String>();
                            parameters.put("access_token", facebookAccessToken);

                            // The locale parameter becomes "ko" for a Korean locale, "ja"
                            // (Locale.JAPANESE has no country) for Japanese, and "en_US" for any
                            // other language.
                            if(LocaleUtil.getLocale().getLanguage().equals(Locale.KOREAN.getLanguage())) {
                                parameters.put("locale", Locale.KOREAN.getLanguage());
                            } else if(LocaleUtil.getLocale().getLanguage().equals(Locale.JAPANESE.getLanguage())){
                                parameters.put("locale", Locale.JAPANESE.toString());
                            } else {
                                parameters.put("locale", Locale.US.toString());
                            }
                            // The token and locale are appended as query parameters to the Graph
                            // "/me" URL, so an accepted token answers with HTTP 200.
                            verifyUrl = StringUtil.makeRequestURLString("https://graph.facebook.com/me", parameters);
                            Log.d(TAG, "Facebook verifyAuthentication");
                            HttpGet aGet = new HttpGet(verifyUrl);
                            try {
                                // HTTP 200 keeps the server's status 0. Any other HTTP status
                                // replaces the result code with that status and the message with
                                // the body, and clears the stored ticket. A null result gives 4097
                                // and leaves the ticket in place. loginInfo and the online state
                                // set earlier stay as they are in every case.
                                HttpUtil.HttpResult aHttpResult = HttpUtil.queryRESTurl(aGet, HttpUtil.ResponseType.STRING);
                                int aResultCode = -1;
                                String aResultMessage = "Facebook connection Fail!!";
                                if (aHttpResult != null) {
                                    aResultCode = aHttpResult.getStatusCode();
                                    aResultMessage = (String)aHttpResult.getContent();

                                    if (aResultCode != 200) {
                                        aResponse.setResultCode(aResultCode);
                                        aResponse.setResultString(aResultMessage);

                                        AuthDataManager.clearLoginAuthData();
                                    }
                                } else {
                                    aResponse.setResultCode(4097);
                                    aResponse.setResultString(aResultMessage);
                                }
                            } catch (Exception e) {
                                // This inner catch only rewrites the code to 61440 and the
                                // message, keeping the member number already set, instead of
                                // replacing the whole response through getErrorMessage.
                                Log.e(TAG, e.toString(), e);
                                aResponse.setResultCode(61440);
                                aResponse.setResultString(e.getLocalizedMessage());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            aResponse = getErrorMessage(e);
        }
        return aResponse;
	}

	/**
	 * Sends the encrypted session ticket from getSessionAuthData, which is an empty string when no
	 * session exists, and lets the server report the current login state. Both status 0 and
	 * -2130702317 refresh loginInfo and set the online state. The result data is isLoggedIn() read
	 * after that update, so it reflects what the server returned.
	 */
	@Override
	public HandleResponse checkLoginStatus(Map<String, String> idpDataMap) {
		Log.i(TAG, "checkLoginStatus: " + idpDataMap);
		HandleResponse aResponse;
		try {
			aResponse = new HandleResponse();

			ReqCheckLoginStatus aReq = new ReqCheckLoginStatus();
			aReq.sessionAuthData = getSessionAuthData();
            if (idpDataMap != null) {
                aReq.extraData.putAll(idpDataMap);
            }
			HSPMashupService.makeHeader(aReq.header);
			setCommonData(aReq.commonData);

			byte[] aSendData = aReq.Save();
			byte[] aReceiveData = HSPMashupService.requestSync(aSendData);

			AnsCheckLoginStatus aAnsCheckLoginStatus = new AnsCheckLoginStatus();
			aAnsCheckLoginStatus.Load(aReceiveData, 0);
			if (aAnsCheckLoginStatus.header.status == 0 ||
                aAnsCheckLoginStatus.header.status == -2130702317) {
				loginInfo.setLoginStatus(aAnsCheckLoginStatus.loginStatus);
                loginInfo.loginType = aAnsCheckLoginStatus.loginTypeRecommendedByServer;
				loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsCheckLoginStatus.memberData);
				loginInfo.lastLoginIDPUserID = aAnsCheckLoginStatus.lastLoggedInIDPUserID;
                loginInfo.defaultNickname = aAnsCheckLoginStatus.memberData.oAuthUserNickName;
				if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
				}
			}
			aResponse.setResultCode(aAnsCheckLoginStatus.header.status);
			aResponse.setResultString(aAnsCheckLoginStatus.returnMessage);
			aResponse.setResultData(isLoggedIn());

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			aResponse = getErrorMessage(e);
		}
		return aResponse;
	}

	/**
	 * Same exchange as checkLoginStatus, but it also sends BI data, the "client" endpoint and the
	 * member number. loginInfo.loginMemberInfo must be set before the call; if it is null, reading
	 * memberNo throws and the caller gets the getErrorMessage response. No result data is set.
	 */
	@Override
	public HandleResponse updateLoginStatus(Map<String, String> idpDataMap) {
		Log.i(TAG, "updateLoginStatus: " + idpDataMap);
		HandleResponse aResponse;
		try {
			aResponse = new HandleResponse();
			ReqUpdateLoginStatus aReq = new ReqUpdateLoginStatus();
			aReq.sessionAuthData = getSessionAuthData();
            aReq.extraDataInfo = profileBiData;
            aReq.endpoint = "client";
            if (idpDataMap != null) {
                aReq.extraData.putAll(idpDataMap);
            }

			HSPMashupService.makeHeader(aReq.header);
			setCommonData(aReq.commonData);
			// Set after setCommonData because it comes from the member record rather than from the
			// session fields that setCommonData copies.
			aReq.memberNo = loginInfo.loginMemberInfo.memberNo;
			byte[] aSendData = aReq.Save();
			byte[] aReceiveData = HSPMashupService.requestSync(aSendData);

			AnsUpdateLoginStatus aAnsUpdateLoginStatus = new AnsUpdateLoginStatus();
			aAnsUpdateLoginStatus.Load(aReceiveData, 0);
			if (aAnsUpdateLoginStatus.header.status == 0 ||
                aAnsUpdateLoginStatus.header.status == -2130702317) {
				loginInfo.setLoginStatus(aAnsUpdateLoginStatus.loginStatus);
                loginInfo.loginType = aAnsUpdateLoginStatus.loginTypeRecommendedByServer;
				loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsUpdateLoginStatus.memberData);
				loginInfo.lastLoginIDPUserID = aAnsUpdateLoginStatus.lastLoggedInIDPUserID;
                loginInfo.defaultNickname = aAnsUpdateLoginStatus.memberData.oAuthUserNickName;
				if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
				}
			}
			aResponse.setResultCode(aAnsUpdateLoginStatus.header.status);
			aResponse.setResultString(aAnsUpdateLoginStatus.returnMessage);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			aResponse = getErrorMessage(e);
		}
		return aResponse;
	}

	/**
	 * Logs in by device identity alone. On success the login is device login with type 1, member
	 * and encryption data are stored, and the stored auto-login ticket is cleared, so a later
	 * idpAutoLogin has nothing to reuse from an earlier IDP login.
	 */
	@Override
	public HandleResponse deviceLogin() {
		Log.i(TAG, "deviceLogin()");
		HandleResponse aResponse;
		try {
			aResponse = new HandleResponse();

			ReqDeviceLogin aReq = new ReqDeviceLogin();
            aReq.biData = silosBiData;
            aReq.extraDataInfo = profileBiData;
            aReq.endpoint = "client";
			HSPMashupService.makeHeader(aReq.header);
			setCommonData(aReq.commonData);

			byte[] aSendData = aReq.Save();
			byte[] aReceiveData = HSPMashupService.requestSync(aSendData);

			AnsDeviceLogin aAnsDeviceLogin = new AnsDeviceLogin();
			aAnsDeviceLogin.Load(aReceiveData, 0);
			if (aAnsDeviceLogin.header.status == 0) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsDeviceLogin.memberData);
                loginInfo.setLoginEncryptData(aAnsDeviceLogin.encryptData);
                loginInfo.loginStatus = LogInStatus.Status_DeviceLogIn.ordinal();
                loginInfo.loginType = 1;
                loginInfo.extraData = aAnsDeviceLogin.extra;

                AuthDataManager.clearLoginAuthData();

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE)
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
			} else if (aAnsDeviceLogin.header.status == -2130706321 ||
                    aAnsDeviceLogin.header.status == 1310831) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsDeviceLogin.memberData);
            }
			aResponse.setResultCode(aAnsDeviceLogin.header.status);
			aResponse.setResultString(aAnsDeviceLogin.returnMessage);
			aResponse.setResultData(aAnsDeviceLogin.memberData.memberNo);

            DeviceInfoUtil.loadMacAddressFromDevice(mContext);

		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			aResponse = getErrorMessage(e);
		}
		return aResponse;
	}

	/**
	 * Guest login: same flow as deviceLogin, but it also sends a stored guest UUID when one exists
	 * and saves the reply's extra data through GuestLoginDataManager. It does not touch the
	 * auto-login ticket.
	 */
	@Override
	public HandleResponse guestLogin() {
		Log.i(TAG, "guestLogin()");
		HandleResponse aResponse;
		try {
			aResponse = new HandleResponse();

			ReqGuestLogin aReq = new ReqGuestLogin();
            aReq.biData = silosBiData;
            aReq.extraDataInfo = profileBiData;
            aReq.endpoint = "client";
			HSPMashupService.makeHeader(aReq.header);
			setCommonData(aReq.commonData);

            //check GuestUUID
            if (GuestLoginDataManager.hasGuestLoginUUID()) {
                // The stored value is parsed as JSON; a string that does not parse, or one with no
                // GUEST_UUID key, makes JSONObject throw, so the request is never sent and the
                // caller gets the getErrorMessage response.
                String aGuestUUID = GuestLoginDataManager.loadGuestLoginUUID();
                JSONObject json = new JSONObject(aGuestUUID);
                Object uuid = json.get("GUEST_UUID");
                aReq.extraData.put("GUEST_UUID", uuid);
            }

			byte[] aSendData = aReq.Save();
			byte[] aReceiveData = HSPMashupService.requestSync(aSendData);

			AnsGuestLogin aAnsGuestLogin = new AnsGuestLogin();
			aAnsGuestLogin.Load(aReceiveData, 0);
			if (aAnsGuestLogin.header.status == 0) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsGuestLogin.memberData);
                loginInfo.setLoginEncryptData(aAnsGuestLogin.encryptData);
                loginInfo.loginStatus = LogInStatus.Status_DeviceLogIn.ordinal();
                loginInfo.loginType = 1;
                loginInfo.extraData = aAnsGuestLogin.extra;

                // GuestLoginDataManager keeps the reply's extra string; its stored value is what
                // the has/load guest checks at the start of guestLogin read.
                GuestLoginDataManager.saveLoginAuthData(aAnsGuestLogin.extra);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE)
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
			} else if (aAnsGuestLogin.header.status == -2130706321 ||
                    aAnsGuestLogin.header.status == 1310831) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsGuestLogin.memberData);
            }
			aResponse.setResultCode(aAnsGuestLogin.header.status);
			aResponse.setResultString(aAnsGuestLogin.returnMessage);
			aResponse.setResultData(aAnsGuestLogin.memberData.memberNo);

            DeviceInfoUtil.loadMacAddressFromDevice(mContext);

		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			aResponse = getErrorMessage(e);
		}
		return aResponse;

	}

	/**
	 * oAuthData is read in the log line before the try block, so a null oAuthData throws to the
	 * caller instead of becoming an error response. On success the login becomes IDP login with
	 * type 3, and the next auto-login ticket from the reply is saved for idpAutoLogin.
	 */
	@Override
	public HandleResponse loginByOAuth(String oAuthProvider, OAuthData oAuthData, Map<String, String> idpDataMap) {
		Log.i(TAG, "loginByOAuth: " + idpDataMap);
        Log.i(TAG, "oAuthData channel id: " + oAuthData.extra);

		HandleResponse aResponse;
		try {
			aResponse = new HandleResponse();
			ReqLoginByOAuth aReq = new ReqLoginByOAuth();
			aReq.oAuthProvider = oAuthProvider;
			aReq.oAuthData = oAuthData.getLoginReqOAuthData();
            aReq.biData = silosBiData;
            aReq.extraDataInfo = profileBiData;
            aReq.endpoint = "client";
            if (idpDataMap != null) {
                aReq.extraData.putAll(idpDataMap);
            }

			HSPMashupService.makeHeader(aReq.header);
			setCommonData(aReq.commonData);

			byte[] aSendData = aReq.Save();
			byte[] aReceiveData = HSPMashupService.requestSync(aSendData);

			AnsLoginByOAuth aAnsLoginByOAuth = new AnsLoginByOAuth();
			aAnsLoginByOAuth.Load(aReceiveData, 0);
			if (aAnsLoginByOAuth.header.status == 0) {
				loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsLoginByOAuth.memberData);
				loginInfo.setLoginEncryptData(aAnsLoginByOAuth.encryptData);
				loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
				loginInfo.loginType = 3;
				loginInfo.lastLoginIDPUserID = aAnsLoginByOAuth.memberData.oAuthUserID;
				loginInfo.extraData = aAnsLoginByOAuth.extra;
                AuthDataManager.saveLoginAuthData(aAnsLoginByOAuth.nextAutoLoginTicketID, aAnsLoginByOAuth.nextAutoLoginTicket);
				if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE)
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
			}
			else if (aAnsLoginByOAuth.header.status == -2130706321 || 
					aAnsLoginByOAuth.header.status == 1310831) {
				loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsLoginByOAuth.memberData);
			}
			

			aResponse.setResultCode(aAnsLoginByOAuth.header.status);
			aResponse.setResultString(aAnsLoginByOAuth.returnMessage);
			aResponse.setResultData(aAnsLoginByOAuth.memberData.memberNo);

            DeviceInfoUtil.loadMacAddressFromDevice(mContext);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			aResponse = getErrorMessage(e);
		}
		return aResponse;
	}

	@Override
	public HandleResponse mappingDeviceToIdp(String oAuthProvider, OAuthData oAuthData) {
		return null;
	}

	/**
	 * Links an IDP account to the current member. Unlike the login calls it sends no extraDataInfo
	 * or endpoint and does not call setLoginEncryptData, so the encryption data from the earlier
	 * login stays in loginInfo. On success it saves a new auto-login ticket.
	 */
	@Override
	public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData) {
		Log.i(TAG, "mapByOAuth()");
		HandleResponse aResponse;
		try {
			aResponse = new HandleResponse();
			ReqMappingByOAuth aReq = new ReqMappingByOAuth();
			aReq.oAuthProvider = oAuthProvider;
			aReq.oAuthData = oAuthData.getLoginReqOAuthData();
            aReq.biData = silosBiData;

			HSPMashupService.makeHeader(aReq.header);
			setCommonData(aReq.commonData);

			byte[] aSendData = aReq.Save();
			byte[] aReceiveData = HSPMashupService.requestSync(aSendData);

			AnsMappingByOAuth aAnsMappingByOAuth = new AnsMappingByOAuth();
			aAnsMappingByOAuth.Load(aReceiveData, 0);
			if (aAnsMappingByOAuth.header.status == 0) {
				loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
				loginInfo.loginType = 3;
				loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsMappingByOAuth.memberData);
				loginInfo.lastLoginIDPUserID = aAnsMappingByOAuth.memberData.oAuthUserID;
				loginInfo.extraData = aAnsMappingByOAuth.extra;
                AuthDataManager.saveLoginAuthData(aAnsMappingByOAuth.nextAutoLoginTicketID, aAnsMappingByOAuth.nextAutoLoginTicket);
				if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
				}
			}
			
			aResponse.setResultCode(aAnsMappingByOAuth.header.status);
			aResponse.setResultString(aAnsMappingByOAuth.returnMessage);
			aResponse.setResultData(aAnsMappingByOAuth.memberData.memberNo);

            DeviceInfoUtil.loadMacAddressFromDevice(mContext);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			aResponse = getErrorMessage(e);
		}
		return aResponse;
	}

	/**
	 * Imports by IDP credentials. Success stores IDP login state and new encryption data but
	 * clears the stored auto-login ticket, unlike loginByOAuth, which saves one.
	 */
	@Override
	public HandleResponse importByOAuth(String oAuthProvider, OAuthData oAuthData) {
		Log.i(TAG, "importByOAuth()");
		HandleResponse aResponse;
		try {
			aResponse = new HandleResponse();

			ReqImportByOAuth aReq = new ReqImportByOAuth();
            aReq.biData = silosBiData;
            aReq.extraDataInfo = profileBiData;
            aReq.endpoint = "client";
			aReq.oAuthProvider = oAuthProvider;
			aReq.oAuthData = oAuthData.getLoginReqOAuthData();

			HSPMashupService.makeHeader(aReq.header);
			setCommonData(aReq.commonData);

			byte[] aSendData = aReq.Save();
			byte[] aReceiveData = HSPMashupService.requestSync(aSendData);

			AnsImportByOAuth aAnsImportByOAuth = new AnsImportByOAuth();
			aAnsImportByOAuth.Load(aReceiveData, 0);
			if (aAnsImportByOAuth.header.status == 0) {
				loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
				loginInfo.loginType = 3;
				loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsImportByOAuth.memberData);
				loginInfo.setLoginEncryptData(aAnsImportByOAuth.encryptData);
				loginInfo.extraData = aAnsImportByOAuth.extra;

                AuthDataManager.clearLoginAuthData();

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
				}
			} else if (aAnsImportByOAuth.header.status == -2130706321 ||
                    aAnsImportByOAuth.header.status == 1310831) {
                loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsImportByOAuth.memberData);
            }
			aResponse.setResultCode(aAnsImportByOAuth.header.status);
			aResponse.setResultString(aAnsImportByOAuth.returnMessage);
			aResponse.setResultData(aAnsImportByOAuth.memberData.memberNo);

            DeviceInfoUtil.loadMacAddressFromDevice(mContext);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			aResponse = getErrorMessage(e);
		}
		return aResponse;
	}

	/**
	 * Exports by IDP credentials. Status 0 refreshes only member and extra data and keeps login
	 * status and type. Status 1 resets loginInfo to not-logged-in with type 0 and clears the
	 * stored ticket. Exceptions here are logged at debug level before being converted.
	 */
	@Override
	public HandleResponse exportByOAuth(String oAuthProvider, OAuthData oAuthData) {
		Log.i(TAG, "exportByOAuth()");
		HandleResponse aResponse;
		try {
			aResponse = new HandleResponse();
			ReqExportByOAuth aReq = new ReqExportByOAuth();
			aReq.oAuthProvider = oAuthProvider;
			aReq.oAuthData = oAuthData.getLoginReqOAuthData();

			HSPMashupService.makeHeader(aReq.header);
			setCommonData(aReq.commonData);

			byte[] aSendData = aReq.Save();
			byte[] aReceiveData = HSPMashupService.requestSync(aSendData);

			AnsExportByOAuth aAnsExportByOAuth = new AnsExportByOAuth();
			aAnsExportByOAuth.Load(aReceiveData, 0);
			if (aAnsExportByOAuth.header.status == 0) {
            	loginInfo.loginMemberInfo = LoginMemberInfo.createLoginMemberInfo(aAnsExportByOAuth.memberData);
            	loginInfo.extraData = aAnsExportByOAuth.extra;
				if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
				}
            } else if (aAnsExportByOAuth.header.status == 1) {
                loginInfo.loginMemberInfo = null;
                loginInfo.defaultNickname =  null;
                loginInfo.loginStatus = LogInStatus.Status_NotLogIn.ordinal();
                loginInfo.loginType = 0;
                AuthDataManager.clearLoginAuthData();
            }
			aResponse.setResultCode(aAnsExportByOAuth.header.status);
			aResponse.setResultString(aAnsExportByOAuth.returnMessage);

            DeviceInfoUtil.loadMacAddressFromDevice(mContext);

		} catch (Exception e) {
			Log.d(TAG, e.getLocalizedMessage(), e);
			aResponse = getErrorMessage(e);
		}
		return aResponse;
	}

	/**
	 * On success the member is dropped, the default nickname comes from the reply, the state
	 * becomes not-logged-in with type 0 and the ticket is cleared. HSPInternalState is not changed
	 * here.
	 */
	@Override
	public HandleResponse logout() {
		Log.i(TAG, "logout()");
		HandleResponse aResponse;
		try {
			aResponse = new HandleResponse();
			
			ReqLogout aReq = new ReqLogout();
			HSPMashupService.makeHeader(aReq.header);
			setCommonData(aReq.commonData);
			
			byte[] aSendData = aReq.Save();
			byte[] aReceiveData = HSPMashupService.requestSync(aSendData);
			
			AnsLogout aAnsLogout = new AnsLogout();
			aAnsLogout.Load(aReceiveData, 0);
			if (aAnsLogout.header.status == 0) {
            	loginInfo.loginMemberInfo = null;
            	loginInfo.defaultNickname =  aAnsLogout.defaultNickname;
            	loginInfo.loginStatus = LogInStatus.Status_NotLogIn.ordinal();
            	loginInfo.loginType = 0;

            	AuthDataManager.clearLoginAuthData();
			}
			
			aResponse.setResultCode(aAnsLogout.header.status);
			aResponse.setResultString(aAnsLogout.returnMessage);
			
		} catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
			aResponse = getErrorMessage(e);
		}
		return aResponse;
	}

	/**
	 * Same reset as logout, except the default nickname becomes null rather than coming from the
	 * reply.
	 */
	@Override
	public HandleResponse withdrawAccount() {
		Log.i(TAG, "withdrawAccount()");
		HandleResponse aResponse;
		try {
			aResponse = new HandleResponse();
			
			ReqWithdrawAccount aReq = new ReqWithdrawAccount();
			HSPMashupService.makeHeader(aReq.header);
			
			setCommonData(aReq.commonData);
			byte[] aSendData = aReq.Save();
			byte[] aReceiveData = HSPMashupService.requestSync(aSendData);
			
			AnsWithdrawAccount aAnsWithdrawAccount = new AnsWithdrawAccount();
			aAnsWithdrawAccount.Load(aReceiveData, 0);
			if (aAnsWithdrawAccount.header.status == 0) {
            	loginInfo.loginMemberInfo = null;
            	loginInfo.defaultNickname =  null;
            	loginInfo.loginStatus = LogInStatus.Status_NotLogIn.ordinal();
            	loginInfo.loginType = 0;

            	AuthDataManager.clearLoginAuthData();
			}
			
			aResponse.setResultCode(aAnsWithdrawAccount.header.status);
			aResponse.setResultString(aAnsWithdrawAccount.returnMessage);
			
		} catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
			aResponse = getErrorMessage(e);
		}
		return aResponse;
	}

	/**
	 * Like withdrawAccount, but the login status becomes Status_Reset instead of not-logged-in.
	 */
	@Override
	public HandleResponse resetDevice() {
		Log.i(TAG, "resetDevice()");
		HandleResponse aResponse;
		try {
			aResponse = new HandleResponse();
			
			ReqResetDevice aReq = new ReqResetDevice();
			HSPMashupService.makeHeader(aReq.header);
			setCommonData(aReq.commonData);
			
			byte[] aSendData = aReq.Save();
			byte[] aReceiveData = HSPMashupService.requestSync(aSendData);
			
			AnsResetDevice aAnsResetDevice = new AnsResetDevice();
			aAnsResetDevice.Load(aReceiveData, 0);
			if (aAnsResetDevice.header.status == 0) {
            	loginInfo.loginMemberInfo = null;
            	loginInfo.defaultNickname =  null;
            	loginInfo.loginStatus = LogInStatus.Status_Reset.ordinal();
            	loginInfo.loginType = 0;

            	AuthDataManager.clearLoginAuthData();
			}
			
			aResponse.setResultCode(aAnsResetDevice.header.status);
			aResponse.setResultString(aAnsResetDevice.returnMessage);
			
		} catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
			aResponse = getErrorMessage(e);
		}
		return aResponse;
	}

	@Override
	public DefaultMemberResult getDefaultMemberResult(boolean upperCase) {
		return null;
	}

	@Override
	public HandleResponse releaseDevice() {
		return null;
	}
	
	/**
	 * Builds the session ticket. It returns "" when not logged in, when the session key or IV is
	 * missing, or when any step throws. Otherwise it serializes the copy-prevention tag, session
	 * id, next sequence number and current time in milliseconds, AES-encrypts them with the
	 * session key and IV, wraps the result in an encrypted message of type 2 and hex-encodes it
	 * after a fixed-width prefix.
	 */
	@Override
	public String getSessionAuthData() {
		Log.i(TAG, "getSessionAuthData()");
		String result = null;
		try {
			if (isLoggedIn()) {
				XDRProtocol.HSPLSXDRSessionAuthData_v1_003 aSessionAuthData = new XDRProtocol.HSPLSXDRSessionAuthData_v1_003();
                if (loginInfo.sessionKey == null || loginInfo.sessionIv == null) {
                    return "";
                }
				// SessionAuthData to Encrypted byte[]
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
	            // loginInfo.loginEncryptData must be set whenever the session key and IV are; if
	            // it is null this throws and the catch returns "".
	            aSessionAuthData.copyPreventionTag_ = loginInfo.loginEncryptData.copyPreventionTag;
	            aSessionAuthData.sessionId_ = loginInfo.sessionId;
	            // The counter is pre-incremented on every call, so each ticket carries a new
	            // sequence value, and the counter still advances if encryption fails later.
	            aSessionAuthData.sequence_ = ++loginInfo.sequence;
	            aSessionAuthData.timestamp_ = new Date().getTime();
	            aSessionAuthData.Save(baos);
	            XDRProtocol.HSPLSXDREncryptedMessage_v1_003 aEncryptedMessage = new XDRProtocol.HSPLSXDREncryptedMessage_v1_003();
	            aEncryptedMessage.type_ = 2;
	            byte[] encData = AESCrypto.encrypt(loginInfo.sessionKey, loginInfo.sessionIv, baos.toByteArray());
	            aEncryptedMessage.value_ = ByteUtil.toVector(encData);
	            aEncryptedMessage.Save(baos2);

	            // Hex encoding doubles the length: an n-byte serialized message becomes 2n
	            // characters.
	            String encryptServerAuth = ByteUtil.toHexString(baos2.toByteArray());
	            // The session id is zero-padded to 24 digits; for example 12345 becomes nineteen
	            // zeros followed by 12345, 24 characters in all, placed before the hex body.
	            String ticketPrefix = String.format("%024d", loginInfo.sessionId);
	            result = ticketPrefix + encryptServerAuth;
	            Log.i(TAG, "HSP Ticket created");
			}
			// result is still null here only when isLoggedIn() was false, so callers always get a
			// non-null string.
			if (result == null) {
				result = "";
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			result = "";
		}
		return result;
	}
	
	// AutoLogin Data 존재 유무 
	@Override
	public boolean hasLoginAuthData() {
		// True means idpAutoLogin will find a stored ticket pair to send.
		return AuthDataManager.hasLoginAuthData();

	}
	
	// Guest Login Data 존재 유무 
	@Override
	public boolean hasGuestLoginAuthData() {
	    // Reports whether a guest UUID is stored, which decides whether guestLogin adds GUEST_UUID
	    // to its request.
	    return GuestLoginDataManager.hasGuestLoginUUID();
	}

    @Override
    public void deleteGuestLoginAuthData() {
	    // After this, guestLogin sends no GUEST_UUID until a successful guest login saves new
	    // data.
	    GuestLoginDataManager.deleteGuestLoginUUID();
    }

	/**************************************
	 * 	인증 Common Data 설정
	 **************************************/
	private void setCommonData(LoginReqCommonData commonData) {
		// Every request's common block is filled from the current loginInfo.sessionId and the
		// inherited device fields, so changes to them, for example from getRecommendLoginType or
		// after the MAC reload, take effect on the next request built.
		commonData.sessionID = loginInfo.sessionId;
		commonData.serviceDomain = mServiceDomain;
		commonData.machineID = mMachineID;
		commonData.mac = mMacAddress;
		commonData.udid = mDeviceId;
		commonData.gameNo = mGameNo;
		commonData.osNo = 2; /* 2: android os*/
	}

    /**
     * Online 상태 요청(SetOnline4)을 서버에 보내는 메소드입니다.
     *
     * @return HSPResult
     */
    @Override
    public HSPResult setOnline() {
        // Unlike the login calls, it takes the ticket, member number and game number from HSPCore
        // rather than from loginInfo, sends through syncCall, and returns an HSPResult in the
        // "MASHUP" domain instead of a HandleResponse.
        Log.d(TAG, "requestOnline4");

        AnsSetOnline4 ansOnline = new AnsSetOnline4();
        HSPResult hspResult = null;

        ReqSetOnline4 reqOnline = new ReqSetOnline4();
        HSPMashupService.makeHeader(reqOnline.header);
        reqOnline.header.authTicket = HSPCore.getInstance().getTicket(); // auth ticket
		// BI data is fetched again on each call rather than using the profileBiData captured at
		// construction.
		reqOnline.extraDataInfo = HSPMashupService.getBiData();
		reqOnline.endpoint = "client";
        reqOnline.memberNo = HSPCore.getInstance().getMemberNo(); // member no
        reqOnline.osNo = 2; // 2: android os
        reqOnline.gameNo = HSPCore.getInstance().getGameNo();

        try {
            byte[] sendData = reqOnline.Save();
            byte[] receiveData = HSPMashupService.syncCall(sendData);

            // A null reply gives result 4098, while a failure to serialize, send or parse gives
            // 4097 below; neither changes loginInfo or HSPInternalState.
            if (receiveData == null) {
                Log.e(TAG, "HSP Server timeout login failed");
                hspResult = HSPResult.getResult("MASHUP", 4098);
                return hspResult;
            }

            ansOnline.Load(receiveData, 0);

            // The status is logged in hex; the same int is passed unchanged to HSPResult.getResult
            // below.
            Log.d(TAG, "ansOnline.header.status : " + Integer.toHexString(ansOnline.header.status));

        } catch (Exception e) {
            Log.e(TAG, "login failed", e);
            hspResult = HSPResult.getResult("MASHUP", 4097);
            return hspResult;
        }
        hspResult = HSPResult.getResult("MASHUP", ansOnline.header.status);
        return hspResult;
    }
}
