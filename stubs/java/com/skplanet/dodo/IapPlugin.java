// Stand-in for the T store (SK planet) in-app billing SDK's IapPlugin: the T store can't be reached, so this plays
// the store on the device. It keeps each app's products' validity (points bought and not yet used up) in memory:
// a payment ("appid=..&product_id=..&product_name=..") answers result code "9100" (the user canceled) unless a
// test made the store pay (setTestPaid), then code "0000" with a new txid and receipt and the product's validity
// goes up by one; the commands "request_purchase_history" and "change_product_properties" (action
// "subtract_points") read and lower it. Answers reach the callback on the main thread.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin {

	public interface RequestCallback {
		void onResponse(IapResponse data);

		void onError(String reqid, String errcode, String errmsg);
	}

	private static final Map<String, Integer> validities = new HashMap<String, Integer>();
	private static boolean testPaid;
	private static int lastId;

	private final String mode;
	private boolean exited;

	private IapPlugin(String mode) {
		this.mode = mode;
	}

	/** Test hook: whether the user pays for the next payments (false: the user cancels them). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin(mode);
	}

	public void exit() {
		exited = true;
	}

	public Bundle sendPaymentRequest(String param, RequestCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : param.split("&")) {
			String[] keyValue = pair.split("=", 2);
			params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		String appId = params.get("appid");
		String productId = params.get("product_id");
		if (exited || appId == null || appId.isEmpty() || productId == null || productId.isEmpty()) {
			return null;
		}
		String reqId = newId("REQ");
		JSONObject result = new JSONObject();
		try {
			if (testPaid) {
				String txId = newId("TX");
				synchronized (validities) {
					validities.put(appId + "/" + productId, validity(appId, productId) + 1);
				}
				result.put("code", "0000").put("message", "success").put("txid", txId)
						.put("receipt", mode + ":" + appId + ":" + productId + ":" + txId);
			} else {
				result.put("code", "9100").put("message", "user canceled");
			}
			answer(callback, new JSONObject().put("method", "purchase").put("result", result));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return reqIdBundle(reqId);
	}

	public Bundle sendCommandRequest(String request, RequestCallback callback) {
		if (exited) {
			return null;
		}
		String reqId = newId("REQ");
		try {
			JSONObject command = new JSONObject(request);
			String method = command.getString("method");
			JSONObject param = command.getJSONObject("param");
			String appId = param.getString("appid");
			JSONArray productIds = param.getJSONArray("product_id");
			boolean subtract = "change_product_properties".equals(method)
					&& "subtract_points".equals(param.optString("action"));
			if (!subtract && !"request_purchase_history".equals(method)) {
				error(callback, reqId, "9001", "unknown method: " + method);
				return reqIdBundle(reqId);
			}
			JSONArray products = new JSONArray();
			synchronized (validities) {
				for (int i = 0; i < productIds.length(); i++) {
					String productId = productIds.getString(i);
					int validity = validity(appId, productId);
					if (subtract && validity > 0) {
						validities.put(appId + "/" + productId, --validity);
					}
					products.put(new JSONObject().put("id", productId).put("validity", validity));
				}
			}
			JSONObject result = new JSONObject().put("code", "0000").put("message", "success")
					.put("count", products.length()).put("product", products);
			answer(callback, new JSONObject().put("method", method).put("result", result));
		} catch (JSONException e) {
			error(callback, reqId, "9002", "bad command: " + e.getMessage());
		}
		return reqIdBundle(reqId);
	}

	private static int validity(String appId, String productId) {
		Integer validity = validities.get(appId + "/" + productId);
		return validity == null ? 0 : validity;
	}

	private static synchronized String newId(String prefix) {
		return prefix + System.currentTimeMillis() + "" + (++lastId);
	}

	private static Bundle reqIdBundle(String reqId) {
		Bundle bundle = new Bundle();
		bundle.putString("req.id", reqId);
		return bundle;
	}

	private static void answer(final RequestCallback callback, JSONObject response) {
		final IapResponse data = new IapResponse(response.toString());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(data);
			}
		});
	}

	private static void error(final RequestCallback callback, final String reqId, final String code, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(reqId, code, message);
			}
		});
	}
}
