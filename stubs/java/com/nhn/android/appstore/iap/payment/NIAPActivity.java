// Stand-in for the Naver App Store in-app purchase SDK's NIAPActivity: the Naver App Store can't be reached, so
// this plays it. initialize(appCode, iapKey) opens the store for the app; requestPayment ends in
// onPaymentCanceled (the user canceled) unless a test made the store pay (setTestPaid): then onReceivedPaymentSeq
// ({"paymentSeq"}) and onPaymentCompleted with the receipt ({"paymentSeq", "productCode", "price", "extra"}) and
// its signature (HMAC-SHA1 of the receipt with the iap key, Base64) in the extra value. Without initialize, or
// with no product code, it ends in onError. Callbacks run on the main thread.
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.nhn.android.appstore.iap.result.NIAPResult;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NIAPActivity extends Activity {
	private static boolean testPaid;
	private static int lastPaymentSeq;

	private String appCode;
	private String iapKey;

	/** Test hook: whether the user pays for the next payments (false: the user cancels them). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public abstract void onReceivedPaymentSeq(NIAPResult niapResult);

	public abstract void onPaymentCompleted(NIAPResult niapResult);

	public abstract void onPaymentCanceled(NIAPResult niapResult);

	public abstract void onError(NIAPResult niapResult);

	public void initialize(String appCode, String iapKey) {
		this.appCode = appCode;
		this.iapKey = iapKey;
	}

	public void requestPayment(String productCode, int price, String extra) {
		try {
			if (appCode == null || appCode.isEmpty() || iapKey == null || iapKey.isEmpty()) {
				post(0, new NIAPResult(json("code", "ERS002", "message", "the store is not initialized"), null));
			} else if (productCode == null || productCode.isEmpty()) {
				post(0, new NIAPResult(json("code", "ERS003", "message", "no product code"), null));
			} else if (!testPaid) {
				post(1, new NIAPResult(json("code", "USER_CANCEL", "message", "the user canceled the payment"), null));
			} else {
				String paymentSeq = appCode + "-" + nextPaymentSeq();
				post(2, new NIAPResult(json("paymentSeq", paymentSeq), null));
				String receipt = new JSONObject().put("paymentSeq", paymentSeq).put("productCode", productCode)
						.put("price", price).put("extra", extra).toString();
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(new SecretKeySpec(iapKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
				String signature = Base64.encodeToString(mac.doFinal(receipt.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
				post(3, new NIAPResult(receipt, json("signature", signature)));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized int nextPaymentSeq() {
		return ++lastPaymentSeq;
	}

	private static String json(String... keysAndValues) throws JSONException {
		JSONObject json = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			json.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return json.toString();
	}

	private void post(final int callback, final NIAPResult result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				switch (callback) {
				case 0: onError(result); break;
				case 1: onPaymentCanceled(result); break;
				case 2: onReceivedPaymentSeq(result); break;
				default: onPaymentCompleted(result); break;
				}
			}
		});
	}
}
