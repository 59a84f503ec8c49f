/*
 * Registers three UI URIs with HSPUiFactory, mapping each name to a view class and its default
 * flags; only the two webview entries add _usewebclient=false.
 */
package com.ixrorio.hsp.sns.core;

import android.content.Context;

import com.ixrorio.hsp.sns.view.HSPSnsFeedView;
import com.ixrorio.hsp.sns.view.HSPSnsOAuthWebview;
import com.ixrorio.hsp.sns.view.HSPSnsPopupWebView;
import com.ixrorio.hsp.ui.HSPUiFactory;

public class SnsService {
	public static void initialize(Context context){
		HSPUiFactory.registerUiUri("sns.oauth.webview", HSPSnsOAuthWebview.class.getName(), "_gnbShow=false&_history=false&_usewebclient=false");
		HSPUiFactory.registerUiUri("sns.popup.webview", HSPSnsPopupWebView.class.getName(), "_gnbShow=false&_history=false&_usewebclient=false");
		HSPUiFactory.registerUiUri("sns.feed", HSPSnsFeedView.class.getName(), "_gnbShow=false&_history=false");
	}
}
