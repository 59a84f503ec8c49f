/*
 * Base view for the SDK login screens. The constructor clears the welcome-login flag, makes the
 * game activity fullscreen, shows a translucent layout and marks a login as in progress. The
 * lifecycle hooks keep HSPInternalState locked while the view is resumed and unlock it when the
 * view pauses or closes.
 */
package com.cynebex.hsp.auth.login.view;

import android.view.WindowManager;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public class ToastLoginView extends ContentViewContainer {
	private static final String TAG = "ToastLoginView";

	public ToastLoginView(HSPUiUri uri) {
		super(uri);

		Log.d(TAG, "ToastLoginView");
		HSPLoginService.setWelcomeLogin(false);

		HSPCore.getInstance().getGameActivity().getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setView(ResourceUtil.getLayout("hsp_auth_toast_facebook_mapping_translucent"));
		
		Log.d(TAG, "isLoginProcessing :: " + LoginService.getLoginService().isLoginProcessing());
		// This is set after the log line, so the log shows the flag as it was before this view
		// took over the login.
		LoginService.getLoginService().setIsLoginProcessing(true);
	}	

	protected void onCreate() {
		super.onCreate();

		Log.d(TAG, "onCreate => " + HSPInternalState.isLock());
	}

	protected void onPause() {
		super.onPause();

		Log.d(TAG, "onPause => " + HSPInternalState.isLock());

		if (HSPInternalState.isLock()) {
			HSPInternalState.unlock();
		}
	}

	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume => " + HSPInternalState.isLock());
		
		Log.d(TAG, "isLoginProcessing :: " + LoginService.getLoginService().isLoginProcessing());
		
		// Checking the state first means repeated resume calls lock only once, just as pause and
		// close unlock only when locked.
		if (!HSPInternalState.isLock()) {
			HSPInternalState.lock();
		}
	}

	protected void onClose() {
		super.onClose();

		Log.d(TAG, "onClose => " + HSPInternalState.isLock());

		if (HSPInternalState.isLock()) {
			HSPInternalState.unlock();
		}
	}
	
}
