/*
 * Mutable pair of a URL and a parameter map, both public and kept as passed; toString prints both.
 */
package com.ixrorio.hsp.cgp.request;

import java.util.Map;

/**
 * CGP 서버로 보내는 요청: 요청 URL과 파라미터.
 */
public class HttpRequest {
	public String url;
	public Map<String, String> parameterMap;

	public HttpRequest(String url, Map<String, String> parameterMap) {
		this.url = url;
		this.parameterMap = parameterMap;
	}

	@Override
	public String toString() {
		return "HttpRequest [url=" + url + ", parameterMap=" + parameterMap + "]";
	}
}
