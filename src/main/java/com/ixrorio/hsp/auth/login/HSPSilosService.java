/*
 * Routes login, mapping, logout and account calls to one shared SilosConnectorApi, which
 * initialize picks from the service domain, the locale and the last OAuth provider, and turns each
 * HandleResponse into an HSPResult through getHSPResult. The automatic flows (silosLogin and its
 * per-domain variants) try a guest login first, then an IDP auto login, and fall back to a web
 * login or welcome view. Most views are launched through HSPUiLauncher while the calling thread
 * waits. initLoginResult makes a fresh lock and an empty result slot. setLoginResult fills the
 * slot once and releases the lock from a UI callback or close listener. getLoginResult then reads
 * and clears both. initialize must run before any connector call.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.AuthPageUrlUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.OAuthInfo;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.HandleResponse;
import com.ixrorio.hspls.api.IxrorioKRSilosConnectorApi;
import com.ixrorio.hspls.api.NeoSilosConnectorApi;
import com.ixrorio.hspls.api.SilosConnectorApi;
import com.ixrorio.hspls.api.ToastSilosConnectorApi;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONValue;

/**
 * HSP Silos Serivce Module
 */
public final class HSPSilosService {
	private static final String TAG = "HSPSilosService";
	
	/**
	 * SilosConnectorApi
	 */
	private static SilosConnectorApi mSilosConnectorApi;
	/**
	 * Result slot handed from UI callbacks to the thread blocked in a launch method; null means no
	 * result yet, and getLoginResult resets it to null after each read.
	 */
	private static HSPResult mManualLoginResult;
	/**
	 * Created fresh by initLoginResult before each blocking view, released by setLoginResult and
	 * dropped by getLoginResult; while null, setLoginResult only stores the result and releases
	 * nothing.
	 */
	private static MutexLock mManualLoginlock;
	
	/**
	 * All members are static, so the class is never instantiated.
	 */
	private HSPSilosService() {}

	/**
	 * authentication view type
	 */
	private static enum AuthViewType {
		/**
		 * Welcome Login View
		 */
		WELCOME,

		/**
		 * Login View
		 */
		LOGIN,

		/**
		 * Mapping View
		 */
		MAPPING,

		/**
		 * Mapping EMail View
		 */
		MAPPING_EMAIL,

		/**
		 * Mapping Facebook View
		 */
		MAPPING_FACEBOOK
	}
	
	/**
	 * hidden service initialize
	 */
	static void initialize() {
		// Only one connector is kept for the whole process; calling initialize again replaces it,
		// and every later call uses the new one.
		Log.d(TAG, "initialize");

		// The provider saved by the last login takes part in choosing the connector, so the choice
		// can change between launches on the same domain.
		String lastoauthprovider = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);
		
