/*
 * Turns one of three login response member records into a single member-info object, with each
 * createLoginMemberInfo overload copying the fields its response type carries. Fields that a given
 * response does not supply keep their Java defaults, so callers see null strings or a zero member
 * number instead of an error.
 */
package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.xdr.hsp13.response.LoginAnsMemberData;
import com.ixrorio.hsp.xdr.hsp13.response.NeoLoginAnsMemberData;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;

import java.util.HashMap;

public class LoginMemberInfo {
	
	public long memberNo;

	public String birth;
	
	public String oAuthProvider;
	
	public String oAuthUserID;
	
	public String oAuthUserNickName;
	
	public String photoURL;
	
	public String thumbnailURL;
	
	public String idType;
	
	public String token;
	
	/**
	 * Starts as an empty map. Only the LoginAnsMemberData overload replaces it, so the other two
	 * overloads leave it empty but not null.
	 */
	public HashMap additionalData = new HashMap();

	public String reserved;
	
	public String displayName;

	/**
	 * Private, so instances come only from the factory methods below.
	 */
	private LoginMemberInfo(){
		
	}

	/**
	 * The only overload that copies token and additionalData; reserved and displayName stay null.
	 */
	public static LoginMemberInfo createLoginMemberInfo( LoginAnsMemberData ansMemberData ){
		LoginMemberInfo loginMemberInfo = new LoginMemberInfo();
		loginMemberInfo.memberNo  = ansMemberData.memberNo;
		loginMemberInfo.birth = ansMemberData.birth;
		loginMemberInfo.oAuthProvider = ansMemberData.oAuthProvider;
		loginMemberInfo.oAuthUserID = ansMemberData.oAuthUserID;
		loginMemberInfo.oAuthUserNickName = ansMemberData.oAuthUserNickName;
		loginMemberInfo.photoURL = ansMemberData.photoURL;
		loginMemberInfo.thumbnailURL = ansMemberData.thumbnailURL;
		loginMemberInfo.idType = ansMemberData.idType;
		loginMemberInfo.token = ansMemberData.token;
		// Assigns the response's map reference rather than a copy, so later changes made through
		// either object are seen by both.
		loginMemberInfo.additionalData = ansMemberData.additionalData;

		return loginMemberInfo;
	}

	/**
	 * Maps the response's nickname field to oAuthUserNickName; token and displayName stay null.
	 */
	public static LoginMemberInfo createLoginMemberInfo( NeoLoginAnsMemberData ansMemberData ){
		LoginMemberInfo loginMemberInfo = new LoginMemberInfo();
		loginMemberInfo.memberNo        = ansMemberData.memberNo;
		loginMemberInfo.birth           = ansMemberData.birth;
		loginMemberInfo.oAuthProvider   = ansMemberData.oAuthProvider;
		loginMemberInfo.oAuthUserID     = ansMemberData.oAuthUserID;
		loginMemberInfo.oAuthUserNickName = ansMemberData.nickname;
		loginMemberInfo.photoURL        = ansMemberData.photoURL;
		loginMemberInfo.thumbnailURL    = ansMemberData.thumbnailURL;
		loginMemberInfo.idType          = ansMemberData.idType;
		loginMemberInfo.reserved        = ansMemberData.reserved;
		return loginMemberInfo;
	}
	

	/**
	 * Same mapping as the NeoLoginAnsMemberData overload, plus displayName.
	 */
	public static LoginMemberInfo createLoginMemberInfo( ToastLoginAnsMemberData ansMemberData){
		LoginMemberInfo loginMemberInfo = new LoginMemberInfo();
		loginMemberInfo.memberNo        = ansMemberData.memberNo;
		loginMemberInfo.birth           = ansMemberData.birth;
		loginMemberInfo.oAuthProvider   = ansMemberData.oAuthProvider;
		loginMemberInfo.oAuthUserID     = ansMemberData.oAuthUserID;
		loginMemberInfo.oAuthUserNickName = ansMemberData.nickname;
		loginMemberInfo.photoURL        = ansMemberData.photoURL;
		loginMemberInfo.thumbnailURL    = ansMemberData.thumbnailURL;
		loginMemberInfo.idType          = ansMemberData.idType;
		loginMemberInfo.reserved        = ansMemberData.reserved;
		loginMemberInfo.displayName     = ansMemberData.displayName;
		return loginMemberInfo;
	}

}
