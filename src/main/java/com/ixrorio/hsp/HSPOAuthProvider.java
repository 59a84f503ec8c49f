/*
 * Lists sign-in providers, each holding the name string that getName returns.
 */
package com.ixrorio.hsp;

public enum HSPOAuthProvider {
	TWITTER("twitter"),
	MIXI("mixi"),
	FACEBOOK("facebook"),
	YAHOO("yahoo"),
	GOOGLE("google"),
	IXRORIO("ixrorio"),
	NAVER("naver"),
	LINE("line"),
	KAKAO("kakao"),
	GREE("gree"),
	IXRORIO_EX("ixrorioEx"),
	POKETROKET("poketroket"),
	HANGAMEJP("hangamejp"),
	HANGAMEJP_EMAIL("hangamejp_email"),
	EMAIL("email"),
	NEID("neid"),
	/**
	 * PAYCO has the same name as NEID, so getName cannot tell the two apart; compare the constants
	 * instead.
	 */
	PAYCO("neid"),
	GUEST("guest"),
    GSQUARE("gsquare"),
	BAND("band");

	
	String mName;
	
	HSPOAuthProvider(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
}
