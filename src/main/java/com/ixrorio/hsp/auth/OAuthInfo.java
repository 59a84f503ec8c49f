/*
 * Immutable pair of the signed-in member's IdP user ID and provider name, set once in the
 * constructor.
 */
package com.ixrorio.hsp.auth;

/**
 * 로그인한 회원의 IdP 정보
 */
public final class OAuthInfo {

	public final String oAuthUserID;

	public final String oAuthProvider;

	public OAuthInfo(String oAuthUserID, String oAuthProvider) {
		this.oAuthUserID = oAuthUserID;
		this.oAuthProvider = oAuthProvider;
	}
}
