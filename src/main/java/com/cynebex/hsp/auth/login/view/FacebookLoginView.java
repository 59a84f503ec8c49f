/*
 * Starts a Facebook SDK login as soon as the view is built and passes activity results to the
 * active Facebook session; the layout, fullscreen and lock handling come from ToastLoginView.
 */
package com.cynebex.hsp.auth.login.view;

import android.content.Intent;

import com.facebook.Session;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.LoginUtil;

public class FacebookLoginView extends ToastLoginView {
	private static final String TAG = "FacebookLoginView";

	public FacebookLoginView(HSPUiUri uri) {
		super(uri);

		Log.d(TAG, "FacebookLoginView");

		LoginUtil.facebookSdkLogin(LoginUtil.LoginType.LOGIN);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d(TAG, "onActivityResult requestCode => " + requestCode + " resultCode => " + resultCode + " data : " + data);
		
		// Handing the result to the active Facebook session lets it finish the SDK login started
		// in the constructor.
		Session.getActiveSession().onActivityResult(ResourceUtil.getActivity(), requestCode, resultCode, data);
	}
}
