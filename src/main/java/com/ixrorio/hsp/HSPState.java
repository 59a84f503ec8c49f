package com.ixrorio.hsp;

/**
 * HSP 상태
 */
public enum HSPState {
	/**
	 * HSP 서버와 연결되지 않은 상태
	 */
	HSP_STATE_OFFLINE,
	/**
	 * HSP 서버에 로그인된 상태
	 */
	HSP_STATE_ONLINE
}
