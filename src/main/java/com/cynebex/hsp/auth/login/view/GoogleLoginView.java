/*
 * A login view that runs Google sign-in. On construction it resets the shared Google login state,
 * and it records whether the request is a plain login or an account mapping, depending on whether
 * the URI carries "mappingOverwriteYN". Each onResume checks Google Play services, then a
 * cancelled sign-in, then a stored connection error, and reports any failure as a LOGINSERVICE
 * result before closing the views. Otherwise, only while the state is still INIT, it marks the
 * state NOT_GOOGLE_SIGN and launches GoogleLoginActivity, whose result codes onActivityResult maps
 * to outcomes.
 */
package com.cynebex.hsp.auth.login.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.GoogleLoginActivity;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.OneBuildLoginService;

public class GoogleLoginView extends ToastLoginView {
	private static final String TAG = "GoogleLoginView";
	
	/**
	 * Passed to startActivityForResult, but onActivityResult below branches on resultCode only and
	 * never checks requestCode.
	 */
	private static int REQUEST_CODE = 1001;

	/**
	 * Static, so it is shared by all instances and overwritten by every construction.
	 */
	public static String overwriteYN = null;
	
	public static String type = null;

	public GoogleLoginView(HSPUiUri uri) {
		super(uri);

		Log.d(TAG, "GoogleLoginView");

		LoginUtil.setGGLoginResultType(LoginUtil.GGLoginResultType.INIT);

		overwriteYN = uri.getParameter("mappingOverwriteYN");
		if(overwriteYN == null) {
			// Any non-null parameter value, even an empty string, selects "mapping".
			type = "login" ;
		} else {
			type = "mapping" ;
		}
		// Clearing a connection result left from an earlier attempt keeps the third branch of
		// onResume from reporting it for this view.
		OneBuildLoginService.getGameHelper().setConnectionResult(null);
		
	}
	
	private void googleLogin() {
		Log.d(TAG,"googleLogin"); 
		
		Intent intent = new Intent (ResourceUtil.getContext(), GoogleLoginActivity.class);
		ResourceUtil.getActivity().startActivityForResult(intent, REQUEST_CODE);
	}


	/**
	 * onResume. 초기 로그인 타입에 따라서 따로 처리한다.
	 */
	protected void onResume() {
		super.onResume();
	
		Log.d(TAG,"onResume => " + HSPInternalState.isLock()) ;
		
		int googlePlayResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ResourceUtil.getActivity());
		if (googlePlayResult != ConnectionResult.SUCCESS) {
			Log.d(TAG,"Google Play Service is unstable or not install") ;

			// The cancel listener and the null-dialog branch report the same
			// ERROR_GOOGLE_PLAY_SERVICE result, so the login ends with that error whether the user
			// dismisses the dialog or no dialog is returned.
			Dialog googlePlayDialog = GooglePlayServicesUtil.getErrorDialog(googlePlayResult, ResourceUtil.getActivity(), 100,new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					HSPResult result = HSPResult.getResult("LOGINSERVICE", 16385, "ERROR_GOOGLE_PLAY_SERVICE");
					HSPSilosService.setLoginResult(result);
					closeAllView();
				}
			});
			if (googlePlayDialog != null) {
				googlePlayDialog.show() ;
			} else {
				HSPResult result = HSPResult.getResult("LOGINSERVICE", 16385, "ERROR_GOOGLE_PLAY_SERVICE");
				HSPSilosService.setLoginResult(result);
				closeAllView();
			}
			
		} else if (OneBuildLoginService.getGameHelper().isSignInCancelled()) {
			// Resets the cancel flag and connection result before reporting
			// ERROR_GOOGLE_PERMISSION, so the next attempt does not see this cancellation again.
			OneBuildLoginService.getGameHelper().setConnectOnStart(true);
			OneBuildLoginService.getGameHelper().setSignInCancelled(false);
			OneBuildLoginService.getGameHelper().setConnectionResult(null);
			
			HSPResult result = HSPResult.getResult("LOGINSERVICE", 16385, "ERROR_GOOGLE_PERMISSION");
			HSPSilosService.setLoginResult(result);
			closeAllView();
		} else if(OneBuildLoginService.getGameHelper().getConnectionResult() != null && OneBuildLoginService.getGameHelper().getConnectionResult().getErrorCode() != ConnectionResult.SUCCESS) {
			OneBuildLoginService.getGameHelper().setConnectionResult(null);
			HSPResult result = HSPResult.getResult("LOGINSERVICE", 16385, "ERROR_GOOGLE_CONNECTION");
			HSPSilosService.setLoginResult(result);
			closeAllView();
		} else  {
			if ( LoginUtil.getLoginResultType().getValue() == LoginUtil.GGLoginResultType.INIT.getValue() ) {
				DialogManager.showProgressDialog(false);
				LoginUtil.setGGLoginResultType(LoginUtil.GGLoginResultType.NOT_GOOGLE_SIGN);
				googleLogin();
			} 
		}	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult : " + requestCode + " : " + resultCode) ;
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 only logs; codes other than 100, 200, 300 and 500 fall through with no action.
		if(resultCode == 100) {
			Log.d(TAG, "onActivityResult : REQUEST_CODE_TOKEN_AUTH " + requestCode + " : " + resultCode);
		} else if (resultCode == 500 ) {
			Log.d(TAG, "onActivityResult : ERROR_CODE_USER_RECOVERABLE_AUTH " + requestCode + " : " + resultCode);

			HSPResult result = HSPResult.getResult("LOGINSERVICE", 16385, "ERROR_GOOGLE_PERMISSION");
			HSPSilosService.setLoginResult(result);
			closeAllView();
		} else if(resultCode == 200 || resultCode == 300) {
			// 200: token auth failure, 300: Google sign-in failure
			String detailMsg = null;
			if(resultCode == 200) {
				OneBuildLoginService.googleLogout();
				detailMsg = "ERROR_TOKEN_AUTH";
			} else if (resultCode == 300) {
				OneBuildLoginService.googleLogout();
				detailMsg = "ERROR_GOOGLE_LOGIN";
			} 
			HSPResult result = HSPResult.getResult("LOGINSERVICE", 16385, detailMsg);
			HSPSilosService.setLoginResult(result);
			
			// Only this branch resets the state to INIT and releases the HSPInternalState lock
			// before closing through HSPUiLauncher.
			LoginUtil.setGGLoginResultType(LoginUtil.GGLoginResultType.INIT);
			
			if (HSPInternalState.isLock()) {
				HSPInternalState.unlock();
			}
			HSPUiLauncher.getInstance().closeAllView();
		} 
	}

}
