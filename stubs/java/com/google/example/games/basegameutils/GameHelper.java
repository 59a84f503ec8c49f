// Stand-in for GameHelper, the sign-in helper of Google's Play Games samples (BaseGameUtils): connects its
// GoogleApiClient and reports the sign-in to its listener on the main thread. Sign-in succeeds only when this
// device has a Google account (GoogleAuthUtil.setAccount).
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	private static final String TAG = "GameHelper";

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final GoogleApiClient mGoogleApiClient = new GoogleApiClient();
	private GameHelperListener mListener;
	private ConnectionResult mConnectionResult;
	private boolean mConnectOnStart = true;
	private boolean mConnecting;
	private boolean mUserInitiatedSignIn;
	private boolean mSignInCancelled;
	private boolean mDebugLog;
	private int mMaxAutoSignInAttempts = 3;
	private int mAutoSignInFailures;

	/**
	 * The activity and clientsToUse are ignored here, while the real GameHelper keeps them to
	 * build its GoogleApiClient.
	 */
	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	public void setMaxAutoSignInAttempts(int max) {
		mMaxAutoSignInAttempts = max;
	}

	public void setShowErrorDialogs(boolean show) {
		// the stand-in shows no error dialogs
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public void beginUserInitiatedSignIn() {
		mUserInitiatedSignIn = true;
		mSignInCancelled = false;
		mConnectOnStart = true;
		connect();
	}

	public void onStart(Activity activity) {
		if (mConnectOnStart && !mConnecting && !mGoogleApiClient.isConnected() && mAutoSignInFailures < mMaxAutoSignInAttempts) {
			connect();
		}
	}

	public void onStop() {
		mGoogleApiClient.disconnect();
	}

	public void signOut() {
		mConnectOnStart = false;
		mUserInitiatedSignIn = false;
		mGoogleApiClient.disconnect();
	}

	/**
	 * The request code is ignored here, while the real GameHelper acts only on its own resolution
	 * request code, so any RESULT_OK retries the connection.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			connect();
		} else {
			mConnecting = false;
			mSignInCancelled = true;
			mConnectOnStart = false;
			if (mListener != null) {
				mListener.onSignInFailed();
			}
		}
	}

	private void connect() {
		if (mConnecting) {
			return;
		}
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mConnecting = false;
				mGoogleApiClient.connect();
				boolean signedIn = mGoogleApiClient.isConnected();
				if (mDebugLog) {
					Log.d(TAG, "sign-in " + (signedIn ? "succeeded" : "failed"));
				}
				if (!signedIn && !mUserInitiatedSignIn) {
					mAutoSignInFailures++;
				}
				if (mListener != null) {
					if (signedIn) {
						mListener.onSignInSucceeded();
					} else {
						mListener.onSignInFailed();
					}
				}
			}
		});
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	public boolean isConnectOnStart() {
		return mConnectOnStart;
	}

	public void setConnectOnStart(boolean connectOnStart) {
		mConnectOnStart = connectOnStart;
	}

	public boolean isUserInitiatedSignIn() {
		return mUserInitiatedSignIn;
	}

	public boolean isSignInCancelled() {
		return mSignInCancelled;
	}

	public void setSignInCancelled(boolean cancelled) {
		mSignInCancelled = cancelled;
	}

	public ConnectionResult getConnectionResult() {
		return mConnectionResult;
	}

	public void setConnectionResult(ConnectionResult result) {
		mConnectionResult = result;
	}
}
