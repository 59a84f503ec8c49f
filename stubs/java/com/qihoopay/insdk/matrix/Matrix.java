// Stand-in for the Qihoo 360 pay SDK's Matrix: the 360 pay service can't be reached, so this plays it.
// invokeActivity runs the function the intent's extras ask for (function_code 2: pay "amount" fen with the 360
// "access_token" for "app_order_id") and hands the result to the callback on the main thread as JSON
// {"error_code", "error_msg", "content"}: -1 (the user canceled) unless a test made the service pay (setTestPaid),
// then 0 with the new 360 order id and the app's order id in "content"; 1 (failed) when the token, order id or a
// positive amount is missing or the function is not pay.
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class Matrix {
	private static boolean testPaid;
	private static int lastOrderId;

	private Matrix() {
	}

	/** Test hook: whether the user pays for the next payments (false: the user cancels them). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
		JSONObject result = new JSONObject();
		try {
			String amount = intent.getStringExtra("amount");
			String appOrderId = intent.getStringExtra("app_order_id");
			String accessToken = intent.getStringExtra("access_token");
			if (intent.getIntExtra("function_code", 0) != 2) {
				result.put("error_code", 1).put("error_msg", "unknown function");
			} else if (accessToken == null || accessToken.isEmpty() || appOrderId == null || appOrderId.isEmpty()
					|| amount == null || !amount.matches("[0-9]*[1-9][0-9]*")) {
				result.put("error_code", 1).put("error_msg", "bad pay arguments");
			} else if (!testPaid) {
				result.put("error_code", -1).put("error_msg", "the user canceled the payment");
			} else {
				result.put("error_code", 0).put("error_msg", "success").put("content", new JSONObject()
						.put("order_id", "360-" + nextOrderId()).put("app_order_id", appOrderId).put("amount", amount));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		final String data = result.toString();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(data);
			}
		});
	}

	private static synchronized int nextOrderId() {
		return ++lastOrderId;
	}
}
