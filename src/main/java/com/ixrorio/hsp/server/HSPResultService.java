package com.ixrorio.hsp.server;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pages explaining result codes, from the web UI server.
 */
public final class HSPResultService {
	private static final String DOMAIN = "HTTPMANAGER";

	private HSPResultService() {
	}

	/**
	 * Asks for the page explaining the code; the handler gets the JSON answer {"url": page URL}.
	 */
	public static void requestErrorPageURL(int code, HSPHttpResHandler handler) {
		String webUiBase = HSPCore.getInstance().getServiceProperties()
				.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_WEBUIBASE);
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
		param.put("code", Integer.toHexString(code));
		param.put("locale", LocaleUtil.getLocale().toString());
		String url = (webUiBase == null) ? null : StringUtil.makeRequestURLString(webUiBase + "/errorPage.nhn", param);
		ServerRequest.request(ServerRequest.GET, url, null, HttpUtil.ResponseType.STRING, DOMAIN, handler);
	}
}
