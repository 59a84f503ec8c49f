// Stand-in for Google Play services' Plus: Plus.AccountApi gives the account a connected client signed in with.
package com.google.android.gms.plus;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
	public static final Accounts AccountApi = new Accounts();

	public static final class Accounts {
		public String getAccountName(GoogleApiClient client) {
			if (!client.isConnected()) {
				throw new IllegalStateException("GoogleApiClient is not connected");
			}
			return GoogleAuthUtil.getAccountName();
		}
	}
}
