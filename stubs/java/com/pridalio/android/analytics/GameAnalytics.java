// Stand-in for Pridalio's GameAnalytics SDK (not served by any registry): the members MainActivity and
// NEAFlatManager call. It sends nothing; each call is kept in `traces` (its name, then its arguments).
package com.pridalio.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameAnalytics {

	private static final int S_SUCCESS = 0;
	private static final int E_INVALID_PARAMS = -1;

	public static final List<List<Object>> traces = new ArrayList<List<Object>>();

	private static void trace(Object... call) {
		traces.add(Arrays.asList(call));
	}

	public static int initializeSdk(Context context, String appId, String companyId, String appVersion, boolean useLoggingUserId) {
		if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(companyId) || TextUtils.isEmpty(appVersion))
			return E_INVALID_PARAMS;
		trace("initializeSdk", appId, companyId, appVersion, useLoggingUserId);
		return S_SUCCESS;
	}

	public static String getResultMessage(int result) {
		switch (result) {
		case S_SUCCESS:
			return "success";
		case E_INVALID_PARAMS:
			return "invalid parameters: context, appId, companyId and appVersion are required";
		default:
			return "unknown result " + result;
		}
	}

	public static void setDebugMode(boolean debug) {
		trace("setDebugMode", debug);
	}

	public static void setUserId(String userId, boolean useCampaign) {
		trace("setUserId", userId, useCampaign);
	}

	public static void traceActivation(Activity activity) {
		trace("traceActivation");
	}

	public static void traceDeactivation(Activity activity) {
		trace("traceDeactivation");
	}

	public static void tracePurchase(String itemCode, float payment, float unitCost, String currency, int level) {
		trace("tracePurchase", itemCode, payment, unitCost, currency, level);
	}

	public static void traceMoneyAcquisition(String usageCode, String type, int acquisitionAmount, int level) {
		trace("traceMoneyAcquisition", usageCode, type, acquisitionAmount, level);
	}

	public static void traceMoneyConsumption(String usageCode, String type, int consumptionAmount, int level) {
		trace("traceMoneyConsumption", usageCode, type, consumptionAmount, level);
	}

	public static void traceLevelUp(int level) {
		trace("traceLevelUp", level);
	}

	public static void traceFriendCount(int friendCount) {
		trace("traceFriendCount", friendCount);
	}

	public static void traceEvent(String eventType, String eventCode, String param1, String param2, int value, int level) {
		trace("traceEvent", eventType, eventCode, param1, param2, value, level);
	}
}
