package com.ixrorio.hsp.mashup;

/**
 * HSP 서버 연결 (LIGHTHOUSE WebSocket 또는 MRS HTTP)
 */
public interface ConnectionManager {

	boolean isConnected();

	/**
	 * 요청을 보내고 응답을 기다린다.
	 *
	 * @param message XDR 요청
	 * @param timeout milliseconds
	 * @return XDR 응답, 실패 또는 타임아웃이면 null
	 */
	byte[] syncCall(byte[] message, long timeout);

	void asyncCall(byte[] message);

	void disconnect();
}
