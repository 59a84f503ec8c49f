/*
 * Immutable pair of the CGP server URL and the web page URL, set once in the constructor; toString
 * prints both values.
 */
package com.ixrorio.hsp.cgp.response;

/**
 * 런칭 정보의 CGP 서버 주소: 서버 URL과 웹 페이지(WAS) URL.
 */
public class CGPServerInfo {
	private String cgpServerUrl;
	private String cgpWasUrl;

	public CGPServerInfo(String cgpServerUrl, String cgpWasUrl) {
		this.cgpServerUrl = cgpServerUrl;
		this.cgpWasUrl = cgpWasUrl;
	}

	public String getCgpServerUrl() {
		return cgpServerUrl;
	}

	public String getCgpWasUrl() {
		return cgpWasUrl;
	}

	@Override
	public String toString() {
		return "CGPServerInfo [cgpServerUrl=" + cgpServerUrl + ", cgpWasUrl=" + cgpWasUrl + "]";
	}
}
