/*
 * Drives a Google sign-in through the shared GameHelper held by OneBuildLoginService, then
 * exchanges the signed-in account for an OAuth token and passes it to LoginUtil as a login or
 * account-mapping request. onCreate passes this activity to the helper's setup as its listener and
 * starts a user-initiated sign-in. onSignInSucceeded then runs the token fetch on a background
 * task, which builds the token-login URL and supplies callbacks for the server's answer. Outcomes
 * are reported through setResult with the codes declared below. The activity closes itself through
 * requestDestroy, which finishes the single static instance under a lock.
 */
package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.GameHelper;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.DeviceController;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.cynebex.hsp.auth.login.view.GoogleLoginView;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginActivity extends Activity implements
		GameHelper.GameHelperListener {
//-----------------[ constant define ]--------------------------------------
	
	public static final int ERROR_CODE_TOKEN_AUTH = 200;
	public static final int ERROR_CODE_GOOGLE_LOGIN = 300;
	public static final int ERROR_CODE_GOOGLE_PLAY_SERVICE = 400;
	
	/**
	 * Serves both as the request code for the recovery screen launched from
	 * UserRecoverableAuthException and as the result code when that screen does not return
	 * RESULT_OK.
	 */
	public static final int ERROR_CODE_USER_RECOVERABLE_AUTH = 500;
	
	/**
	 * Set as the result code when the OAuth login callback finishes, and also checked as a request
	 * code in onActivityResult, where it starts another token fetch.
	 */
	public static final int REQUEST_CODE_TOKEN_AUTH = 100;
	private static final String TAG = "GoogleLoginActivity";
	
	//-----------------[ member define ]--------------------------------------

    private static Activity instance;

	//-----------------[ static member define ]--------------------------------------

	private final static Object lock = new Object();


    //-----------------[ method define ]--------------------------------------

    protected GoogleApiClient getApiClient() {
		// The client belongs to the shared helper, so its connection state outlives this activity
		// and is seen by every caller of the helper.
		return OneBuildLoginService.getGameHelper().getApiClient();
	}
	
    //-----------------[ Activity call back ]--------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "onCreate");
		
		this.setContentView(ResourceUtil.getLayout("hsp_auth_toast_facebook_mapping_translucent"));

		// Lets the static requestDestroy finish this activity from callbacks; if several instances
		// are created, the most recent one is the one that gets finished.
		instance = this;

		// Set up the shared helper for this activity and start sign-in.
		OneBuildLoginService.getGameHelper().setMaxAutoSignInAttempts(9999);
		// setup runs before beginUserInitiatedSignIn so the helper already has this activity as
		// its listener when the sign-in result arrives.
		OneBuildLoginService.getGameHelper().setup(this);

		OneBuildLoginService.getGameHelper().beginUserInitiatedSignIn();

        
	}
	
	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();

		Log.d(TAG, "isConnected() : " + getApiClient().isConnected());
		Log.d(TAG, "isConnectOnStart() : " + OneBuildLoginService.getGameHelper().isConnectOnStart());
		Log.d(TAG, "isUserInitiatedSignIn() : " + OneBuildLoginService.getGameHelper().isUserInitiatedSignIn());
		
		// The helper's onStart is only called when it is set to connect on start and the client is
		// not yet connected, so an existing connection is not restarted.
		if(OneBuildLoginService.getGameHelper().isConnectOnStart() && !getApiClient().isConnected())
		{
			OneBuildLoginService.getGameHelper().onStart(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		
		// A sign-in the user cancelled is reported as ERROR_CODE_GOOGLE_LOGIN and the activity
		// closes, because no success callback will follow.
		if(OneBuildLoginService.getGameHelper().isSignInCancelled())
		{
			setResult(ERROR_CODE_GOOGLE_LOGIN, getIntent());	
			requestDestroy();
		}
		
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "onNewIntent");
		// Keeps getIntent current, since every setResult call here returns that intent to the
		// caller.
		if(null != intent)
			setIntent(intent);
	}
	
	//-----------------[ GoogleApiClient call back ]--------------------------------------
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult : requestCode : " + requestCode + " resultCode : " + resultCode);
		Log.d(TAG, "onActivityResult : " +  OneBuildLoginService.getGameHelper().isConnecting());
		
		// Example routing: the recovery screen returning requestCode 500 with RESULT_OK (-1) takes
		// the second branch and retries the token. Code 500 with any other result reaches the
		// fourth branch and reports 500. Code 400 reports a login failure. Any other code is
		// forwarded to the helper only while it is still connecting; otherwise the sign-in counts
		// as failed.
		if(requestCode == REQUEST_CODE_TOKEN_AUTH) {
			getAndUseAuthTokenInAsyncTask();
		} else if(requestCode == ERROR_CODE_USER_RECOVERABLE_AUTH && resultCode == RESULT_OK) {
			getAndUseAuthTokenInAsyncTask();
		} else if(requestCode == ERROR_CODE_GOOGLE_PLAY_SERVICE) {
			setResult(ERROR_CODE_GOOGLE_LOGIN, getIntent());	
			finish();
		} else if(requestCode == ERROR_CODE_USER_RECOVERABLE_AUTH) {
			setResult(ERROR_CODE_USER_RECOVERABLE_AUTH, getIntent());	
			finish();
		} else {
			if( !OneBuildLoginService.getGameHelper().isConnecting()) {
				setResult(ERROR_CODE_GOOGLE_LOGIN, getIntent());	
				finish();
	      	} else {
		        super.onActivityResult(requestCode, resultCode, data);
		  		// Error dialogs are turned off only while this result is forwarded, then turned
		  		// back on so later helper errors still show.
		  		OneBuildLoginService.getGameHelper().setShowErrorDialogs(false);
		        OneBuildLoginService.getGameHelper().onActivityResult(requestCode, resultCode, data);
		      	OneBuildLoginService.getGameHelper().setShowErrorDialogs(true);
	      	}		
		}
	}

	@Override
	public void onSignInFailed() {
		Log.d(TAG, "onSignInFailed");

		setResult(ERROR_CODE_GOOGLE_LOGIN, getIntent());	
		requestDestroy();
	}

	@Override
	public void onSignInSucceeded() {
		Log.d(TAG, "onSignInSucceeded");
		LoginUtil.setGGLoginResultType(LoginUtil.GGLoginResultType.NOT_HSP_LOGIN);	

		try
		{
			// Shares the lock with requestDestroy, but it only guards starting the task; the token
			// work itself runs later on a background thread.
			synchronized (lock) {
		    	getAndUseAuthTokenInAsyncTask();
			}
		} catch(Exception e) {
			setResult(ERROR_CODE_TOKEN_AUTH, getIntent());	
			finish();
		}
	}

    //-----------------[ Google token ]--------------------------------------

    void getAndUseAuthTokenBlocking() {
		
		Log.d(TAG, "getAndUseAuthTokenBlocking");

      
        try {
        	// Clear the previously stored token, if any.
    		String accessToken;
        	// Clearing the stored token first makes getToken fetch a fresh one instead of
        	// returning the cached one.
        	if(PreferenceUtil.getPreferences().getString("silos.login.google.accesstoken", null) != null) {
        		GoogleAuthUtil.clearToken(
        				GoogleLoginActivity.this, 
        				PreferenceUtil.getPreferences().getString("silos.login.google.accesstoken", null));
        	}

        	// Retrieve a token for the given account and set of scopes.
        	accessToken = GoogleAuthUtil.getToken(
        			GoogleLoginActivity.this, 
        			Plus.AccountApi.getAccountName(getApiClient()), 
        			"oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/plus.me profile");

        	// The token is saved so that the next fetch can clear it.
        	PreferenceUtil.savePreference("silos.login.google.accesstoken", accessToken);
        	
    		LncIdpInfo info = LncInfoManager.getIdpInfo("google");
			String clientId = info.getId();
			String hspClientId = info.getClientId();

			String loginUrl = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl");
			// The token is URL-encoded because it is placed in the query string next to the HSP
			// and Google client ids.
			String url = loginUrl + "tokenLogin.nhn" + "?agreeYn=N" + "&returnType=JSON" + "&snsCd=google" + "&clientId="
					+ hspClientId + "&snsClientId=" + clientId + "&snsToken=" + StringUtil.getUrlEncodedString(accessToken);

			String type = GoogleLoginView.type;
			Log.d(TAG, "type:["+type+"]" + " overwrite:["+GoogleLoginView.overwriteYN+"]");
			final LoginUtil.LoginType loginTp;

            // When type is "mapping", an overwrite flag of "Y" in any case gives OVERWRITE_MAPPING
            // and any other flag gives MAPPING. Every other type, null included, gives LOGIN.
            if("mapping".equals(type)){
                if(GoogleLoginView.overwriteYN.equalsIgnoreCase("Y")) {
                    loginTp = LoginUtil.LoginType.OVERWRITE_MAPPING;
                }else {
                    loginTp = LoginUtil.LoginType.MAPPING;
                }
            }else {
                loginTp = LoginUtil.LoginType.LOGIN;
            }

			LoginUtil.OAuthLoginCallback loginCB = new LoginUtil.OAuthLoginCallback() {

				@Override
				public void onOAuthLoginListener() {
					Log.d(TAG, "onOAuthLoginListener");
					LoginUtil.setGGLoginResultType(LoginUtil.GGLoginResultType.INIT);	

					// On success the login result type is reset and the activity closes with
					// REQUEST_CODE_TOKEN_AUTH.
					setResult(REQUEST_CODE_TOKEN_AUTH, getIntent());	
					requestDestroy();
				}

				@Override
				public void onClick(JSONObject jsonObject) {
					Log.d(TAG, "there is error in getOAuthToken");
					// With no JSON there is no redirect to follow, so the stored LoginUtil result
					// is reported, Google is signed out and the result type is reset.
					if (jsonObject == null) {
						HSPSilosService.setLoginResult(LoginUtil.mResultObj);
						OneBuildLoginService.googleLogout();
						LoginUtil.setGGLoginResultType(LoginUtil.GGLoginResultType.INIT);	
						LoginUtil.handleResult(LoginUtil.mResultObj);
					} else {
						try {
							HSPUiLauncher.getInstance().closeAllView();
							
							LoginUtil.setGGLoginResultType(LoginUtil.GGLoginResultType.INIT);	

							// This activity is closed before the web login view is launched, so
							// that view appears without this translucent screen over it.
							setResult(REQUEST_CODE_TOKEN_AUTH, getIntent());	
							requestDestroy();
							
							final HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.webview");
							uri.setParameter("weburl", jsonObject.getString("redirectURL"));
							uri.setParameter("LoginType", String.valueOf(loginTp.getValue()));
                            uri.setParameter("oAuthProviderName", "google");
                            uri.setParameter("_closecurrentview", "true");
                            uri.setParameter("_topbarShow", "true");
                            DialogManager.closeAllProgressDialog();
							HSPUiLauncher.getInstance().launch(uri);

							ViewEventManager.CloseViewEventListener closeViewEventListener = new ViewEventManager.CloseViewEventListener() {

								@Override
								public void onCloseView(HSPUiUri closedUri) {
									// Fires when the launched web view closes, or on a null uri.
									// The listener removes itself so the cancel result is reported
									// once.
									if (closedUri == null || closedUri == uri) {
										Log.d(TAG, "CloseViewEvent.onCloseView: " + closedUri);
										ViewEventManager.removeCloseViewEventListener(this);


										HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389, "cancel by User");
										HSPSilosService.setLoginResult(result);
										OneBuildLoginService.googleLogout();
										LoginUtil.setGGLoginResultType(LoginUtil.GGLoginResultType.INIT);	
										LoginUtil.handleResult(result);
									}
								}
							};

							ViewEventManager.addCloseViewEventListener(closeViewEventListener);
						} catch (JSONException e) {
							HSPSilosService.setLoginResult(LoginUtil.mResultObj);
							OneBuildLoginService.googleLogout();
							LoginUtil.setGGLoginResultType(LoginUtil.GGLoginResultType.INIT);	
							LoginUtil.handleResult(LoginUtil.mResultObj);
						}
					}
				}
			};
			LoginUtil.loginByOAuthWithTokenUrl(url, loginTp, loginCB);
        	
        } catch(UserRecoverableAuthException userAuthEx) {                    
            // Start the user recoverable action using the intent returned by
			// getIntent()
			Log.d(TAG, "DeviceController.getOrientation() : " + DeviceController.getOrientation());
			// The current orientation is locked before the recovery screen starts; its answer
			// returns to onActivityResult under code 500.
			setRequestedOrientation(DeviceController.getOrientation());
            startActivityForResult(userAuthEx.getIntent(), ERROR_CODE_USER_RECOVERABLE_AUTH);
		} catch (Exception authEx) {
			// Any other token or login failure reports ERROR_CODE_TOKEN_AUTH and resets the result
			// type before closing.
			Log.e(TAG, "GET TOKEN ERROR", authEx);

			// automatically reset the state
			setResult(ERROR_CODE_TOKEN_AUTH, getIntent());	
			LoginUtil.setGGLoginResultType(LoginUtil.GGLoginResultType.INIT);	
			requestDestroy();
		}
    }
    
    void getAndUseAuthTokenInAsyncTask() {
    	
    	Log.d(TAG, "getAndUseAuthTokenInAsyncTask");
        // GoogleAuthUtil.getToken blocks and may not run on the main thread, so the whole token
        // step runs in doInBackground.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
			protected Void doInBackground(Void... params) {
            	
            	try {
            		getAndUseAuthTokenBlocking();
            	} catch (Exception e) {
                    // Catches exceptions that escape the blocking method's own handlers and
                    // reports them as a token failure.
                    setResult(ERROR_CODE_TOKEN_AUTH, getIntent());	
                    finish();
            	}
				return null;
            }
            
        };
        task.execute((Void) null);
    }
    
    /**
     * Static so that callbacks without an activity reference can close it. The null check under
     * the lock means repeated calls finish the current instance once.
     */
    public static void requestDestroy() {
        Log.d(TAG, "requestDestroy");
        synchronized (lock) {
            if(instance != null){
                instance.finish();

                instance = null;
            }
        }
    }

}
