package com.ixrorio.hsp.auth.login;

import android.app.Activity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPResHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HSP 로그인 서비스.
 */
public abstract class LoginService {
	
	public enum HSPAuthType { LOGIN, MAPPING };
	
	private static LoginService loginService;
	
	protected static Object lock = new Object();
	
	protected boolean isLoginProcessing = false;
	
	protected static OAuthData sOAuthData = null;

	/**
	 * LoginService를 재선언한다.
	 * 
	 * @param loginService 새로 설정할 LoginService
	 */
	protected static void setLoginService(LoginService loginService){
		LoginService.loginService = loginService;
	}
	
	/**
	 * LoginService를 반환한다.
	 *
	 * @return LoginService
	 */
	public static LoginService getLoginService(){
		return LoginService.loginService;
	}

	public static OAuthData getOAuthData() {
		return sOAuthData;
	}
	/**
	 * 기존 방식이 아닌 App 자체 로그인 방식을 이용하는 로그인 처리
	 * @param activity : 화면 Activity
	 * @param authType : 로그인 또는 매핑
	 * @param handler : 처리 결과를  Callback 받을 HSPResHandler 객체
	 */
	public abstract void appLogin(Activity activity, HSPAuthType authType, HSPResHandler handler);
	
	/**
	 * App 자체 로그인 방식을 이용하는 로그인 처리 (default: HSPAuthType.LOGIN)
	 * @param activity : 화면 Activity
	 * @param handler : 처리 결과를  Callback 받을 HSPResHandler 객체
	 */
	public void appLogin(Activity activity, HSPResHandler handler) {
		appLogin(activity, HSPAuthType.LOGIN, handler);
	}
	
	/**
	 * App 자체 로그인 방식을 이용하는 유저 계정 매핑 처리 (HSPAuthType.MAPPING)
	 * @param activity : 화면 Activity
	 * @param handler : 처리 결과를  Callback 받을 HSPResHandler 객체
	 */
	public void appMapping(Activity activity, HSPResHandler handler) {
		appLogin(activity, HSPAuthType.MAPPING, handler);
	}

	
	/**
	 * App 자체 로그인 방식을 이용하는 로그인 처리
	 * @param activity : Activity
	 * @param oAuthProvider : OAuth 제공사
	 * @return HSPResult
	 */
	public HSPResult login(Activity activity, String oAuthProvider) {
		return HSPResult.getResult("SERVICEDOMAIN", 4109);
	}
	
    /**
	 * App 자체 로그인 방식을 이용하는 로그인 처리
     * @param activity : Activity
     * @param oAuthProvider : OAuth 제공사
     * @param authData : OAuth 정보
     * @return HSPResult
     */
	public HSPResult login(Activity activity, String oAuthProvider, OAuthData authData) {
		return HSPResult.getResult("SERVICEDOMAIN", 4109);
	}
	
	public abstract HSPResult login(Activity activity, boolean manualLogin);
	
	public HSPResult mappingToAccount() {
		return HSPResult.getResult("SERVICEDOMAIN", 4109);
	}
	
	/**
	 * 로그아웃 처리
	 * @return the hSP result
	 */
	public HSPResult logout() {
		return HSPResult.getResult("SERVICEDOMAIN", 4109);
	}
	
	/**
	 * resetAccount.
	 *
	 * @return HSPResult
	 */
	public HSPResult resetAccount() {
		return HSPResult.getResult("SERVICEDOMAIN", 4109);
	}

	public boolean isLoginProcessing(){
		return isLoginProcessing;
	}
	
	public void setIsLoginProcessing(boolean flag){
		if (flag) {
			HSPLoginService.disableSuspend();
		} else {
			HSPLoginService.enableSuspend();
		}
		this.isLoginProcessing = flag;
	}
	
	public class IdpData {
		private int mResultCode = -1;
		private Map<String, String> mIdpDataMap = new LinkedHashMap<String, String>();

		public int getResultCode() {
			return mResultCode;
		}

		public void setResultCode(int resultCode) {
			this.mResultCode = resultCode;
		}

		public Map<String, String> getIdpDataMap() {
			return mIdpDataMap;
		}

		public void putIdpDataMap(String key, String value) {
			this.mIdpDataMap.put(key, value);
		}
	}

	/**
	 * OAuth 전용 Data 리턴 처리, 
	 * @return IdpData
	 */
	public IdpData getIdpData() {
		return null;
	}
	
	public IdpData getIdpData(String appId, OAuthData authData) {
		return null;
	}

	/**
	 * Gets the user id.
	 *
	 * @return the user id
	 */
	public abstract String getUserId();
	
	/**
	 * Login 결과 값 대기
	 */
	public void waitLoginResult() {
	}
}
