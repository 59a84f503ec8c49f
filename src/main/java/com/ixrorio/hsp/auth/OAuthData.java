/*
 * Mutable carrier of the OAuth values used for IdP login and mapping. Each of its three factories
 * sets only the fields its source provides and leaves the rest null or 0. The two getters copy
 * every field except extra into a version-2 login request, regular or Neo. toString shows only the
 * consumer key and expiry time.
 */
package com.ixrorio.hsp.auth;

import com.ixrorio.hsp.HSPOAuthData;
import com.ixrorio.hsp.xdr.hsp13.request.LoginReqOAuthData;
import com.ixrorio.hsp.xdr.hsp13.request.NeoLoginReqOAuthData;

/**
 * IdP 로그인/매핑에 사용하는 OAuth 인증 정보
 */
public final class OAuthData {

	public String oauthConsumerKey;

	public String oauthConsumerKeySecret;

	public String oauthToken;

	public String oauthTokenSecret;

	public long oauthTokenExpireTime;

	public String oauthRefreshToken;

	/**
	 * None of the factories sets oauthVerifier, so it stays null unless assigned directly.
	 */
	public String oauthVerifier;

	/**
	 * Holds the extra string from createGlobalGameGSquareOAuthData or the user ID from
	 * createIxrorioExOAuthData. Neither request object receives it.
	 */
	public String extra;

	/**
	 * 채널(consumer) 정보와 access token 으로 만든 OAuth 정보
	 */
	public static OAuthData createGlobalGameGSquareOAuthData(String consumerKey, String consumerKeySecret,
			String token, String tokenSecret, long tokenExpireTime, String extra) {
		OAuthData data = new OAuthData();
		data.oauthConsumerKey = consumerKey;
		data.oauthConsumerKeySecret = consumerKeySecret;
		data.oauthToken = token;
		data.oauthTokenSecret = tokenSecret;
		data.oauthTokenExpireTime = tokenExpireTime;
		data.extra = extra;
		return data;
	}

	/**
	 * 한게임 웹 로그인 결과(IDPAuthData, NID)로 만든 OAuth 정보
	 */
	public static OAuthData createIxrorioExOAuthData(String authData, String userID) {
		OAuthData data = new OAuthData();
		data.oauthToken = authData;
		data.extra = userID;
		return data;
	}

	/**
	 * 게임이 전달한 HSPOAuthData 를 변환한다.
	 */
	public static OAuthData convertOAuthData(HSPOAuthData hspOAuthData) {
		// A null game value yields null rather than an empty OAuthData. The consumer key and
		// secret stay null because HSPOAuthData carries none.
		if (hspOAuthData == null) {
			return null;
		}
		OAuthData data = new OAuthData();
		data.oauthToken = hspOAuthData.getOAuthToken();
		data.oauthTokenSecret = hspOAuthData.getOAuthTokenSecret();
		data.oauthTokenExpireTime = hspOAuthData.getOAuthTokenExpireTime();
		data.oauthRefreshToken = hspOAuthData.getOAuthRefreshToken();
		return data;
	}

	public LoginReqOAuthData getLoginReqOAuthData() {
		LoginReqOAuthData reqData = new LoginReqOAuthData();
		// Version 2 is fixed here and in getNeoLoginReqOAuthData, and both copy the same seven
		// fields.
		reqData.version = 2;
		reqData.consumerKey = oauthConsumerKey;
		reqData.consumerKeySecret = oauthConsumerKeySecret;
		reqData.token = oauthToken;
		reqData.tokenSecret = oauthTokenSecret;
		reqData.refreshToken = oauthRefreshToken;
		reqData.tokenExpireTime = oauthTokenExpireTime;
		reqData.verifier = oauthVerifier;
		return reqData;
	}

	public NeoLoginReqOAuthData getNeoLoginReqOAuthData() {
		NeoLoginReqOAuthData reqData = new NeoLoginReqOAuthData();
		reqData.version = 2;
		reqData.consumerKey = oauthConsumerKey;
		reqData.consumerKeySecret = oauthConsumerKeySecret;
		reqData.token = oauthToken;
		reqData.tokenSecret = oauthTokenSecret;
		reqData.refreshToken = oauthRefreshToken;
		reqData.tokenExpireTime = oauthTokenExpireTime;
		reqData.verifier = oauthVerifier;
		return reqData;
	}

	@Override
	public String toString() {
		return "OAuthData [consumerKey=" + oauthConsumerKey + ", tokenExpireTime=" + oauthTokenExpireTime + "]";
	}
}
