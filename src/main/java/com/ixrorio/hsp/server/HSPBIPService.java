/*
 * Sends three kinds of GET report, each to its own server URL taken from LncInfoManager. Each
 * report starts from the current core's gameNo and memberNo and adds its own parameters.
 * StringUtil.makeRequestURLString builds the URL from those parameters, and the request goes out
 * with no body, a string response type and the BIPSERVICE domain. The caller's handler receives
 * the response.
 */
package com.ixrorio.hsp.server;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BIP reports: game indicators (meta info), stability (inflow steps) and RTA (connected info),
 * each a GET to its BIP server from the launching info.
 */
public final class HSPBIPService {
	private static final String DOMAIN = "BIPSERVICE";

	private HSPBIPService() {
	}

	public static void requestGameMetaInfo(String type, Map<String, String> data, HSPHttpResHandler handler) {
		Map<String, String> param = makeParam();
		param.put("type", type);
		// data is optional. Its entries are added after type, so a key named type, gameNo or
		// memberNo in data replaces the value set earlier.
		if (data != null) {
			param.putAll(data);
		}
		request(LncInfoManager.getGameIndicatorBipServerUrl(), param, handler);
	}

	public static void requestStabilityInfo(int step, HSPHttpResHandler handler) {
		Map<String, String> param = makeParam();
		// The step is sent as its decimal string; for example, 3 becomes "3".
		param.put("step", String.valueOf(step));
		param.put("biData", HSPMashupService.getBiData());
		request(LncInfoManager.getStabilityBipServerUrl(), param, handler);
	}

	public static void requestRTAInfo(HSPHttpResHandler handler) {
		Map<String, String> param = makeParam();
		param.put("biData", HSPMashupService.getBiData());
		request(LncInfoManager.getRtaBipServerUrl(), param, handler);
	}

	private static Map<String, String> makeParam() {
		// A LinkedHashMap keeps insertion order, so gameNo and memberNo come first whenever the
		// map is iterated, ahead of each report's own parameters.
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
		param.put("memberNo", String.valueOf(HSPCore.getInstance().getMemberNo()));
		return param;
	}

	private static void request(String url, Map<String, String> param, HSPHttpResHandler handler) {
		ServerRequest.request(ServerRequest.GET, StringUtil.makeRequestURLString(url, param), null,
				HttpUtil.ResponseType.STRING, DOMAIN, handler);
	}
}
