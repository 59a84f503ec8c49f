package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

/**
 * 웹 클라이언트 핸들러의 결과를 웹뷰에 돌려줄 javascript 로 만든다.
 * 웹 페이지는 결과를 받을 함수 이름을 "callback" 파라미터로 넘긴다.
 */
public final class WebClientHandlerUtil {

	private static final String SCHEME_HSPLSP = "HSPLSP";

	private static final String PARAMETER_CALLBACK = "callback";

	private final Uri mUri;

	public WebClientHandlerUtil(Uri uri) {
		mUri = uri;
	}

	public boolean isHSPLSP() {
		return SCHEME_HSPLSP.equalsIgnoreCase(mUri.getScheme());
	}

	/**
	 * @return "javascript:callback(code, parameter);", callback 이 없으면 null
	 */
	public String getJavascriptResult(int code, String parameter) {
		String callback = mUri.getQueryParameter(PARAMETER_CALLBACK);
		if (callback == null || callback.length() == 0) {
			return null;
		}
		return "javascript:" + callback + "(" + code + (parameter == null ? "" : ", " + parameter) + ");";
	}

	public static String getJavascriptParameter(boolean[] values) {
		StringBuilder builder = new StringBuilder("[");
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				builder.append(',');
			}
			builder.append(values[i]);
		}
		return builder.append(']').toString();
	}

	public static String getJavaScriptParameter(String value) {
		if (value == null) {
			return "null";
		}
		return "'" + value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'";
	}
}
