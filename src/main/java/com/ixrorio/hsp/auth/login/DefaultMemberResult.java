package com.ixrorio.hsp.auth.login;

/**
 * 기기의 기본 회원 정보 (인증 서버의 GetDefaultMemberNo 결과)
 */
public class DefaultMemberResult {

	public long defaultMemberNo;

	public String defaultNickname;

	public boolean isMapping;

	public String returnMessage;

	public String reserved;
}
