package com.ixrorio.hsp;

/**
 * 로그인 프로필 정보 (HSPCore.HSPSetLoginProfileCB 에 전달된다)
 */
public final class HSPLoginProfile {
}