		// The branches are tested in order and the first match wins. For example, the Ixrorio
		// domain in Japan with a saved provider other than "naver" and no toast game skips the
		// first two branches and gets a NeoSilosConnectorApi from the third.
		if(HSPServiceDomain.isIxrorio() && "naver".equals(lastoauthprovider)){
			mSilosConnectorApi = new NeoSilosConnectorApi();
		}else if (HSPServiceDomain.isIxrorio() && LncInfoManager.isToastGame()) {
			mSilosConnectorApi = new IxrorioKRSilosConnectorApi();

		} else if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
			mSilosConnectorApi = new NeoSilosConnectorApi();

		} else if (HSPServiceDomain.isToastGame()) {
			mSilosConnectorApi = new ToastSilosConnectorApi();

		} else if (HSPServiceDomain.isIxrorio()) {
			mSilosConnectorApi = new IxrorioKRSilosConnectorApi();
		} else if (HSPServiceDomain.isNeGame()) {
			mSilosConnectorApi = new ToastSilosConnectorApi();
		} else {
			mSilosConnectorApi = new NeoSilosConnectorApi();
		} 
	}

	/**
	 * Service Domain Interface
	 */
	public static HSPResult setOnline() {
		// The connector is used directly without checkSilosConnector, so calling this before
		// initialize throws a NullPointerException.
		return mSilosConnectorApi.setOnline();
	}

	/**
	 * Get Silos Connector availability
	 */
	private static boolean checkSilosConnector() {
		// Guard used by nearly every method below: when it returns false the caller falls back to
		// getNotInitializedResult or a null or default value instead of touching the connector.
		boolean res = false;
		if (mSilosConnectorApi != null) {
			res = true;
		} else {
			Log.w(TAG, "Silos Connector is not initialized");
		}
		return res;
	}

	/**
	 * Get MemberInfo
	 */
	private static LoginMemberInfo getMemberInfo() {
		// Returns null both when the connector is missing and when the connector has no member;
		// the getters below map either case to their own default.
		LoginMemberInfo res = null;
		if (checkSilosConnector() == true) {
			res = mSilosConnectorApi.getLoginMemberInfo();
		}
		return res;
	}

	/**
	 * Get MemberID Type
	 */
	public static String getMemberIDType() {
		String res = null;
		LoginMemberInfo memberInfo = getMemberInfo();
		if (memberInfo != null) {
			res = memberInfo.idType;
		}
		return res;
	}

	/**
	 * Get MemberDisplayName
	 */
	public static String getMemberDisplayName() {
		String res = null;
		LoginMemberInfo memberInfo = getMemberInfo();
		if (memberInfo != null) {
			res = memberInfo.displayName;
		}
		return res;
	}

	/**
	 * Get Member No
	 */
	public static long getMemberNo() {
		// -1 is the "unknown member" sentinel, used when there is no connector or no member info.
		long res = -1L;
		LoginMemberInfo memberInfo = getMemberInfo();
		if (memberInfo != null) {
			res = memberInfo.memberNo;
		}
		return res;
	}

	/**
	 * Get Member Age (always -1)
	 */
	public static int getMemberAge() {
		// The member info is fetched only for its warning log when uninitialized; its value is
		// discarded, and the age is always -1.
		int res = -1;
		getMemberInfo();
		return res;
	}

	/**
	 * Get MemberIDP User ID
	 */
	public static String getMemberIDPUserID() {
		String res = null;
		LoginMemberInfo memberInfo = getMemberInfo();
		if (memberInfo != null) {
			res = memberInfo.oAuthUserID;
		}
		return res;
	}

	/**
	 * Get MemberIDP NickName
	 */
	public static String getMemberNickname() {
		String res = null;
		LoginMemberInfo memberInfo = getMemberInfo();
		if (memberInfo != null) {
			res = memberInfo.oAuthUserNickName;
		}
		return res;
	}

	/**
	 * Get OAuth Info
	 * 
	 * @return OAuthInfo instance
	 */
	public static OAuthInfo getOAuthInfo() {
		LoginMemberInfo memberInfo = getMemberInfo();
		if (memberInfo != null) {
			// Pairs the IDP user id with its provider name; null when no member info is available.
			return new OAuthInfo(memberInfo.oAuthUserID, memberInfo.oAuthProvider);
		} else {
			return null;
		}
	}

	/**
	 * Get LastLoginId
	 */
	public static String getLastLoginId() {
		String res = null;
		if (checkSilosConnector() == true) {
			res = mSilosConnectorApi.getLastLoginId();
		}
		return res;
	}

	/**
	 * Get SessionAuth Data
	 */
	public static String getSessionAuthData() {
		// Unlike the other getters, this one defaults to an empty string rather than null when the
		// connector is missing.
		String res = "";
		if (checkSilosConnector() == true) {
			res = mSilosConnectorApi.getSessionAuthData();
		}
		return res;
	}

	/**
	 * Get DefaultNickname
	 */
	public static String getDefaultNickname() {
		String res = null;
		if (checkSilosConnector() == true) {
			res = mSilosConnectorApi.getDefaultNickname();
		}
		return res;
	}

	/**
	 * Get ExtraData
	 */
	public static String getExtraData() {
		String res = null;
		if (checkSilosConnector() == true) {
			res = mSilosConnectorApi.getExtraData();
		}
		return res;
	}
	
	/**
	 * Get OAuth access token
	 */
	public static String getOAuthAccessToken() {
		// The token source depends on the domain and the member's id type; getMemberIDType is
		// evaluated again in each condition until one matches.
		String accessToken = null;
		
		// Toast domain tokens for "facebook" and "google" are read from saved preferences, not
		// from the connector.
		if (HSPServiceDomain.isToastGame() && "facebook".equals(getMemberIDType())) {
			accessToken = PreferenceUtil.getPreferences().getString("silos.login.facebook.accesstoken", null);
		} else if (HSPServiceDomain.isToastGame() && "google".equals(getMemberIDType())) {
			accessToken = PreferenceUtil.getPreferences().getString("silos.login.google.accesstoken", null);		
		} else if (HSPServiceDomain.isGlobalGameSG() && "facebook".equals(getMemberIDType())) {
			// For the SG global domain the connector returns JSON, and the token is the
			// "facebook_access_token" field; for example, a string holding that field set to "abc"
			// yields "abc".
			String jsonToken = mSilosConnectorApi.getOAuthAccessToken();
			
			if(!StringUtil.isEmpty(jsonToken)) {
				try {
					JSONObject jsonStr = new JSONObject(jsonToken);
					accessToken = jsonStr.getString("facebook_access_token");
				} catch (JSONException jsonEx) {
					// A malformed payload or a missing field lands here and leaves the token null.
					Log.e(TAG, "json error", jsonEx);
				}
			}
		} else {
			if (checkSilosConnector() == true) {
				accessToken = mSilosConnectorApi.getOAuthAccessToken();
			}
		}

		return accessToken;
	}
	
	/**
	 * Login Type In HSPLauncher
	 */
	public static HSPCore.HSPLoginType getLoginType() {
		// As with setOnline, this needs initialize to have run first.
		return mSilosConnectorApi.getLoginType();
	}

	/**
	 * Device Login 
	 */
	static HSPResult deviceLogin() {
		Log.d(TAG, "deviceLogin");
		HSPResult result;
		// Every outcome, including the uninitialized one, goes through setLoginResult so that a
		// thread blocked in a launch method wakes with this result.
		if (checkSilosConnector()) {
			HandleResponse ret = mSilosConnectorApi.deviceLogin();
			result = getHSPResult(ret);
		} else {
			result = getNotInitializedResult();
		}
		setLoginResult(result);
		return result;
	}

	/**
	 * Guest Login
	 */
	static HSPResult guestLogin() {
		Log.d(TAG, "guestLogin");
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse ret = mSilosConnectorApi.guestLogin();
			result = getHSPResult(ret);
		} else {
			result = getNotInitializedResult();
		}
		setLoginResult(result);
		return result;
	}

	/**
	 * Device Reset
	 */
	static HSPResult releaseDevice() {
		Log.d(TAG, "releaseDevice");
		HSPResult result;
		if (checkSilosConnector()) {
			// On success the welcome view is launched without waiting; launchAuthView2 returns
			// null for WELCOME, so the result is not set here in that case.
			HandleResponse ret = mSilosConnectorApi.releaseDevice();
			result = getHSPResult(ret);
			if(result.isSuccess()) {
				HSPResult result1 = launchAuthView2(AuthViewType.WELCOME);
				if(result1 != null){
					setLoginResult(result);
				}
			} else {
				// A failed release is published right away, since no view will be shown to report
				// it.
				setLoginResult(result);
			}
		} else {
			result = getNotInitializedResult();
			setLoginResult(result);
		}
		return result;
	}

	/**
	 * Login by OAuth (Utility)
	 */
	public static HSPResult loginByOAuth(String idp, OAuthData oAuthData) {
		Log.d(TAG, "loginByOAuth: " + idp);
		HSPResult result;
		
		if (checkSilosConnector()) { 

			// For these domain and IDP combinations, the IDP's own data from LoginService must
			// accompany the request as a map.
			if (HSPServiceDomain.isKakaoGame() || HSPServiceDomain.isGreeGame() ||
				(HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")) ||
				(HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) ||
				(HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91"))) {
				LoginService.IdpData idpData = LoginService.getLoginService().getIdpData();
				Log.d(TAG, "loginByOAuth resultCode: " + idpData.getResultCode());
				// A negative code from LoginService stops the login before any server call and is
				// reported as a LOGINSERVICE result with that same code.
				if (idpData.getResultCode() >= 0) {
					HandleResponse ret = mSilosConnectorApi.loginByOAuth(idp, oAuthData, idpData.getIdpDataMap());
					result = getHSPResult(ret);
				} else {
					result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
				}
			} else if ((HSPServiceDomain.isIxrorio() && "twitter".equals(idp)) ||
					   (HSPServiceDomain.isIxrorio() && "facebook".equals(idp)) ||
					   (HSPServiceDomain.isIxrorio() && "hangamejp".equals(idp)) ||
					   (HSPServiceDomain.isIxrorio() && "hangamejp_email".equals(idp))) {
				// These Ixrorio providers build their IDP data from the given provider and OAuth
				// data instead of the login service's stored state.
				LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(idp, oAuthData);
				if (idpData.getResultCode() >= 0) {
					HandleResponse ret = mSilosConnectorApi.loginByOAuth(idp, oAuthData,idpData.getIdpDataMap());
					result = getHSPResult(ret);
				} else {
					result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
				}
			} else if (HSPServiceDomain.isIxrorio() && "naver".equals(idp)) {
				// Replaces the shared connector, so this and every later connector call in the
				// process uses the Neo implementation.
				mSilosConnectorApi = new NeoSilosConnectorApi();
				HandleResponse ret = mSilosConnectorApi.loginByOAuth(idp, oAuthData, null);
				result = getHSPResult(ret);
			} else {
				HandleResponse ret = mSilosConnectorApi.loginByOAuth(idp, oAuthData, null);
				result = getHSPResult(ret);
			}
		} else {
			result = getNotInitializedResult();
		}
		// The result is always published so that a waiting login view can return it.
		setLoginResult(result);
		return result;
	}
	
	/**
	 * Mapping device to account (Utility)
	 */
	public static HSPResult mappingDeviceToIdp(String idp, OAuthData oAuthData) {
		Log.d(TAG, "mappingDeviceToIdp() : " + idp);
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse ret = mSilosConnectorApi.mappingDeviceToIdp(idp, oAuthData);
			result = getHSPResult(ret);
		} else {
			result = getNotInitializedResult();
		}
		setLoginResult(result);
		return result;
	}
	
	/**
	 * Mapping To Account (Utility) 
	 */
	public static HSPResult mapByOAuth(String idp, OAuthData oAuthData) {
		Log.d(TAG, "mapByOAuth() : " + idp);
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse ret = mSilosConnectorApi.mapByOAuth(idp, oAuthData);
			result = getHSPResult(ret);
		} else {
			result = getNotInitializedResult();
		}
		// Publishing depends on the domain: for SG or CN with "facebook" and the two listed codes
		// nothing is published; for non-Japan Ixrorio only success is published; everywhere else
		// the result is always published.
		if((HSPServiceDomain.isGlobalGameSG() || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook"))) && (result.getCode() == -2130706323 || result.getCode() == 1310829)) {
			Log.d(TAG, "setLoginResult is ignore");
		} else if (HSPServiceDomain.isIxrorio() && !HSPLocaleUtil.isJapan()) {
			if (result.isSuccess()) {
				setLoginResult(result);
			}
		} else {
			setLoginResult(result);
		}
		return result;
	}
	
	/**
	 * Mapping To Account (Utility)
	 * 
	 * @param overwriteYN Y[strong] N
	 */
	public static HSPResult mapByOAuth(String idp, OAuthData oAuthData, String overwriteYN) {
		Log.d(TAG, "mapByOAuth() : " + idp + " overwriteYN : " + overwriteYN);
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse ret = mSilosConnectorApi.mapByOAuth(idp, oAuthData, overwriteYN);
			result = getHSPResult(ret);
		} else {
			result = getNotInitializedResult();
		}
		// Same publishing rules as the two-argument mapByOAuth; overwriteYN only changes the
		// connector request.
		if((HSPServiceDomain.isGlobalGameSG() || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook"))) && (result.getCode() == -2130706323 || result.getCode() == 1310829)) {
			Log.d(TAG, "setLoginResult is ignore");
		} else if (HSPServiceDomain.isIxrorio() && !HSPLocaleUtil.isJapan()) {
			if (result.isSuccess()) {
				setLoginResult(result);
			}
		} else {
			setLoginResult(result);
		}
		return result;
	}

	/**
	 * Mapping To Import (Utility)
	 */
	static HSPResult importByOAuth(String idp, OAuthData oAuthData) {
		Log.d(TAG, "importByOAuth() : " + idp);
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse ret = mSilosConnectorApi.importByOAuth(idp, oAuthData);
			result = getHSPResult(ret);
		} else {
			result = getNotInitializedResult();
		}
		setLoginResult(result);
		return result;
	}

	/**
	 * Mapping To Export (Utility)
	 */
	static HSPResult exportByOAuth(String idp, OAuthData oAuthData) {
		Log.d(TAG, "exportByOAuth() : " + idp);
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse ret = mSilosConnectorApi.exportByOAuth(idp, oAuthData);
			result = getHSPResult(ret);
			// The internal state follows the connector's availability and ignores whether the
			// export itself succeeded.
			HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INITIALIZED);
		} else {
			result = getNotInitializedResult();
			HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INVALID);
		}
		// A result code of 1 also stops the mashup heartbeat task before the result is published.
		if (result.getCode() == 1) {
			HSPMashupService.stopHeartBeatTask();
		}
		setLoginResult(result);
		return result;
	}

	/**
	 * Logout (Utility)
	 */
	static HSPResult logout() {
		Log.d(TAG, "logout()");
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse ret = mSilosConnectorApi.logout();
			result = getHSPResult(ret);
			// The login service's logout runs only after the connector logout succeeded, and its
			// result replaces the connector's.
			if (result.isSuccess()) {
				result = LoginService.getLoginService().logout();

			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Reset Device (Utility)
	 */
	static HSPResult resetDevice() {
		Log.d(TAG, "resetDevice()");
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse ret = mSilosConnectorApi.resetDevice();
			result = getHSPResult(ret);
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Withdraw Account (Utility)
	 */
	static HSPResult withdrawAccount() {
		Log.d(TAG, "withdrawAccount()");
		HSPResult result;
		if (checkSilosConnector()) {
			HandleResponse ret = mSilosConnectorApi.withdrawAccount();
			result = getHSPResult(ret);
			// On the Kakao domain a successful withdrawal is followed by the login service's
			// account reset, whose result is returned.
			if(HSPServiceDomain.isKakaoGame() && result.isSuccess()) {
				result = LoginService.getLoginService().resetAccount();
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Login Status Check (Utility)
	 */
	static HandleResponse checkLoggedIn() {
		Log.d(TAG, "checkLoggedIn()");
		// Stays null when the connector is missing or the IDP data has a negative code, so callers
		// must handle a null response.
		HandleResponse ret = null;
		if (checkSilosConnector()) { 

			if (HSPServiceDomain.isKakaoGame() || HSPServiceDomain.isGreeGame() ||
				(HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")) ||
				(HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) ||
				(HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91"))) {
				LoginService.IdpData idpData = LoginService.getLoginService().getIdpData();
				if (idpData.getResultCode() >= 0) {
					ret = mSilosConnectorApi.checkLoginStatus(idpData.getIdpDataMap());
				}
			} else if (!LncInfoManager.isToastGame() && HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
				LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
				if (idpData.getResultCode() >= 0) {
					ret = mSilosConnectorApi.checkLoginStatus(idpData.getIdpDataMap());
				}
			} else {
				ret = mSilosConnectorApi.checkLoginStatus(null);
			}
		}
		return ret;
	}

	/**
     * Used internally to update changes in LoginStatus. 
     */
	public static HSPResult updateLoginStatus() {
		Log.d(TAG, "updateLoginStatus()");
		HSPResult result;
		if (checkSilosConnector()) {

			// Same branch selection as checkLoggedIn, but failures become HSPResult values instead
			// of a null response.
			if (HSPServiceDomain.isKakaoGame() || HSPServiceDomain.isGreeGame() ||
				(HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")) ||
				(HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) ||
				(HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91"))) {
				LoginService.IdpData idpData = LoginService.getLoginService().getIdpData();
				if (idpData.getResultCode() >= 0) {
					HandleResponse ret = mSilosConnectorApi.updateLoginStatus(idpData.getIdpDataMap());
					result = getHSPResult(ret);
				} else {
					result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
				}
			} else if (!LncInfoManager.isToastGame() && HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
				LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
				if (idpData.getResultCode() >= 0) {
					HandleResponse ret = mSilosConnectorApi.updateLoginStatus(idpData.getIdpDataMap());
					result = getHSPResult(ret);
				} else {
					result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
				}
			} else {
				HandleResponse ret = mSilosConnectorApi.updateLoginStatus(null);
				result = getHSPResult(ret);
			}
		}else{
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Login (UI) 
	 */
	static HSPResult login(Activity parentActivity, boolean setLoginResult) {
		Log.i(TAG, "login(manualLogin=" + setLoginResult + ")");
		HSPResult result;
		
		LoginService loginService = LoginService.getLoginService();
		// A missing login service yields code 4101, the same code getNotInitializedResult uses.
		if (loginService == null) {
			result = HSPResult.getResult("LOGINSERVICE", 4101);
		} else {
			result = LoginService.getLoginService().login(parentActivity, setLoginResult);
		}
		return result;
	}
	/**
	 * Login (UI) 
	 */
	public static HSPResult login(Activity parentActivity, String oAuthProvider, OAuthData mAuthData) {
		Log.i(TAG, "login(oAuthProvider= " + oAuthProvider + ", mAuthData=" + mAuthData + ")");
		
		HSPResult result;
		// For these providers the caller's OAuth data is rebuilt around the channel id from
		// LncInfoManager, so mAuthData must be non-null because its token fields are read.
		if("gsquare".equals(oAuthProvider)) {
			LncIdpInfo info = LncInfoManager.getIdpInfo(oAuthProvider);
			String channelId = info.getId();
			// The extra data is a one-key JSON object, such as {"CLIENT_ID":"abc"} for channel id
			// "abc"; it stays an empty string when the channel id is empty.
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			String extraData = "";	
			if (!TextUtils.isEmpty(channelId)) {
				requestParams.put("CLIENT_ID", channelId);
				extraData = JSONValue.toJSONString(requestParams);
			}
		
			mAuthData = OAuthData.createGlobalGameGSquareOAuthData(channelId, "", mAuthData.oauthToken, mAuthData.oauthTokenSecret, mAuthData.oauthTokenExpireTime, extraData);
		}else if("poketroket".equals(oAuthProvider)) {
			LncIdpInfo info = LncInfoManager.getIdpInfo(oAuthProvider);
			String channelId = info.getId();
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			String extraData = "";	
			if (!TextUtils.isEmpty(channelId)) {
				requestParams.put("CLIENT_ID", channelId);
				extraData = JSONValue.toJSONString(requestParams);
			}
		
			mAuthData = OAuthData.createGlobalGameGSquareOAuthData(channelId, "", mAuthData.oauthToken, mAuthData.oauthTokenSecret, mAuthData.oauthTokenExpireTime, extraData);
		}else if ("neid".equals(oAuthProvider)) {
			// Unlike "gsquare" and "poketroket", this provider also passes the channel secret from
			// the IDP info.
			LncIdpInfo info = LncInfoManager.getIdpInfo(oAuthProvider);
			String channelId = info.getId();
			String channelSecret = info.getSecret();
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			String extraData = "";	
			if (!TextUtils.isEmpty(channelId)) {
				requestParams.put("CLIENT_ID", channelId);
				extraData = JSONValue.toJSONString(requestParams);
			}	

			mAuthData = OAuthData.createGlobalGameGSquareOAuthData(channelId, channelSecret, mAuthData.oauthToken, mAuthData.oauthTokenSecret, mAuthData.oauthTokenExpireTime, extraData);
		}else if("band".equals(oAuthProvider)) {
			LncIdpInfo info = LncInfoManager.getIdpInfo(oAuthProvider);
			String channelId = info.getId();
			String channelSecret = info.getSecret();
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			String extraData = "";	
			if (!TextUtils.isEmpty(channelId)) {
				requestParams.put("CLIENT_ID", channelId);
				extraData = JSONValue.toJSONString(requestParams);
			}
		
			mAuthData = OAuthData.createGlobalGameGSquareOAuthData(channelId, channelSecret, mAuthData.oauthToken, mAuthData.oauthTokenSecret, mAuthData.oauthTokenExpireTime, extraData);
			mAuthData = null;
		} 
		
		// All providers end here; the login service does the actual UI login with the possibly
		// rebuilt OAuth data.
		LoginService loginService = LoginService.getLoginService();

		result = loginService.login(parentActivity, oAuthProvider, mAuthData);
		
		return result;
	}
	/**
	 * Login (UI) 
	 */
	public static HSPResult login(Activity parentActivity, String oAuthProvider) {
		Log.i(TAG, "login(oAuthProvider= " + oAuthProvider);
		HSPResult result;
		
		LoginService loginService = LoginService.getLoginService();

		// Provider-only variant: the call goes straight to the login service without adjusting the
		// data.
		result = loginService.login(parentActivity, oAuthProvider);
		return result;
	}
	
	/**
	 * IDP Login (UI)
	 */
	public static HSPResult silosOAuthLogin(Activity parentActivity,String oAuthProvider, OAuthData oAuthData) {
		Log.i(TAG, "silosOAuthLogin(oAuthProvider= " + oAuthProvider + ", oAuthData=" +oAuthData + ")");
		HSPResult result = null;
		
		if (checkSilosConnector()) {
			// 7 is the default type, replaced by 3 when the connector already holds saved login
			// data; only 3 tries an automatic login first.
			int loginType = 7;
			
			if (mSilosConnectorApi.hasLoginAuthData()){
				loginType = 3;
			}
			Log.i(TAG, "silosOAuthLogin(oAuthProvider=" + oAuthProvider + ",oAuthData=" + oAuthData + ",loginType=" + loginType + ")");

			if (loginType == 3) {
				result = idpAutoLogin(parentActivity);
				if (result.isSuccess() == true) {
					// nothing to do
				} else {
					int resultCode = result.getCode();
					Log.d(TAG, "idpAutoLogin failed: " + result);
					// The alert is shown only for the four listed codes; either way the flow then
					// retries with a direct OAuth login.
					if (resultCode != -2130706321 && resultCode != 1310831
							&& (resultCode == -2130706426 || resultCode == 1310726
							|| resultCode == -2130706427 || resultCode == 1310725)) {
						showLoginAlert(parentActivity, result);
					}

					// Any auto-login failure falls back to an explicit login with the caller's
					// provider and data, whose result is returned.
					result = loginByOAuth(oAuthProvider, oAuthData);
				}
			} else { 
				result = loginByOAuth(oAuthProvider, oAuthData);
			}
		}
		return result;
	}
	/**
	 * Manual Login (UI)
	 */
	public static HSPResult silosLogin(Activity parentActivity, boolean setLoginResult) {
		HSPResult result;
		
		// The saved provider only matters when the Ixrorio domain is outside Japan; the Japan
		// check comes first.
		String lastoauthprovider = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);

		// Order matters: Ixrorio Japan wins over a saved "naver" provider, which wins over the
		// Toast domain.
		if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()){
			result = silosLoginNeoIxrorioJP(parentActivity, setLoginResult);
		}else if ( HSPServiceDomain.isIxrorio() && "naver".equals(lastoauthprovider)) {
			result = silosLoginNeo(parentActivity, setLoginResult);
		} else if (HSPServiceDomain.isToastGame()) {
			result = silosLoginToast(parentActivity, setLoginResult);
		} else if (HSPServiceDomain.isIxrorio()) {
			result = silosLoginIxrorioKorea(parentActivity, setLoginResult);
		} else {
			result = silosLoginNeo(parentActivity, setLoginResult);
		}
		return result;
	}

	/**
	 * Login (UI) For Ixrorio Korea
	 */
	private static HSPResult silosLoginIxrorioKorea(Activity parentActivity,
			boolean setLoginResult) {
		HSPResult result;
		if (checkSilosConnector()) {
			int loginType;
			// Enforced IDP login limits manual logins to the login view or auto login; hold IDP
			// login picks the login view over welcome after a failed auto login.
			boolean forceIdpLogin = LncInfoManager.isEnforcedIdpLogin();
			boolean isIxrorioLogin = LncInfoManager.isHoldIdpLogin();
			// With saved login data the type is 3 (auto login); without it the server's
			// recommended type is used.
			if (mSilosConnectorApi.hasLoginAuthData()) {
				loginType = 3;
			} else {
				// && binds tighter than ||, so enforced guest login triggers a guest attempt on
				// any domain, while saved guest data does so only on global games.
				if (HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()
						|| HSPCore.getInstance().getConfiguration().isEnforcedGuestLogin()) {
					HandleResponse ret = mSilosConnectorApi.guestLogin();
					// Only a successful guest login returns here; a failure falls through to the
					// recommended-type query.
					if (ret.getResultCode() == 0) {
						result = getHSPResult(ret);
						return result;
					}
				}
				HandleResponse ret = mSilosConnectorApi.getRecommendLoginType();
				if (ret.getResultCode() != 0) {
					result = getHSPResult(ret);
					return result;
				}
				// The response data must hold an Integer; types 0 to 3 are handled below and
				// anything else becomes 4105.
				loginType = (Integer)ret.getResultData();					
			}

			Log.i(TAG, "silosLogin(manualLogin=" + setLoginResult + ",enforcedIdpLogin=" + forceIdpLogin
					+ ",holdIdpLogin=" + isIxrorioLogin + ",loginType=" + loginType + ")");

			// The manual path may show views and alerts; the silent path below never opens a view.
			if (setLoginResult == true) {
				if (forceIdpLogin == true) {
					switch (loginType) {
					// Under enforced IDP login, types 0 to 2 all open the login view, because
					// device login and the welcome view are not offered.
					case 0:
					case 1:
					case 2: 
						result = launchAuthView(AuthViewType.LOGIN);
						break;
					case 3:
						result = idpAutoLogin(parentActivity);
						if (result.isSuccess() == true) {
							// nothing to do
						} else {
							int resultCode = result.getCode();
							Log.d(TAG, "idpAutoLogin failed: " + result);
							if (resultCode != -2130706321 && resultCode != 1310831) {
								if (resultCode == -2130706426 || resultCode == 1310726
										|| resultCode == -2130706427 || resultCode == 1310725) {
									showLoginAlert(parentActivity, result);
								}

								// The recommended type is asked again only as a reachability
								// check; its value is ignored and the login view opens on success.
								HandleResponse ret = mSilosConnectorApi.getRecommendLoginType();
								if (ret.getResultCode() == 0) {
									result = launchAuthView(AuthViewType.LOGIN);
								} else {
									result = HSPResult.getResult("LOGINSERVICE", 4105);
								}
							}
						}
						break;
					default:
						Log.e(TAG, "Invalid loginType : " + loginType);
						result = HSPResult.getResult("LOGINSERVICE", 4105);
					}
				} else {
					// Without enforcement: 0 opens welcome, 1 logs in by device, 2 opens login and
					// 3 tries auto login.
					switch (loginType) {
					case 0:
						result = launchAuthView(AuthViewType.WELCOME);
						break;
					case 1:
						// Example: recommended type 1 with a failing device login shows an alert
						// unless the code is -2130706321 or 1310831, then returns that failure.
						HandleResponse ret = mSilosConnectorApi.deviceLogin();
						result = getHSPResult(ret);
						if (!(result.isSuccess() == true ||
								result.getCode() == -2130706321
								|| result.getCode() == 1310831)) {
							showLoginAlert(parentActivity, result);
						}
						break;
					case 2:
						result = launchAuthView(AuthViewType.LOGIN);
						break;
					case 3:
						result = idpAutoLogin(parentActivity);
						if (result.isSuccess() == true) {
							// nothing to do
						} else {
							int resultCode = result.getCode();
							Log.d(TAG, "idpAutoLogin failed: " + result);
							if (resultCode != -2130706321 && resultCode != 1310831) {
								if (resultCode == -2130706426 || resultCode == 1310726
										|| resultCode == -2130706427 || resultCode == 1310725) {
									showLoginAlert(parentActivity, result);
								}

								// The earlier case's response variable is reused to hold the
								// re-queried recommended type.
								ret = mSilosConnectorApi.getRecommendLoginType();
								if (ret.getResultCode() == 0) {
									if (isIxrorioLogin == true) {
										result = launchAuthView(AuthViewType.LOGIN);
									} else {
										result = launchAuthView(AuthViewType.WELCOME);
									}
								} else {
									result = HSPResult.getResult("LOGINSERVICE", 4105);
								}
							}
						}
						break;
					default:
						Log.e(TAG, "Invalid loginType : " + loginType);
						result = HSPResult.getResult("LOGINSERVICE", 4105);
					}
				}
			} else { 
				// Silent login with enforcement only tries auto login; every other type ends with
				// 4105 so the caller can start a manual login.
				if (forceIdpLogin == true) {
					switch (loginType) {
					case 3:
						result = idpAutoLogin(parentActivity);
						break;
					default:
						Log.d(TAG, "logged out/reset device : login type = " + loginType);
						result = HSPResult.getResult("LOGINSERVICE", 4105);
						break;
					}
				} else {
					switch (loginType) {
					case 1:
						HandleResponse ret = mSilosConnectorApi.deviceLogin();
						result = getHSPResult(ret);
						break;
					case 3:
						result = idpAutoLogin(parentActivity);
						break;
					default:
						Log.d(TAG, "logged out/reset device : login type = " + loginType);
						result = HSPResult.getResult("LOGINSERVICE", 4105);
						break;
					}
				}
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Login (UI) For Neo
	 */
	private static HSPResult silosLoginNeo(Activity parentActivity,
			boolean setLoginResult) {
		HSPResult result;
		Log.d(TAG, "silosLoginNeo(manualLogin=" + setLoginResult);
		if (checkSilosConnector()) {
			boolean forceIdpLogin = LncInfoManager.isEnforcedIdpLogin();
			boolean isIxrorioLogin = LncInfoManager.isHoldIdpLogin();


			// A successful guest login ends the flow early; a failed one continues to auto login.
			if (HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()
				|| HSPCore.getInstance().getConfiguration().isEnforcedGuestLogin()) {
				HandleResponse ret = mSilosConnectorApi.guestLogin();
				if (ret.getResultCode() == 0) {
					result = getHSPResult(ret);
					return result;
				}
			}

			Log.i(TAG, "silosLoginNeo(manualLogin=" + setLoginResult + ",enforcedIdpLogin=" + forceIdpLogin
					+ ",holdIdpLogin=" + isIxrorioLogin);
			// Unlike the Korea flow, no recommended type is fetched; auto login is always tried
			// first.
			result = idpAutoLogin(parentActivity);
			if (result.isSuccess() == true) {
				// nothing to do
			} else {
				int resultCode = result.getCode();
				Log.d(TAG, "idpAutoLogin failed: " + result);
				// For these two codes the auto-login failure is returned unchanged, with no alert
				// and no view.
				if (resultCode != -2130706321 && resultCode != 1310831) {
					if (resultCode == -2130706426 || resultCode == 1310726
							|| resultCode == -2130706427 || resultCode == 1310725) {
						showLoginAlert(parentActivity, result);
					}

					// Manual login opens the login view under enforced or hold IDP login and the
					// welcome view otherwise; silent login returns 4105.
					if (setLoginResult == true) {
						if (forceIdpLogin == true) {
							result = launchAuthView(AuthViewType.LOGIN);
						} else if (isIxrorioLogin == true) {
							result = launchAuthView(AuthViewType.LOGIN);
						} else {
							result = launchAuthView(AuthViewType.WELCOME);
						}
					} else {
						result = HSPResult.getResult("LOGINSERVICE", 4105);
					}
				}
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Login (UI) For Toast
	 */
	private static HSPResult silosLoginToast(Activity parentActivity,
			boolean setLoginResult) {
		HSPResult result;
		Log.d(TAG, "silosLoginToast(manualLogin=" + setLoginResult);
		if (checkSilosConnector()) {
			boolean forceIdpLogin = LncInfoManager.isEnforcedIdpLogin();
			boolean isIxrorioLogin = LncInfoManager.isHoldIdpLogin();


			if (HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()
				|| HSPCore.getInstance().getConfiguration().isEnforcedGuestLogin()) {
				HandleResponse ret = mSilosConnectorApi.guestLogin();
				if (ret.getResultCode() == 0) {
					result = getHSPResult(ret);
					return result;
				}
			}

			Log.i(TAG, "silosLoginNeo(manualLogin=" + setLoginResult + ",enforcedIdpLogin=" + forceIdpLogin
					+ ",holdIdpLogin=" + isIxrorioLogin);
			result = idpAutoLogin(parentActivity);
			if (result.isSuccess() == true) {
				// nothing to do
			} else {
				int resultCode = result.getCode();
				Log.d(TAG, "idpAutoLogin failed: " + result);
				// For Ixrorio toast games the device MAC address is loaded after a failed auto
				// login and before any view opens.
				if (HSPServiceDomain.isIxrorio() && LncInfoManager.isToastGame()) {
					DeviceInfoUtil.loadIxrorioToastMacAddress(ResourceUtil.getContext());
				}
				if (resultCode != -2130706321 && resultCode != 1310831) {
					if (resultCode == -2130706426 || resultCode == 1310726
							|| resultCode == -2130706427 || resultCode == 1310725) {
						showLoginAlert(parentActivity, result);
					}

					if (setLoginResult == true) {
						if (forceIdpLogin == true) {
							result = launchAuthView(AuthViewType.LOGIN);
						} else if (isIxrorioLogin == true) {
							result = launchAuthView(AuthViewType.LOGIN);
						} else {
							result = launchAuthView(AuthViewType.WELCOME);
						}
					} else {
						result = HSPResult.getResult("LOGINSERVICE", 4105);
					}
				}
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Login (UI)
	 * 
	 * @param oAuthProvider "ixrorio"
	 */
	public static HSPResult silosLoginAPI(Activity parentActivity, String oAuthProvider) {
		Log.d(TAG, "silosLoginAPI(oAuthProvider=" + oAuthProvider);
		HSPResult result;
		if (checkSilosConnector()) {
			// For "ixrorio", a failing recommended-type query ends with 4105 before any auto login
			// is tried.
			if ("ixrorio".equals(oAuthProvider)) {
				HandleResponse ret = mSilosConnectorApi.getRecommendLoginType();
				if (ret.getResultCode() != 0) {
					result = HSPResult.getResult("LOGINSERVICE", 4105);
					return result;
				}
			} else if ("guest".equals(oAuthProvider)) {
				// Guest requests skip auto login and the views; guestLogin publishes its own
				// result.
				result = guestLogin();
				return result;	
			} 
				
			if (HSPServiceDomain.isIxrorio() && "naver".equals(oAuthProvider)) {
				// 16385 is never a success, so "naver" on the Ixrorio domain always goes straight
				// to the login view.
				result = HSPResult.getResult("LOGINSERVICE", 16385);
			} else {
				result = idpAutoLogin(parentActivity);
			}
			if (result.isSuccess() == true) {
			} else { 
				// Any failure, including the forced one above, opens the login view for the
				// requested provider and returns the view's result.
				result = launchAuthView(AuthViewType.LOGIN, oAuthProvider);
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Login (UI) (GOOGLE ,HHANGAME LOGIN FOR TOAST)
	 * 
	 * @param oAuthProvider "ixrorio"
	 */
	public static HSPResult silosToastLoginAPI(Activity parentActivity, String oAuthProvider) {
		Log.d(TAG, "silosToastLoginAPI(oAuthProvider=" + oAuthProvider);
		HSPResult result;
		if (checkSilosConnector()) {
			if ("guest".equals(oAuthProvider)) {
				result = guestLogin();
			} else {

				if ("google".equals(oAuthProvider)) {
					// "google" skips auto login with the non-success code 4106, so the Toast login
					// view always opens for it.
					result = HSPResult.getResult("LOGINSERVICE", 4106);
				} else {
					result = idpAutoLogin(parentActivity);
				}
				if (result.isSuccess() == true) {
				} else { 
					result = launchToastAuthView(AuthViewType.LOGIN, oAuthProvider);
				}
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}
	
	/**
	 * Login (UI) For Neo Japan
	 */
	private static HSPResult silosLoginNeoIxrorioJP(Activity parentActivity,
			boolean setLoginResult) {
		HSPResult result;
		Log.d(TAG, "silosLoginNeo(manualLogin=" + setLoginResult);
		if (checkSilosConnector()) {
			boolean forceIdpLogin = LncInfoManager.isEnforcedIdpLogin();
			boolean isIxrorioLogin = LncInfoManager.isHoldIdpLogin();

			if (HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()
				|| HSPCore.getInstance().getConfiguration().isEnforcedGuestLogin()) {
				HandleResponse ret = mSilosConnectorApi.guestLogin();
				if (ret.getResultCode() == 0) {
					result = getHSPResult(ret);
					return result;
				}
			}

			Log.i(TAG, "silosLoginNeo(manualLogin=" + setLoginResult + ",enforcedIdpLogin=" + forceIdpLogin
					+ ",holdIdpLogin=" + isIxrorioLogin);
		
			// Saved extra data decides whether an automatic login is tried; without it the welcome
			// view opens at once.
			String exdata = mSilosConnectorApi.getExtraData();
	
			if (!StringUtil.isEmpty(exdata)) {
				// Auto login is repeated up to the configured number of times before the failure
				// handling below runs.
				result = loginWithRetryAutoLoginIxrorioJp(parentActivity);
				if (result.isSuccess() == true) {
					// nothing to do
				} else {
					int resultCode = result.getCode();
					Log.d(TAG, "idpAutoLogin last failed: " + result);
					if (resultCode != -2130706321 && resultCode != 1310831) {
						if (resultCode == -2130706426 || resultCode == 1310726
								|| resultCode == -2130706427 || resultCode == 1310725) {
							showLoginAlert(parentActivity, result);
						}
	
						if (setLoginResult == true) {
							if (!isIxrorioLogin) {
								// The last provider saved in the Japan preferences picks the retry
								// view; see lastOAuthProvider for how stored names map.
								String oAuthProvider = lastOAuthProvider();
								HSPResult retryResult = loginWithRetryLogin(parentActivity, oAuthProvider);
								if (retryResult != null) { // no login to retry for an empty or unknown last provider: the auto login's failure stands
									result = retryResult;
								}
							}
						} else {
							result = HSPResult.getResult("LOGINSERVICE", 4105);
						}
					}
				}
			} else {
				// Without extra data there is nothing to auto-login with: manual login opens the
				// welcome view and silent login returns 4105.
				if (setLoginResult == true) {
					result = launchAuthView(AuthViewType.WELCOME);
				} else {
					result = HSPResult.getResult("LOGINSERVICE", 4105);
				}
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}	
	
	/**
	 * Shows the generic auto-login error dialog on the UI thread and makes the calling thread wait
	 * until the user confirms or cancels it; a null activity returns at once.
	 */
	public static void showAutoLoginAlert(Activity activity) {
		if (activity == null) {
			return;
		}
		// The lock is released by either OK or cancel, so the wait below ends however the dialog
		// closes.
		final MutexLock lock = MutexLock.createLock();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
				alert.setMessage(ResourceUtil.getString("hsp.common.error.autologin.message"));
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						lock.unlock();
					}
				});
				alert.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						lock.unlock();
						dialog.dismiss();
					}
				});
				alert.show();
			}
		});
		// Waits on the lock until the dialog's listener releases it.
		lock.lock();
	}

	private static HSPResult loginWithRetryLogin(Activity parentActivity, String oAuthProvider) {
		HSPResult result = null;
		// Returns null for any other provider, including an empty one, which leaves the caller's
		// auto-login failure in place.
		if("ixrorio".equals(oAuthProvider) ||
			"email".equals(oAuthProvider) ||
			"facebook".equals(oAuthProvider)) {
			// The user first sees the auto-login error, then the provider's login page, and this
			// thread waits for both.
			showAutoLoginAlert(parentActivity);		
			result = lastLaunchAuthViewIxrorioJp(AuthViewType.LOGIN, oAuthProvider);
		}else if ("guest".equals(oAuthProvider)) {
			result = guestLogin();
		}
		return result;
	}
	
	private static HSPResult lastLaunchAuthViewIxrorioJp(AuthViewType viewType, String oAuthProvider) {
		Log.i(TAG, "launchAuthView: " + viewType + " oAuthProvider : " + oAuthProvider);
		final HSPResult result;
		// Same blocking pattern as launchAuthView, but the view and its page URL are chosen from
		// the Japan provider names.
		if (viewType == AuthViewType.LOGIN) {
			HSPUiUri uri;
			if ("ixrorio".equals(oAuthProvider)) {
				uri = HSPUiFactory.getUiUri("auth.login.oauth");
				uri.setParameter("oAuthProviderName", "ixrorio");	
				uri.setParameter("_button_title", "false");	
				uri.setParameter("_history", "true");	
			} else if ("email".equals(oAuthProvider)) {
				uri = HSPUiFactory.getUiUri("auth.login.oauth");
				uri.setParameter("oAuthProviderName", "email");
				uri.setParameter("_button_title", "false");	
				uri.setParameter("_history", "true");
			} else if ("facebook".equals(oAuthProvider)) {
				uri = HSPUiFactory.getUiUri("auth.login.facebook");
				uri.setParameter("oAuthProviderName", "facebook");
			} else {
				uri = HSPUiFactory.getUiUri("auth.login");
			}
			// The page URL is set after the branch, so every provider, including the default
			// "auth.login", gets its own login page.
			uri.setParameter("weburl", AuthPageUrlUtil.getLoginIxrorioJpPageUrl(oAuthProvider));
			uri.setParameter("_closecurrentview", "true");
			// Must run before launch so the close listener and the wait below share the fresh lock
			// and an empty result slot.
			initLoginResult();
			final HSPUiUri viewUri = uri;
			ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
				@Override
				public void onCloseView(HSPUiUri uri) {
					// A null uri is treated as a close of this view; any other uri that is not
					// this exact instance is ignored.
					if (uri != null && uri != viewUri) {
						return;
					}
					Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
	
					ViewEventManager.removeCloseViewEventListener(this);
					
					// A cancel result is published only while HSPInternalState reports a lock;
					// Line and Kakao logins still in progress publish null, which releases the
					// wait without filling the slot.
					if (HSPInternalState.isLock()) {
							HSPResult cancelResult;
							if ((HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing()) {
								cancelResult = null;
							} else { 
								cancelResult = HSPResult.getResult("LOGINSERVICE", 16389);
							}
							setLoginResult(cancelResult); // login result.
					}
				}
			});
			HSPUiLauncher.getInstance().launch(uri);

			// Blocks until setLoginResult releases the lock, from either the login flow or the
			// close listener.
			if (mManualLoginlock != null) {
				Log.w(TAG, "ManualLoginlock before");
				mManualLoginlock.lock();
			} else {
				Log.e(TAG, "ManualLoginlock is not initialized");
			}
			// A null slot on Line or Kakao means the close listener released the wait during a
			// login in progress, so the login service's own result is awaited.
			if ((mManualLoginResult == null) && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
				LoginService.getLoginService().waitLoginResult();
			}

			Log.w(TAG, "getLoginResult before");
			// Returns 4098 if no result was ever set, and clears the slot and lock for the next
			// view.
			result = getLoginResult();
		} else {
			Log.e(TAG, "Invaild Auth View Type: " + viewType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		}
		return result;
	}
	private static String lastOAuthProvider() {
		// Maps stored login types to provider names: "hangamejp_email" becomes "email" and
		// "hangamejp" becomes "ixrorio"; other values pass through, and a missing key gives "".
		String oAuthProvider = 
				ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0).getString("logintype", "");
		if("hangamejp_email".equals(oAuthProvider)){
			oAuthProvider = "email";
		}else if("hangamejp".equals(oAuthProvider)){
			oAuthProvider = "ixrorio";
		}		
		return oAuthProvider;
	}
	private static HSPResult loginWithRetryAutoLoginIxrorioJp(Activity parentActivity) {
		HSPResult result = null;
		// A retry count of zero or less skips the loop and returns null; otherwise the last
		// attempt's result is returned, or the first success.
		int retryTimes = HSPConfiguration.getInstance(ResourceUtil.getContext()).getRetryTimes();
		Log.d(TAG, "retryTimes: " + HSPConfiguration.getInstance(ResourceUtil.getContext()).getRetryTimes());
		for (int i = 0; i < retryTimes; i++) {
			result = idpAutoLogin(parentActivity);
			if (result.isSuccess() == true) {
				Log.d(TAG, "idpAutoLogin OK: " + result);
				break;
			} else {
				Log.d(TAG, "idpAutoLogin failed: " + result);
			}
		}
		return result;
	}
	
	
	/**
	 * IDP Login
	 */
	private static HSPResult idpAutoLogin(Activity parentActivity) {
		HSPResult result;
		// IDP data is needed for Kakao, Gree, and the NE and CN domains when the configured login
		// IDP is "band" or "facebook"; here the IDP comes from HSPConfiguration.
		if(HSPServiceDomain.isKakaoGame() ||
		(HSPServiceDomain.isNeGame() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("band")) ||
		HSPServiceDomain.isGreeGame() ||
		(HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("facebook"))) {
			LoginService.IdpData idpData = LoginService.getLoginService().getIdpData();
			Log.d(TAG, "@@@1 idpAutoLogin, idpData.getResultCode()" + idpData.getResultCode());
			// A negative code returns before the connector is called, as in loginByOAuth.
			if (idpData.getResultCode() >= 0) {
				HandleResponse ret = mSilosConnectorApi.idpAutoLogin(idpData.getIdpDataMap());
				Log.d(TAG, "@@@2 mSilosConnectorApi.idpAutoLogin, response.getResultCode()" + ret.getResultCode());
				result = getHSPResult(ret);
			} else {
				Log.d(TAG, "@@@3 HSPResult.getResult()" + idpData.getResultCode());
				result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
			}
		} else if(HSPServiceDomain.isGlobalGameSG()) {
			// The SG global domain sends only the "gsquare" channel id as CLIENT_ID, and an empty
			// map when that id is null.
			LncIdpInfo info = LncInfoManager.getIdpInfo("gsquare");
			String channelId = info.getId();
			Log.i(TAG, "G square : Channel ID = " + channelId);
			Map<String, String> data = new HashMap<String, String>();
			if(channelId != null) {
				data.put("CLIENT_ID", channelId);
			}
			HandleResponse ret = mSilosConnectorApi.idpAutoLogin(data);
			result = getHSPResult(ret);
		} else if (!LncInfoManager.isToastGame() && HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
			// The Japan path passes the IDP data map without checking its result code first.
			LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
			HandleResponse ret = mSilosConnectorApi.idpAutoLogin(idpData.getIdpDataMap());
			result = getHSPResult(ret);
		} else {
			HandleResponse ret = mSilosConnectorApi.idpAutoLogin(null);
			result = getHSPResult(ret);
		}
		return result;
	}

	/**
	 * Mapping To Account (UI)
	 */
	static HSPResult mappingToAccount(HSPMappingType mappingType) {
		HSPResult result;

		// Line delegates to the login service; Toast and NE use their own mapping views; every
		// other domain uses the silos mapping view.
		if (HSPServiceDomain.isLineGame()) {
			result = LoginService.getLoginService().mappingToAccount();
		} else if (HSPServiceDomain.isToastGame()) {
			result = toastMappingToAccount(mappingType);
		} else if (HSPServiceDomain.isNeGame()) {
			result = negameMappingToAccount(mappingType);
		} else {
			result = silosMappingToAccount(mappingType);
		}

		return result;
	}

	/**
	 * Mapping To Account (UI)
	 */
	static HSPResult mappingToAccount(HSPMappingType mappingType, String overwriteYN) {
		// Only the Toast domain supports the overwrite variant; every other domain gets null.
		HSPResult result = null;

		if (HSPServiceDomain.isToastGame()) {
			result = toastMappingToAccount(mappingType,overwriteYN);
		}
		return result;
	}
	/**
	 * Mapping To Account (UI)
	 */
	public static HSPResult silosMappingToAccount(HSPMappingType mappingType) {
		Log.d(TAG, "silosMappingToAccount()");
		HSPResult result;
		if (checkSilosConnector()) {
			// Email mapping gets its own view; every other mapping type uses the generic mapping
			// view.
			if (mappingType.equals(HSPMappingType.EMAIL)) {
				result = launchAuthView(AuthViewType.MAPPING_EMAIL);
			} else {
				result = launchAuthView(AuthViewType.MAPPING);
			}
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}
	/**
	 * Mapping To Account (UI)
	 */
	public static HSPResult toastMappingToAccount(HSPMappingType mappingType) {
		Log.d(TAG, "toastMappingToAccount()");
		HSPResult result;
		if (checkSilosConnector()) {
			result = launchToastMappingView(mappingType);
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Mapping To Account (UI)
	 *
	 * @param overwriteYN Y[strong] N
	 */
	public static HSPResult toastMappingToAccount(HSPMappingType mappingType, String overwriteYN) {
		Log.d(TAG, "toastMappingToAccount()");
		HSPResult result;
		if (checkSilosConnector()) {
			result = launchToastMappingView(mappingType,overwriteYN);		
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}
	/** 
	 * Mapping To Account (UI)
	 */
	public static HSPResult negameMappingToAccount(HSPMappingType mappingType) {
		Log.d(TAG, "negameMappingToAccount()");
		HSPResult result;
		if (checkSilosConnector()) {			
			result = launchNegameMappingView(mappingType);
		} else {
			
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Change Guest - MemebrNo (UI)
	 */
	static HSPResult changeGuestMemberNo() {
		Log.d(TAG, "changeGuestMemberNo()");
		HSPResult result;
		if (checkSilosConnector()) {
			result = launchChangeGuestMemberNoView();
		} else {
			result = getNotInitializedResult();
		}
		return result;
	}

	/**
	 * Guest - Change Member NO View (UI)
	 */
	private static HSPResult launchChangeGuestMemberNoView() {
	Log.i(TAG, "launchChangeGuestMemberNoView");
	// Reuses the welcome view with the change-member-number page and a visible top bar with a
	// close button.
	final HSPUiUri uri = HSPUiFactory.getUiUri("auth.welcome");
	uri.setParameter("weburl", AuthPageUrlUtil.getChangeMemberNoPageUrl());
	uri.setParameter("_topbarShow", "true");
	uri.setParameter("_topbarCloseShow", "true");
	initLoginResult();
	ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
		@Override
		public void onCloseView(HSPUiUri resultUri) {
			if (resultUri != null && resultUri != uri) {
				return;
			}
			Log.d(TAG, "CloseViewEvent.onCloseView: " + resultUri);
			ViewEventManager.removeCloseViewEventListener(this);
			if (HSPInternalState.isLock()) {
				HSPResult cancelResult;
				// Unlike the login views, the cancel result is null here on any domain while a
				// login is processing.
				if (LoginService.getLoginService().isLoginProcessing()) {
					cancelResult = null;
				} else { 
					cancelResult = HSPResult.getResult("LOGINSERVICE", 16389);
				}
				setLoginResult(cancelResult); // login result.
			}
		}
	});
	// After launch the thread waits for setLoginResult as in launchAuthView, but never falls back
	// to waitLoginResult.
	HSPUiLauncher.getInstance().launch(uri);

	if (mManualLoginlock != null) {
		Log.w(TAG, "ManualLoginlock before");
		mManualLoginlock.lock();
	} else {
		Log.e(TAG, "ManualLoginlock is not initialized");
	}

	Log.w(TAG, "getLoginResult before");
	return getLoginResult();
	}
	
	/**
	 * return not initialized result
	 */
	private static HSPResult getNotInitializedResult() {
		// 4101 is reported whenever the connector was never initialized.
		return HSPResult.getResult("LOGINSERVICE", 4101);
	}

	/**
	 * Extract HSP Result from Silos Result
	 */
	private static HSPResult getHSPResult(HandleResponse ret) { 
		// Only two codes are translated, -2147434495 to 4098 and 9998 to 4097; for example, a
		// response code of 9998 yields a LOGINSERVICE result with code 4097, and every other code
		// passes through unchanged.
		int code = ret.getResultCode();
	
		if (code == -2147434495) {	
			code = 4098;	
		} else if (code == 9998) {
			code = 4097;
		} else if (code == 1310828 
				|| code == 1310829){
			// For 1310828 and 1310829 the response data is also stored in AppBundle under
			// "ALREADY_MEMBERNO" for later screens.
			AppBundle.setBundle("ALREADY_MEMBERNO", ret.getResultData());
			code = ret.getResultCode();
		} else {
			code = ret.getResultCode();
		}

		// The response's message string goes into the HSPResult along with the mapped code.
		return HSPResult.getResult("LOGINSERVICE", code, ret.getResultString());
	}

	/**
	 * Initialize Login Result (UI)
	 */
	private static synchronized void initLoginResult() {
		// Discards any earlier result and lock, so a result published before this call cannot
		// reach the next view.
		mManualLoginResult = null;
		mManualLoginlock = MutexLock.createLock();
	}

	/**
	 * Set Login Result as UI Callback (UI)
	 */
	public static synchronized void setLoginResult(HSPResult result) {
		Log.i(TAG, "setLoginResult: " + result);
		// The first result after initLoginResult wins; later ones are logged and dropped until
		// getLoginResult clears the slot. Passing null stores nothing lasting but still releases
		// the lock.
		if (mManualLoginResult == null) {
			mManualLoginResult = result;
			if (mManualLoginlock != null) {
				mManualLoginlock.unlock();
			}
		} else {
			Log.e(TAG, "setLoginResult> already login result exists: " + mManualLoginResult);
		}
	}

	/**
	 * Get Login Result
	 */
	private static synchronized HSPResult getLoginResult() {
		Log.i(TAG, "getLoginResult: " + mManualLoginResult);
		HSPResult returnCode;
		// 4098 stands for a wait that ended with no result, such as a close event that published
		// null.
		if (mManualLoginResult == null) {
			returnCode = HSPResult.getResult("LOGINSERVICE", 4098);
		} else {
			returnCode = mManualLoginResult;
		}
		// Both fields are reset so that each blocking view starts from initLoginResult again.
		mManualLoginResult = null;
		mManualLoginlock = null;
		return returnCode;
	}

	/**
	 * Set the Ixrorio Japan welcome page URL on the given URI
	 */
	public static void getIxrorioJapanWelcomeURI(HSPUiUri uri) {

		// Mode 0 opens the app-private preferences file that the Japan flows share.
		SharedPreferences hanPref = (SharedPreferences)ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
		// The default member is looked up with true first; when no member number above zero comes
		// back, it is looked up again with false and "wifiUpperCase" is saved as "false",
		// otherwise as "true".
		DefaultMemberResult dmr = mSilosConnectorApi.getDefaultMemberResult(true);
		
		if(dmr.defaultMemberNo <= 0){
			dmr = mSilosConnectorApi.getDefaultMemberResult(false);
			hanPref.edit().putString("wifiUpperCase", "false").commit();
		}else{
			hanPref.edit().putString("wifiUpperCase", "true").commit();		
		}
		String nn = dmr.defaultNickname;
		Log.d(TAG,"@@@@ ixrorio launchview defaultMemberNo : "+ dmr.defaultMemberNo +" |isMapping"+dmr.isMapping);

		
		// An existing member not yet mapped gets the nickname added to the welcome URL and
		// "isMapping" stored as "true"; otherwise the plain URL is used and the flag is removed.
		if(dmr.defaultMemberNo > 0 && dmr.isMapping == false){
			// The nickname is URL-encoded twice; a space, for example, becomes "%2520".
			uri.setParameter("weburl", AuthPageUrlUtil.getNeoWelcomePageUrl() + "&nn=" + StringUtil.getUrlEncodedString(StringUtil.getUrlEncodedString(nn)));
			uri.setParameter("_closecurrentview", "true");
			hanPref.edit().putString("isMapping", "true").commit();
		}else{
			uri.setParameter("weburl", AuthPageUrlUtil.getNeoWelcomePageUrl());
			uri.setParameter("_closecurrentview", "true");
			hanPref.edit().remove("isMapping").commit();
		} 
	}
	/**
	 * launch authentication view
	 * 
	 * @param viewType view-type (not null)
	 */
	private static HSPResult launchAuthView(AuthViewType viewType) {
		Log.i(TAG, "launchAuthView: " + viewType);

		final HSPUiUri uri;
		final HSPResult result;
		// The welcome view always carries the default nickname; Ixrorio Japan also clears
		// "guestMapping" and may show the agreement page instead of the welcome page.
		if (viewType == AuthViewType.WELCOME) {
			uri = HSPUiFactory.getUiUri("auth.welcome");
			String nn = getDefaultNickname();
			uri.setParameter("nickname", nn);
			if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
				SharedPreferences hanPref = (SharedPreferences)ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
				hanPref.edit().remove("guestMapping").commit();
				
				// With Joga on, the agreement page with a top bar is shown until the
				// "auth.agreement" preference is true.
				if(HSPCore.getInstance().getConfiguration().isUseJoga()) {
					String isAgreement = "auth.agreement";
					boolean isAgreementYes = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getBoolean(isAgreement, false);
					Log.d(TAG, "isAgreementYes : " + isAgreementYes);
					if (isAgreementYes == false) {
						uri.setParameter("weburl", AuthPageUrlUtil.getAgreementPageUrl());
						uri.setParameter("_topbarShow", "true");
						uri.setParameter("_topbarCloseShow", "false");
					} else {
						getIxrorioJapanWelcomeURI(uri);
					}
				} else {
					getIxrorioJapanWelcomeURI(uri);
				}
			} else {
				uri.setParameter("weburl", AuthPageUrlUtil.getWelcomePageUrl());
			}

		} else if (viewType == AuthViewType.LOGIN) {
			uri = HSPUiFactory.getUiUri("auth.login");
			uri.setParameter("weburl", AuthPageUrlUtil.getLoginPageUrl());
			uri.setParameter("_closecurrentview", "true");
		} else if (viewType == AuthViewType.MAPPING) {
			uri = HSPUiFactory.getUiUri("auth.mapping");
			uri.setParameter("weburl", AuthPageUrlUtil.getMappingPageUrl(getMemberNickname()));
			uri.setParameter("_closecurrentview", "true");
		} else if (viewType == AuthViewType.MAPPING_EMAIL) {
			uri = HSPUiFactory.getUiUri("auth.mapping.email");
			uri.setParameter("weburl", AuthPageUrlUtil.getMappingEmailPageUrl(getMemberNickname()));
			uri.setParameter("_closecurrentview", "true");
		} else {
			Log.e(TAG, "Invaild Auth View Type: " + viewType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
			return result;
		}

		// Views of a type this method does not build return 4105 above, before any lock is
		// created.
		initLoginResult();
		final HSPUiUri viewUri = uri;
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			@Override
			public void onCloseView(HSPUiUri uri) {
				// Close events for other view instances are ignored; a null uri counts as this
				// view.
				if (uri != null && uri != viewUri) {
					return;
				}

				Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
				ViewEventManager.removeCloseViewEventListener(this);
				
				// Cancel publishes 16389, except for Line or Kakao logins still in progress, which
				// publish null so the waiting thread falls through to waitLoginResult.
				if (HSPInternalState.isLock()) {
						HSPResult cancelResult;
						if ((HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing()) {
							cancelResult = null;
						} else { 
							cancelResult = HSPResult.getResult("LOGINSERVICE", 16389);
						}
						setLoginResult(cancelResult); // login result.
				}
			}
		});
		HSPUiLauncher.getInstance().launch(uri);

		// Blocks until setLoginResult runs, either from the web login flow or from the close
		// listener above.
		if (mManualLoginlock != null) {
			Log.w(TAG, "ManualLoginlock before");
			mManualLoginlock.lock();
		} else {
			Log.e(TAG, "ManualLoginlock is not initialized");
		}
		// The slot stays null when the close listener published null during a Line or Kakao login,
		// so the login service's result is awaited before reading.
		if ((mManualLoginResult == null) && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
			LoginService.getLoginService().waitLoginResult();
		}

		Log.w(TAG, "getLoginResult before");
		return getLoginResult();
	}

	
	/**
	 * launch authentication view
	 * 
	 * @param viewType view-type (not null)
	 * @param oAuthProvider
	 */
	private static HSPResult launchAuthView(AuthViewType viewType, String oAuthProvider) {
		Log.i(TAG, "launchAuthView: " + viewType + " oAuthProvider : " + oAuthProvider);
	
		final HSPUiUri uri;
		final HSPResult result;
		if (viewType == AuthViewType.LOGIN) {
			// "naver" and "ixrorio" get their own views; other providers use the generic login
			// view with the provider-specific page URL.
			if ("naver".equals(oAuthProvider)) {
				uri = HSPUiFactory.getUiUri("auth.login.naver");
			} else if ("ixrorio".equals(oAuthProvider)) {
				uri = HSPUiFactory.getUiUri("auth.login.ixrorio");
			} else {
				uri = HSPUiFactory.getUiUri("auth.login");
			}
			uri.setParameter("weburl", AuthPageUrlUtil.getLoginPageUrl(oAuthProvider));
			uri.setParameter("_closecurrentview", "true");
			
			initLoginResult();
			final HSPUiUri viewUri = uri;
			ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
				@Override
				public void onCloseView(HSPUiUri uri) {
					if (uri != null && uri != viewUri) {
						return;
					}
	
					Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
	
					ViewEventManager.removeCloseViewEventListener(this);
					
					if (HSPInternalState.isLock()) {
							HSPResult cancelResult;
							if ((HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing()) {
								cancelResult = null;
							} else { 
								cancelResult = HSPResult.getResult("LOGINSERVICE", 16389);
							}
							setLoginResult(cancelResult); // login result.
					}
				}
			});
			HSPUiLauncher.getInstance().launch(uri);
	
			if (mManualLoginlock != null) {
				Log.w(TAG, "ManualLoginlock before");
				mManualLoginlock.lock();
			} else {
				Log.e(TAG, "ManualLoginlock is not initialized");
			}
			if ((mManualLoginResult == null) && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
				LoginService.getLoginService().waitLoginResult();
			}
	
			Log.w(TAG, "getLoginResult before");
			result = getLoginResult();
		} else {
			Log.e(TAG, "Invaild Auth View Type: " + viewType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		}
		return result;
	}
	
	
	/**
	 * toast launch authentication view
	 * 
	 * @param viewType
	 *            view-type (not null)
	 * @param oAuthProvider
	 */
	private static HSPResult launchToastAuthView(AuthViewType viewType, String oAuthProvider) {
		Log.i(TAG, "launchAuthView: " + viewType + " oAuthProvider : " + oAuthProvider);

		final HSPUiUri uri;
		final HSPResult result;
		if (viewType == AuthViewType.LOGIN) {
			// Only "neid", "facebook" and "google" are supported; any other provider returns 4105
			// without opening a view or creating a lock.
			if ("neid".equals(oAuthProvider)) {
				uri = HSPUiFactory.getUiUri("auth.login");
				uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl("neid"));
				uri.setParameter("oAuthProviderName", "neid");
				uri.setParameter("_closecurrentview", "true");
			} else if ("facebook".equals(oAuthProvider)) {
				uri = HSPUiFactory.getUiUri("auth.login.facebook");
				uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl("facebook"));
				uri.setParameter("oAuthProviderName", "facebook");
				uri.setParameter("_closecurrentview", "true");
			} else if ("google".equals(oAuthProvider)) {
				uri = HSPUiFactory.getUiUri("auth.login.google");
				uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl("google"));
				uri.setParameter("oAuthProviderName", "google");
				uri.setParameter("_closecurrentview", "true");
				uri.setParameter("_topbarShow", "false");
			} else {
				Log.e(TAG, "Invaild oAuthProvider: " + oAuthProvider);
				result = HSPResult.getResult("LOGINSERVICE", 4105);
				return result;
			}
			
			initLoginResult();
			final HSPUiUri viewUri = uri;
			ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
				@Override
				public void onCloseView(HSPUiUri uri) {
					if (uri != null && uri != viewUri) {
						return;
					}

					Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);

					ViewEventManager.removeCloseViewEventListener(this);
					
					if (HSPInternalState.isLock()) {
							HSPResult cancelResult;
							if ((HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing()) {
								cancelResult = null;
							} else { 
								cancelResult = HSPResult.getResult("LOGINSERVICE", 16389);
							}
							setLoginResult(cancelResult); // login result.
					}
				}
			});
			HSPUiLauncher.getInstance().launch(uri);

			if (mManualLoginlock != null) {
				Log.w(TAG, "ManualLoginlock before");
				mManualLoginlock.lock();
			} else {
				Log.e(TAG, "ManualLoginlock is not initialized");
			}
			if ((mManualLoginResult == null) && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
				LoginService.getLoginService().waitLoginResult();
			}

			Log.w(TAG, "getLoginResult before");
			result = getLoginResult();
		} else {
			Log.e(TAG, "Invaild Auth View Type: " + viewType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		}
		return result;
	}
	
	
	/**
	 * launch authentication view2
	 * 
	 * @param viewType view-type (not null)
	 */
	private static HSPResult launchAuthView2(AuthViewType viewType) {
		Log.i(TAG, "launchAuthView2: " + viewType);

		final HSPUiUri uri;
		HSPResult result = null;
		// Unlike launchAuthView, this neither resets the result slot nor waits, and it returns
		// null once the welcome view is launched.
		if (viewType == AuthViewType.WELCOME) {
			uri = HSPUiFactory.getUiUri("auth.welcome");
			String nn = getDefaultNickname();
			uri.setParameter("nickname", nn);
			if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
				SharedPreferences hanPref = (SharedPreferences)ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
				uri.setParameter("weburl", AuthPageUrlUtil.getNeoWelcomePageUrl());
				hanPref.edit().remove("isMapping").commit();
			} else {
				uri.setParameter("weburl", AuthPageUrlUtil.getWelcomePageUrl());
			}
			// The listener still publishes a cancel result on close; because no lock was created
			// here, it only fills the slot unless an earlier caller set up a lock.
			ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
				@Override
				public void onCloseView(HSPUiUri resultUri) {
					if (resultUri != null && resultUri != uri) {
						return;
					}
					Log.d(TAG, "CloseViewEvent.onCloseView: " + resultUri);
					ViewEventManager.removeCloseViewEventListener(this);
					if (HSPInternalState.isLock()) {
						HSPResult cancelResult;
						if ((HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing()) {
							cancelResult = null;
						} else { 
							cancelResult = HSPResult.getResult("LOGINSERVICE", 16389);
						}
						setLoginResult(cancelResult); // login result.
					}
				}
			});
			HSPUiLauncher.getInstance().launch(uri);
		} else {
			Log.e(TAG, "Invaild Auth View Type: " + viewType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
		}
		return result;
	}

	/**
	 * launch Toast mapping view
	 *
	 * @param mappingType mapping type
	 */
	private static HSPResult launchToastMappingView(final HSPMappingType mappingType) {
		Log.i(TAG, "launchToastMappingView: " + mappingType);
		final HSPUiUri uri;
		final HSPResult result;

		// ID and IXRORIO share the "ixrorio" page; EMAIL uses "neid"; FACEBOOK mapping never
		// overwrites, since "N" is passed.
		if (mappingType == HSPMappingType.ID || mappingType == HSPMappingType.IXRORIO) {
			uri = HSPUiFactory.getUiUri("auth.mapping");
			uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl("ixrorio"));
			uri.setParameter("oAuthProviderName", "ixrorio");
			uri.setParameter("_closecurrentview", "true");
		} else if (mappingType == HSPMappingType.EMAIL) {
			uri = HSPUiFactory.getUiUri("auth.mapping");
			uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl("neid"));
			uri.setParameter("oAuthProviderName", "neid");
			uri.setParameter("_closecurrentview", "true");
		} else if (mappingType == HSPMappingType.BAND) {
			uri = HSPUiFactory.getUiUri("auth.mapping.band");
			uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl("band"));
			uri.setParameter("oAuthProviderName", "band");
			uri.setParameter("_closecurrentview", "true");
		} else if (mappingType == HSPMappingType.FACEBOOK) {
			uri = getFacebookMappingUri("N");
		} else {
			Log.e(TAG, "Invaild mapping Type : " + mappingType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
			return result;
		}
		initLoginResult();
		final HSPUiUri viewUri = uri;
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			@Override
			public void onCloseView(HSPUiUri uri) {
				if (uri != null && uri != viewUri) {
					return;
				}
				Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
				ViewEventManager.removeCloseViewEventListener(this);
				if (HSPInternalState.isLock()) {
					HSPResult cancelResult;
					// Mapping views publish null on any domain while a login is processing;
					// otherwise a close yields 16389.
					if (LoginService.getLoginService().isLoginProcessing()) {
						cancelResult = null;
					} else {
						cancelResult = HSPResult.getResult("LOGINSERVICE", 16389);
					}
					setLoginResult(cancelResult); // mapping result.
				}
			}
		});
		HSPUiLauncher.getInstance().launch(uri);
		// Mapping views wait only for setLoginResult, with no waitLoginResult fallback; an empty
		// slot gives 4098.
		if (mManualLoginlock != null) {
			Log.w(TAG, "ManualLoginlock before");
			mManualLoginlock.lock();
		} else {
			Log.e(TAG, "ManualLoginlock is not initialized");
		}
		Log.w(TAG, "getLoginResult before");
		result = getLoginResult();
		return result;
	}	
	
	private static HSPUiUri getFacebookMappingUri(String overwriteYN) {
		HSPUiUri uri;
		uri = HSPUiFactory.getUiUri("auth.mapping.facebook");
		uri.setParameter("oAuthProviderName", "facebook");
		uri.setParameter("mappingOverwriteYN", overwriteYN);
		uri.setParameter("_closecurrentview", "true");
		// The top bar is hidden only when AppUtil reports the checked package installed.
		if (AppUtil.isPackageInstalled("com.facebook.katana")) {
			uri.setParameter("_topbarShow", "false");
		}
		
		return uri;
	}
	
	/**
	 * launch Toast mapping view
	 *
	 * @param mappingType mapping type
	 */
	private static HSPResult launchToastMappingView(final HSPMappingType mappingType, String overwriteYN) {
		Log.i(TAG, "launchToastMappingView: " + mappingType + " overwriteYN : " + overwriteYN);
		final HSPUiUri uri;
		final HSPResult result;
		// The overwrite variant supports only FACEBOOK and GOOGLE, passing overwriteYN on as
		// "mappingOverwriteYN".
		if (mappingType == HSPMappingType.FACEBOOK) {
			uri = getFacebookMappingUri(overwriteYN);
		} else if (mappingType == HSPMappingType.GOOGLE) {
			uri = HSPUiFactory.getUiUri("auth.mapping.google");
			uri.setParameter("oAuthProviderName", "google");
			uri.setParameter("mappingOverwriteYN", overwriteYN);
			uri.setParameter("_closecurrentview", "true");
			uri.setParameter("_topbarShow", "false");
		} else {
			Log.e(TAG, "Invaild mapping Type : " + mappingType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
			return result;
		}
		initLoginResult();
		final HSPUiUri viewUri = uri;
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			@Override
			public void onCloseView(HSPUiUri uri) {
				if (uri != null && uri != viewUri) {
					return;
				}
				Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
				ViewEventManager.removeCloseViewEventListener(this);
				if (HSPInternalState.isLock()) {
					HSPResult cancelResult;
					if (LoginService.getLoginService().isLoginProcessing()) {
						cancelResult = null;
					} else { 
						cancelResult = HSPResult.getResult("LOGINSERVICE", 16389);
					}
					setLoginResult(cancelResult); // mapping result.
				}
			}
		});
		HSPUiLauncher.getInstance().launch(uri);
		if (mManualLoginlock != null) {
			Log.w(TAG, "ManualLoginlock before");
			mManualLoginlock.lock();
		} else {
			Log.e(TAG, "ManualLoginlock is not initialized");
		}
		Log.w(TAG, "getLoginResult before");
		result = getLoginResult();
		return result;
}	
	
	/**
	 * launch Negame mapping view
	 * 
	 * @param mappingType mapping type
	 */
	private static HSPResult launchNegameMappingView(HSPMappingType mappingType) {
		Log.i(TAG, "launchNegameMappingView: " + mappingType);
		
		final HSPUiUri uri;
		final HSPResult result;
		
		 // ID and IXRORIO open the mapping page named after the current IDP nickname.
		 if (mappingType == HSPMappingType.ID || mappingType == HSPMappingType.IXRORIO) {
			uri = HSPUiFactory.getUiUri("auth.mapping");
			uri.setParameter("weburl", AuthPageUrlUtil.getMappingPageUrl(getMemberNickname()));
			uri.setParameter("_closecurrentview", "true");
		} else if (mappingType == HSPMappingType.EMAIL) {
			// EMAIL and BAND set no page URL here, so the page depends on the view behind each URI
			// name.
			uri = HSPUiFactory.getUiUri("auth.mapping.email");
			uri.setParameter("_closecurrentview", "true");
		} else if (mappingType == HSPMappingType.BAND) {
			uri = HSPUiFactory.getUiUri("auth.mapping.band");
			uri.setParameter("_closecurrentview", "true");
		} else {
			Log.e(TAG, "Invaild mapping Type : " + mappingType);
			result = HSPResult.getResult("LOGINSERVICE", 4105);
			return result;
		}

		initLoginResult();
		final HSPUiUri viewUri = uri;
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			@Override
			public void onCloseView(HSPUiUri uri) {
				if (uri != null && uri != viewUri) {
					return;
				}
				Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
				ViewEventManager.removeCloseViewEventListener(this);
				if (HSPInternalState.isLock()) {
					HSPResult cancelResult;
					if (LoginService.getLoginService().isLoginProcessing()) {
						cancelResult = null;
					} else { 
						cancelResult = HSPResult.getResult("LOGINSERVICE", 16389);
					}
					setLoginResult(cancelResult); // mapping result.
				}
			}
		});
		HSPUiLauncher.getInstance().launch(uri);
		if (mManualLoginlock != null) {
			Log.w(TAG, "ManualLoginlock before");
			mManualLoginlock.lock();
		} else {
			Log.e(TAG, "ManualLoginlock is not initialized");
		}
		Log.w(TAG, "getLoginResult before");
		result = getLoginResult();
		return result;
}
	
	
	/**
	 * Show the Alert Popup of Login Error
	 */
	public static void showLoginAlert(Activity parentActivity,HSPResult result) {
		Log.d(TAG, "showLoginAlert : " + result);
		// The error message is built before the null-activity check, so it is computed even when
		// no dialog is shown.
		final String message = HSPResultUtil.getErrorMessage(result);
		if (parentActivity == null) {
			return;
		}
		// As in showAutoLoginAlert, the calling thread waits until OK or cancel releases the lock.
		final MutexLock lock = MutexLock.createLock();
		final Activity activity = parentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
				alert.setMessage(message);
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						lock.unlock();
					}
				});
				alert.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						lock.unlock();
						dialog.dismiss();
					}
				});
				alert.show();
			}
		});
		lock.lock();
	}

	/**
	 * Show the Alert Popup of Punish
	 */

	public static void showPunishAlert(Activity parentActivity) { 	
		Log.d(TAG, "showPunishAlert");
		if (parentActivity == null) {
			return;
		}
		final MutexLock lock = MutexLock.createLock();
		final Activity activity = parentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				// The dialog cannot be cancelled, so the wait ends only through one of its two
				// buttons.
				alert.setCancelable(false);
				String message = ResourceUtil.getString("hsp.auth.punished.member.alert");
				alert.setMessage(message);
				alert.setPositiveButton(ResourceUtil.getString("hsp.common.close"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						lock.unlock();
						dialog.dismiss();
					}
				});
				alert.setNegativeButton(ResourceUtil.getString("hsp.common.detail"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						 
						// The URL query carries the member number and game number, in that order,
						// added to the punish reason URL from LncInfoManager.
						Map<String, String> paramMap = new LinkedHashMap<String, String>();
						paramMap.put("sno", Long.toString(HSPCore.getInstance().getMemberNo()));
						paramMap.put("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
						
						String punishReasonUrl = LncInfoManager.getPunishReasonUrl();
						final String punishURL = StringUtil.makeRequestURLString(punishReasonUrl, paramMap);
						final HSPUiUri uri;
						
						uri = HSPUiFactory.getUiUri("webview");
						uri.setParameter("weburl", punishURL);
						uri.setParameter("_gnbShow", "false");	
					   	// For "detail", the wait ends when the web view closes, not when the
					   	// dialog is dismissed.
					   	HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
							public void onShow() {}
							public void onHide() {}
							public void onRotate(int orientation) {}
							public void onUserInteraction() {}
							public void onClose() {
								lock.unlock();
							}
						});
					
						// The dialog is dismissed before the web view opens, and the lock stays
						// held until that view's onClose runs.
						dialog.dismiss();
						HSPUiLauncher.getInstance().launch(uri);
					}
				});
				alert.show();
			}
		});
		// Blocks the calling thread until the user closes the dialog or the punish-reason web
		// view.
		lock.lock();
	}	
}
