/*
 * Builds the URLs of the authentication web pages. Every page except the toast one goes through
 * getPageUrl. That URL is the login server URL from LncInfoManager plus "/hsp/" and the page path.
 * Game number, game version, OS type and locale are always sent as parameters, and the IdP or
 * nickname only when given. The toast page instead starts from the launching info's toastLoginUrl
 * and sends the IdP name and the toast client id.
 */
package com.ixrorio.hsp.auth;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 인증 웹 페이지(웰컴, 로그인, 매핑, 약관) URL 을 만든다.
 * 한게임 페이지는 런칭 정보의 LOGIN 서버, 토스트 페이지는 loginUrl.toastLoginUrl 을 기준으로 한다.
 */
public final class AuthPageUrlUtil {

	private AuthPageUrlUtil() {
	}

	private static String getPageUrl(String page, String oAuthProvider, String nickname) {
		// A LinkedHashMap hands makeRequestURLString the parameters in the order they are put.
		Map<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
		paramMap.put("gameVersion", HSPCore.getInstance().getGameVersion());
		paramMap.put("osType", "ANDROID");
		paramMap.put("locale", LocaleUtil.getLocale().toString());
		if (oAuthProvider != null) {
			paramMap.put("oAuthProvider", oAuthProvider);
		}
		if (nickname != null) {
			paramMap.put("nickname", nickname);
		}
		// For example, page "jp/login.nhn" becomes the login server URL followed by
		// "/hsp/jp/login.nhn".
		return StringUtil.makeRequestURLString(LncInfoManager.getLoginServerUrl() + "/hsp/" + page, paramMap);
	}

	public static String getWelcomePageUrl() {
		return getPageUrl("welcome.nhn", null, null);
	}

	public static String getNeoWelcomePageUrl() {
		return getPageUrl("neo/welcome.nhn", null, null);
	}

	public static String getLoginPageUrl() {
		return getPageUrl("login.nhn", null, null);
	}

	public static String getLoginPageUrl(String oAuthProvider) {
		return getPageUrl("login.nhn", oAuthProvider, null);
	}

	public static String getLoginIxrorioJpPageUrl(String oAuthProvider) {
		return getPageUrl("jp/login.nhn", oAuthProvider, null);
	}

	public static String getMappingPageUrl(String nickname) {
		return getPageUrl("mapping.nhn", null, nickname);
	}

	public static String getMappingEmailPageUrl(String nickname) {
		return getPageUrl("mappingEmail.nhn", null, nickname);
	}

	public static String getAgreementPageUrl() {
		return getPageUrl("agreement.nhn", null, null);
	}

	public static String getChangeMemberNoPageUrl() {
		return getPageUrl("changeMemberNo.nhn", null, null);
	}

	/**
	 * 토스트 로그인 페이지 (snsCd: IdP 이름)
	 */
	public static String getToastLoginPageUrl(String oAuthProvider) {
		Map<String, Object> loginUrlMap = LncInfoManager.getLoginUrlMap();
		String toastLoginUrl = loginUrlMap == null ? null : (String) loginUrlMap.get("toastLoginUrl");
		// Null when the launching info has no loginUrl map or no toastLoginUrl entry; a non-string
		// value makes the cast throw ClassCastException.
		if (toastLoginUrl == null) {
			return null;
		}
		Map<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("snsCd", oAuthProvider);
		paramMap.put("clientId", LncInfoManager.getIdpClientId("toast"));
		// "login.nhn" is appended with no slash, so the path comes out right only when
		// toastLoginUrl ends with one.
		return StringUtil.makeRequestURLString(toastLoginUrl + "login.nhn", paramMap);
	}
}
