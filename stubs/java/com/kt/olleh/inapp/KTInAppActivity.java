// Stand-in for the olleh market (KT) in-app purchase SDK's KTInAppActivity: the olleh market can't be reached, so
// this plays it. init(listener) sets the listener; purchase(appId, diId) ends in OnError("I001", ...) (the user
// canceled) unless a test made the market pay (setTestPaid): then OnResultPurchase with a new transaction id
// (tr_id). Without an app id or digital item id it ends in OnError("E002"); purchase before init throws.
// Callbacks run on the main thread.
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class KTInAppActivity extends Activity {
	private static boolean testPaid;
	private static int lastTrId;

	private OnInAppListener listener;

	/** Test hook: whether the user pays for the next purchases (false: the user cancels them). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public void init(OnInAppListener listener) {
		this.listener = listener;
	}

	public void purchase(final String appId, final String diId) {
		final OnInAppListener answerTo = listener;
		if (answerTo == null) {
			throw new IllegalStateException("KTInAppActivity.purchase before init");
		}
		final String trId = testPaid ? "TR" + appId + "-" + nextTrId() : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (appId == null || appId.isEmpty() || diId == null || diId.isEmpty()) {
					answerTo.OnError("E002", "no application id or digital item id");
				} else if (trId == null) {
					answerTo.OnError("I001", "the user canceled the purchase");
				} else {
					answerTo.OnResultPurchase(trId, appId, diId);
				}
			}
		});
	}

	private static synchronized int nextTrId() {
		return ++lastTrId;
	}
}
