/*
 * Base login service for the build-specific services. initialize_core registers the Facebook and
 * OAuth web views and resets the welcome-login flag. Subclasses call it from their own setup. Both
 * login variants are routed to HSPSilosService, and logout closes any active Facebook session
 * before reporting success.
 */
package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Context;

import com.facebook.Session;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.view.FacebookLoginView;
import com.cynebex.hsp.auth.login.view.FacebookMappingView;
import com.cynebex.hsp.auth.login.view.ToastLoginWebView;

public abstract class ToastLoginService extends LoginService {

	private static final String TAG = "CyneBexLoginService";
	
	public static void initialize_core(Context context) {
		Log.d(TAG, "initialize");
        //Application restart 시 로그인되었음을 의미하는 isWelcomeLogin 값을 false 로 해야 함.  
        HSPLoginService.setWelcomeLogin(false);

        //facebook login용 webView 등록
		HSPUiFactory.registerUiUri("auth.login.facebook", FacebookLoginView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false");
		//facebook mapping용 webView 등록
		HSPUiFactory.registerUiUri("auth.mapping.facebook", FacebookMappingView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false");
        //OAuth 로그인용 webView 등록
		HSPUiFactory.registerUiUri("auth.login.webview", ToastLoginWebView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false");
	}
	
	@Override
	public void appLogin(Activity context, LoginService.HSPAuthType loginType, HSPResHandler handler) {
        // Only the silos login paths are supported, so every call to appLogin fails with this
        // runtime exception.
        throw new RuntimeException("Not Supported Method: appLogin");
	}

    @Override
    public HSPResult login(Activity context, boolean isManual) {
        // The manual flag is passed through unchanged, and HSPSilosService produces the result.
        return HSPSilosService.silosLogin(context, isManual);
    }

    @Override
    public HSPResult login(Activity context, String oAuthProviderName) {
        // The provider name goes straight to the OAuth login API without checks here.
        return HSPSilosService.silosToastLoginAPI(context, oAuthProviderName);
    }
	
	@Override
	public HSPResult logout() {
		Log.d(TAG, "logout");
		boolean isUsefacebookSDK = true;
		
		// Probing by name lets logout run when the Facebook SDK is absent. The && below then
		// short-circuits before Session is touched.
		try {
			Class.forName("com.facebook.Session");
		} catch(Exception e) {
			isUsefacebookSDK = false;
		}
		
		if (isUsefacebookSDK && Session.getActiveSession() != null) {
			Log.d(TAG, "Session.getActiveSession():" + Session.getActiveSession().toString());
			try {
				// Token information is cleared before the session is closed. An exception here is
				// only logged, so logout still reports success.
				Session.getActiveSession().closeAndClearTokenInformation();
				Session.getActiveSession().close();
			} catch (Exception e) {
				Log.e(TAG, "logout error", e);
			}
		}

		return HSPResult.getSuccessResult("LOGINSERVICE");
	}
	
	@Override
	public String getUserId() {
		// The user id is the member ID held by HSPCore, not a value kept by this service.
		return HSPCore.getInstance().getMemberID();
	}
	
	
}
