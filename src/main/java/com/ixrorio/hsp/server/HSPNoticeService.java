package com.ixrorio.hsp.server;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The notice server.
 */
public final class HSPNoticeService {
	private static final String DOMAIN = "NOTICESERVICE";

	private HSPNoticeService() {
	}

	/**
	 * Asks the notice server how many notices the member has not read; the handler gets the count as text.
	 */
	public static void requestNewNoticeCount(HSPHttpResHandler handler) {
		String noticeServerUrl = LncInfoManager.getNoticeServerUrl();
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
		param.put("memberNo", String.valueOf(HSPCore.getInstance().getMemberNo()));
		param.put("osType", "ANDROID");
		String url = (noticeServerUrl == null) ? null
				: StringUtil.makeRequestURLString(noticeServerUrl + "/newNoticeCount.nhn", param);
		ServerRequest.request(ServerRequest.GET, url, null, HttpUtil.ResponseType.STRING, DOMAIN, handler);
	}
}
