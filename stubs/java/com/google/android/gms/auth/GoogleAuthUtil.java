// Stand-in for Google Play services' GoogleAuthUtil: hands out the OAuth token of the Google account on this
// device. The device has no Google account until a test calls setAccount.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
	private static String accountName;
	private static String accountToken;

	/** Test hook: the Google account on this device and the token it is granted; a null name: no account. */
	public static void setAccount(String name, String token) {
		accountName = name;
		accountToken = token;
	}

	/** The Google account on this device, or null (read by GoogleApiClient and Plus). */
	public static String getAccountName() {
		return accountName;
	}

	public static String getToken(Context context, String account, String scope) throws IOException, UserRecoverableAuthException {
		if (account == null || !account.equals(accountName)) {
			throw new IOException("no such Google account: " + account);
		}
		return accountToken;
	}

	public static void clearToken(Context context, String token) {
		// the account keeps its one token: a later getToken hands it out again
	}
}
