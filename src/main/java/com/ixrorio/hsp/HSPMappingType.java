/*
 * Lists account mapping types, each holding the lowercase name that getName returns.
 */
package com.ixrorio.hsp;

public enum HSPMappingType {
	ID("id"),
	IXRORIO("ixrorio"),
	EMAIL("email"),
	BAND("band"),
	FACEBOOK("facebook"),
	GOOGLE("google"),
	TWITTER("twitter");
	
	String mName;
	
	HSPMappingType(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
}
