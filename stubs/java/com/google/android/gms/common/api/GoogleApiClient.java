// Stand-in for Google Play services' GoogleApiClient: a connection that succeeds when this device has a
// Google account (GoogleAuthUtil.setAccount).
package com.google.android.gms.common.api;

import com.google.android.gms.auth.GoogleAuthUtil;

public class GoogleApiClient {
	private boolean connected;

	public void connect() {
		connected = GoogleAuthUtil.getAccountName() != null;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
