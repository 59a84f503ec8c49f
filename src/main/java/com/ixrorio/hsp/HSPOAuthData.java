/*
 * Immutable holder for the OAuth token, secret, expiry time and refresh token a game obtained
 * itself. OAuthData.convertOAuthData copies these four values into the SDK's internal form.
 */
package com.ixrorio.hsp;

/**
 * 게임이 직접 얻은 OAuth 인증 정보 (HSPCore.login 에 전달한다)
 */
public final class HSPOAuthData {
	private final String mOAuthToken;
	private final String mOAuthTokenSecret;
	private final long mOAuthTokenExpireTime;
	private final String mOAuthRefreshToken;

	public HSPOAuthData(String oauthToken, String oauthTokenSecret, long oauthTokenExpireTime, String oauthRefreshToken) {
		this.mOAuthToken = oauthToken;
		this.mOAuthTokenSecret = oauthTokenSecret;
		this.mOAuthTokenExpireTime = oauthTokenExpireTime;
		this.mOAuthRefreshToken = oauthRefreshToken;
	}

	public String getOAuthToken() {
		return mOAuthToken;
	}

	public String getOAuthTokenSecret() {
		return mOAuthTokenSecret;
	}

	public long getOAuthTokenExpireTime() {
		return mOAuthTokenExpireTime;
	}

	public String getOAuthRefreshToken() {
		return mOAuthRefreshToken;
	}

	@Override
	public String toString() {
		// Prints only the expiry time, so the token, secret and refresh token never appear in this
		// string.
		return "HSPOAuthData [expireTime=" + mOAuthTokenExpireTime + "]";
	}
}
