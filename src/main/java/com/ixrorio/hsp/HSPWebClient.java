package com.ixrorio.hsp;

import com.ixrorio.hsp.webclient.HSPWebClientHandlerManager;

/**
 * 웹 페이지가 부르는 HSP://, HSPUI://, HSPLSP:// URI 를 처리한다.
 */
public final class HSPWebClient {

	public interface HSPWebClientCB {
		/**
		 * @param javascript 웹뷰에 돌려줄 javascript (없으면 null)
		 * @param result 처리 결과
		 */
		void onResult(String javascript, HSPResult result);
	}

	private HSPWebClient() {
	}

	public static boolean isSupportedURI(String uri) {
		return HSPWebClientHandlerManager.isSupportedURI(uri);
	}

	public static void process(String uri, HSPWebClientCB callback) {
		HSPWebClientHandlerManager.process(uri, callback);
	}
}
