/*
 * Builds the login web view for the IdP registered as "toast". It takes its channel id from the
 * launching info and its login type from the page URI. It then hands the OAuth data the page
 * yields to LoginUtil together with that type.
 */
package com.cynebex.hsp.auth.login.view;

import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.view.ToastWebView;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.LoginUtil;

/**
 * OAuth 로그인 웹 페이지("auth.login.webview"). 페이지가 넘겨준 토큰으로 LoginUtil 의 로그인/매핑을 이어간다.
 */
public class ToastLoginWebView extends ToastWebView {
	private static final String TAG = "ToastLoginWebView";

	private final LoginUtil.LoginType mLoginType;

	public ToastLoginWebView(HSPUiUri uri) {
		super(uri);

		Log.d(TAG, "ToastLoginWebView");

		LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo("toast");
		// mChannelId stays null when the launching info has no "toast" IdP entry.
		mChannelId = (lncIdpInfo != null) ? lncIdpInfo.getId() : null;

		String loginType = uri.getParameter(LoginUtil.LOGIN_TYPE_PARAM);
		// A missing login-type parameter means a plain LOGIN. A present one must be an integer, or
		// Integer.parseInt throws NumberFormatException out of the constructor.
		mLoginType = (loginType == null) ? LoginUtil.LoginType.LOGIN
				: LoginUtil.LoginType.getLoginTypeByNum(Integer.parseInt(loginType));
	}

	@Override
	protected void loginByOAuth(OAuthData oAuthData) {
		LoginUtil.loginByOAuth(oAuthData, mLoginType);
	}
}
