/*
 * Registers with HSPUiFactory which view class serves each UI URI name, after clearing
 * ViewListManager's view list. The "topbar" entry selects the toast top bar when either the
 * license info or the service domain reports a toast game. Most other names map to HSPWebView with
 * a query string of parameters, and the two profile photo names map to their own views.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.view.profile.MyProfilePhotoCropView;
import com.ixrorio.hsp.ui.view.profile.MyProfilePhotoPickView;

public final class ViewInitializer {
	
	public static void initialize(Context context) {
		ViewListManager.clearViewList();
		
		if (LncInfoManager.isToastGame() || HSPServiceDomain.isToastGame()) {
			HSPUiFactory.registerUiUri("topbar", TopBarViewToast.class.getName());
		} else {
			HSPUiFactory.registerUiUri("topbar", TopBarView.class.getName());
		}
		// The third argument is a query string attached to the URI name. Plain "webview" sets both
		// _gnbShow and _history to false, while the web entries below set only useHSPWebUiBase.
		HSPUiFactory.registerUiUri("webview", HSPWebView.class.getName(), "_gnbShow=false&_history=false");
		
		HSPUiFactory.registerUiUri("message.list", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("gameplus", HSPWebView.class.getName(), "useHSPWebUiBase=true");

		HSPUiFactory.registerUiUri("supports.cscenter", 		HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.notice", 		HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.faq", 			HSPWebView.class.getName(), "useHSPWebUiBase=true");
		
		HSPUiFactory.registerUiUri("supports.terms.privacy", 			HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.personal.collection",	HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.use", 				HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.ixrorio", 			HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.punish", 			HSPWebView.class.getName(), "useHSPWebUiBase=true");		
		
		HSPUiFactory.registerUiUri("supports.toast.event", 			HSPWebView.class.getName(), "useHSPWebUiBase=true");

		/**
		 * 프로필 관련 
		 */
		HSPUiFactory.registerUiUri("profile.myprofile.photopick", MyProfilePhotoPickView.class.getName());
		// Like plain "webview", the crop view is registered with _history and _gnbShow set to
		// false, while the pick view above gets no parameters.
		HSPUiFactory.registerUiUri("profile.myprofile.photocrop", MyProfilePhotoCropView.class.getName(), "_history=false&_gnbShow=false");
	}
}
