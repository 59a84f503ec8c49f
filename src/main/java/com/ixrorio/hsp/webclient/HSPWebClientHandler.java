package com.ixrorio.hsp.webclient;

import com.ixrorio.hsp.HSPWebClient;

/**
 * 웹 클라이언트 URI 하나(scheme://action)를 처리하는 핸들러.
 */
public interface HSPWebClientHandler {

	void process(String uri, HSPWebClient.HSPWebClientCB callback);
}
