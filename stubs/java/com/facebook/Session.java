// Stand-in for the Facebook SDK's Session: the active Facebook session, opened with the access token of the
// Facebook account on this device, its state changes reported to its callback on the main thread. The device
// has no Facebook account (the login ends closed with an error) until a test calls setTestAccessToken.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	private static String deviceAccessToken;

	private final StatusCallback callback;
	private SessionState state = SessionState.OPENING;
	private String accessToken;

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	/** Test hook: the token the Facebook account on this device is granted; null: no account. */
	public static void setTestAccessToken(String token) {
		deviceAccessToken = token;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
		activeSession = new Session(callback);
		if (Settings.getApplicationId() == null) {
			activeSession.setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Facebook login failed: no application id"));
		} else if (deviceAccessToken != null) {
			activeSession.accessToken = deviceAccessToken;
			activeSession.setState(SessionState.OPENED, null);
		} else {
			activeSession.setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Facebook login failed: no Facebook account"));
		}
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// no login activity of its own: nothing waits for a result
	}

	public void close() {
		setState(SessionState.CLOSED, null);
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		close();
	}

	private void setState(final SessionState newState, final Exception exception) {
		if (state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED) {
			return;
		}
		state = newState;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, exception);
				}
			});
		}
	}

	@Override
	public String toString() {
		return "{Session state:" + state + "}";
	}
}
