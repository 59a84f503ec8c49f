/*
 * Fetches the launching info from the launching server and parses its JSON into a map. The map is
 * kept in static fields guarded by the class lock, for LncInfoManager to read. The first
 * successful fetch also runs HSPInitializer.lncInitialize, and only that once. checkLanuchingState
 * and showLaunchingNotice read their values through LncInfoManager. A failed fetch stores
 * CONNECTION_FAIL in the service properties, and checkLanuchingState stores its derived state in
 * the same place.
 */
package com.ixrorio.hsp.auth.lnc;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPServiceProperties.HSPLaunchingState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPInitializer;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 런칭 서버(LNC)에서 런칭 정보를 받아 보관한다. 보관한 정보는 LncInfoManager 가 읽는다.
 */
public final class HSPLaunchingService {
	private static final String TAG = "HSPLaunchingService";

	/**
	 * Last successfully parsed launching info; a failed fetch leaves the previous map in place.
	 */
	private static Map<String, Object> sLaunchingInfoMap;
	/**
	 * Wall-clock time in milliseconds of the last successful fetch, used for the cache age check.
	 */
	private static long sLastUpdateTime;
	/**
	 * Set on the first successful fetch so HSPInitializer.lncInitialize runs only once per
	 * process.
	 */
	private static boolean sLncInitialized = false;

	private HSPLaunchingService() {
	}

	/**
	 * 보관 중인 런칭 정보 (없으면 null)
	 */
	public static synchronized Map<String, Object> getLaunchingInfoMap() {
		return sLaunchingInfoMap;
	}

	/**
	 * 런칭 서버에서 런칭 정보를 받아 보관한다. 처음 받았을 때 서비스 도메인별 초기화(HSPInitializer.lncInitialize)를 한다.
	 * 
	 * @param useCache true 이면 보관한 정보가 LncRefreshTimeInterval(초) 안에 받은 것일 때 다시 받지 않는다.
	 * @return 런칭 정보가 있으면 true
	 */
	public static boolean getLaunchingInfoMap(boolean useCache) {
		HSPConfiguration configuration = HSPCore.getInstance().getConfiguration();
		synchronized (HSPLaunchingService.class) {
			// Cache hit example: with an interval of 300 s the limit is 300000 ms, so a map stored
			// 200 s ago is reused without a request.
			if (useCache && sLaunchingInfoMap != null
					&& System.currentTimeMillis() - sLastUpdateTime < configuration.getLncRefreshTimeInterval() * 1000) {
				return true;
			}
		}

		// The request is made outside the lock, so two callers that both miss the cache may both
		// fetch; the later store wins.
		String url = getLncRequestUrl();
		Log.d(TAG, "getLaunchingInfoMap: " + url);
		HttpUtil.HttpResult httpResult = HttpUtil.queryRESTUrlWithGET(url, null, HttpUtil.ResponseType.STRING);
		Map<String, Object> lncMap = null;
		// A null response, any non-200 status, or JSON that json2Map cannot turn into a map all
		// end in the failure branch below.
		if (httpResult != null && httpResult.getStatusCode() == 200) {
			lncMap = SimpleJsonParser.json2Map((String) httpResult.getContent());
		}
		if (lncMap == null) {
			Log.e(TAG, "cannot get the launching info: " + (httpResult == null ? "no response" : httpResult.getStatusCode()));
			HSPCore.getInstance().getServiceProperties().setLaunchingState(HSPLaunchingState.HSP_LAUNCHINGSTATE_CONNECTION_FAIL);
			return false;
		}

		boolean lncInitialize;
		synchronized (HSPLaunchingService.class) {
			sLaunchingInfoMap = lncMap;
			sLastUpdateTime = System.currentTimeMillis();
			// Reading and setting the flag in one locked step means only one caller sees
			// lncInitialize as true.
			lncInitialize = !sLncInitialized;
			sLncInitialized = true;
		}
		if (lncInitialize) {
			// Runs after the lock is released, so other threads reading the map are not held up
			// while it works.
			HSPInitializer.lncInitialize();
		}
		return true;
	}

	/**
	 * 런칭 정보 요청 URL (설정된 런칭 존의 주소)
	 */
	public static String getLncRequestUrl() {
		HSPConfiguration configuration = HSPCore.getInstance().getConfiguration();
		// LinkedHashMap keeps the parameters in the order they are put.
		Map<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
		paramMap.put("gameVersion", HSPCore.getInstance().getGameVersion());
		paramMap.put("osType", "ANDROID");
		paramMap.put("marketCode", configuration.getMarketCode());
		paramMap.put("hspVersion", HSPUtil.getHSPVersion());
		return StringUtil.makeRequestURLString(configuration.getAddressLaunching() + "getLaunchingInfo.nhn", paramMap);
	}

	/**
	 * 런칭 정보의 state 와 loginable 로 런칭 상태를 정해 HSPServiceProperties 에 두고, 로그인할 수 있는지 반환한다.
	 */
	public static boolean checkLanuchingState(Activity activity) {
		int lncState = LncInfoManager.getState();
		HSPLaunchingState launchingState = HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR;
		// State 0 matches result code 0, and a positive state n matches 0x2000 + n; for example,
		// state 3 matches 0x2003. A negative or unmatched state leaves INTERNAL_ERROR. If several
		// values match, the last in values() order wins.
		for (HSPLaunchingState state : HSPLaunchingState.values()) {
			if ((lncState == 0 && state.getResultCode() == 0)
					|| (lncState > 0 && state.getResultCode() == 0x2000 + lncState)) {
				launchingState = state;
			}
		}
		// An OK from the server is downgraded when the info says login is not allowed.
		if (launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_OK && !LncInfoManager.isLoginable()) {
			launchingState = HSPLaunchingState.HSP_LAUNCHINGSTATE_ADMIN_NOT_LOGINABLE;
		}
		Log.i(TAG, "launching state: " + lncState + " -> " + launchingState + " " + LncInfoManager.getStateMessage());
		HSPCore.getInstance().getServiceProperties().setLaunchingState(launchingState);
		// Only these two states allow login; the newer-client-version state still lets the user
		// in.
		return launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_OK
				|| launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST;
	}

	/**
	 * 런칭 정보의 공지(lncNotices)를 알림 창으로 보여준다. 로그인은 기다리지 않는다.
	 */
	@SuppressWarnings("unchecked")
	public static void showLaunchingNotice(final Activity activity) {
		Object notices = LncInfoManager.getLncNotices();
		// Nothing is shown for a null activity, a missing or non-list notices value, or an empty
		// list.
		if (activity == null || !(notices instanceof List) || ((List<Object>) notices).isEmpty()) {
			return;
		}
		final StringBuilder message = new StringBuilder();
		for (Object notice : (List<Object>) notices) {
			// A map notice contributes its "message" entry, and any other notice is used as is.
			// Null texts are skipped and the rest are joined with newlines. If every text is null,
			// the dialog still opens with an empty message.
			Object text = (notice instanceof Map) ? ((Map<String, Object>) notice).get("message") : notice;
			if (text != null) {
				message.append(message.length() > 0 ? "\n" : "").append(text);
			}
		}
		// The dialog is built on the UI thread because this may be called from a worker thread;
		// the button has no listener and only closes it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle(ResourceUtil.getString("hsp.common.alert.title"))
						.setMessage(message.toString())
						.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), null)
						.show();
			}
		});
	}
}
