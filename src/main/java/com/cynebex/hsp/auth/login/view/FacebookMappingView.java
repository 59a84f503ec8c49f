/*
 * Works like the login view, but starts a Facebook SDK account mapping instead of a login,
 * choosing overwrite or plain mapping from a URI parameter. Activity results go to the active
 * Facebook session.
 */
package com.cynebex.hsp.auth.login.view;

import android.content.Intent;

import com.facebook.Session;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.LoginUtil;

public class FacebookMappingView extends ToastLoginView {
	private static final String TAG = "FacebookMappingView";
	private String mOverwriteYN;

	public FacebookMappingView(HSPUiUri uri) {
		super(uri);

		Log.d(TAG, "FacebookMappingView");

		// Only "Y", in any letter case, selects OVERWRITE_MAPPING; any other value, for example
		// "N" or "yes", selects MAPPING.
		mOverwriteYN = uri.getParameter("mappingOverwriteYN");
		if(mOverwriteYN.equalsIgnoreCase("Y")) {
			LoginUtil.facebookSdkLogin(LoginUtil.LoginType.OVERWRITE_MAPPING);
		} else {
			LoginUtil.facebookSdkLogin(LoginUtil.LoginType.MAPPING);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d(TAG, "onActivityResult requestCode => " + requestCode + " resultCode => " + resultCode + " data : " + data);
		
		Session.getActiveSession().onActivityResult(ResourceUtil.getActivity(), requestCode, resultCode, data);
	}
}
