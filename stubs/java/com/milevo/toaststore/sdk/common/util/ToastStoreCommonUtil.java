// Stand-in for the Toast store SDK's ToastStoreCommonUtil: the Toast store can't be reached, so this keeps the
// store's side in memory: the member the store was initialized for (initialize answers whether the store can take
// payments: only for a logged-in member, memberNo > 0), the prepare sequences issued to that member and the
// payment sequence each one was paid with ("" while unpaid). ToastStorePaymentActivity and
// ToastStorePaymentApiRequestor work on it.
package com.milevo.toaststore.sdk.common.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public final class ToastStoreCommonUtil {
	private static final Map<String, String> paymentSeqs = new HashMap<String, String>();
	private static long memberNo;
	private static int gameNo;
	private static int lastSeq;

	private ToastStoreCommonUtil() {
	}

	public static synchronized boolean initialize(Activity activity, long memberNo) {
		ToastStoreCommonUtil.memberNo = memberNo > 0 ? memberNo : 0;
		return ToastStoreCommonUtil.memberNo > 0;
	}

	public static synchronized boolean initialize(Activity activity, long memberNo, int gameNo) {
		ToastStoreCommonUtil.gameNo = gameNo;
		return initialize(activity, memberNo);
	}

	/** A new prepare sequence for the member's purchase of the product; null when the store is not initialized. */
	public static synchronized String newPrepareSeq(String productId) {
		if (memberNo <= 0) {
			return null;
		}
		String prepareSeq = gameNo + "-" + memberNo + "-" + productId + "-" + (++lastSeq);
		paymentSeqs.put(prepareSeq, "");
		return prepareSeq;
	}

	/** Records the payment of a prepare sequence; its new payment sequence, or null for an unknown one. */
	public static synchronized String pay(String prepareSeq) {
		if (!paymentSeqs.containsKey(prepareSeq)) {
			return null;
		}
		String paymentSeq = "P" + (++lastSeq);
		paymentSeqs.put(prepareSeq, paymentSeq);
		return paymentSeq;
	}

	/** The payment sequence a prepare sequence was paid with: "" while unpaid, null for an unknown one. */
	public static synchronized String paymentSeqOf(String prepareSeq) {
		return paymentSeqs.get(prepareSeq);
	}
}
