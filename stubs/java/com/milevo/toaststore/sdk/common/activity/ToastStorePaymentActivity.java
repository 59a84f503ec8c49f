// Stand-in for the Toast store SDK's ToastStorePaymentActivity: the Toast store's payment screen can't be had, so
// this plays it over the store's side kept by ToastStoreCommonUtil. getPrepareSeq issues a prepare sequence for
// the initialized member (null before ToastStoreCommonUtil.initialize); requestPurchase answers the activity's
// onActivityResult (request code 1, on the main thread) with USERCANCEL (the user canceled) unless a test made the
// store pay (setTestPaid): then SUCCESS with the new "paymentSeq" (recorded for the prepare sequence); a prepare
// sequence the store never issued ends in ERROR with a URL-encoded "message".
package com.milevo.toaststore.sdk.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.milevo.toaststore.sdk.common.util.ToastStoreCommonUtil;

public class ToastStorePaymentActivity extends Activity {
	public static final int TOAST_STORE_BILLING_RESULTCODE_SUCCESS = Activity.RESULT_OK;
	public static final int TOAST_STORE_BILLING_RESULTCODE_USERCANCEL = Activity.RESULT_CANCELED;
	public static final int TOAST_STORE_BILLING_RESULTCODE_ERROR = Activity.RESULT_FIRST_USER;

	private static boolean testPaid;

	/** Test hook: whether the user pays for the next purchases (false: the user cancels them). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public String getPrepareSeq(String productId) {
		return ToastStoreCommonUtil.newPrepareSeq(productId);
	}

	public void requestPurchase(Activity activity, String productId, String prepareSeq) {
		final ToastStorePaymentActivity requester = (ToastStorePaymentActivity) activity;
		final int resultCode;
		final Intent data = new Intent();
		if (prepareSeq == null || ToastStoreCommonUtil.paymentSeqOf(prepareSeq) == null) {
			resultCode = TOAST_STORE_BILLING_RESULTCODE_ERROR;
			data.putExtra("message", "unknown%20prepareSeq");
		} else if (!testPaid) {
			resultCode = TOAST_STORE_BILLING_RESULTCODE_USERCANCEL;
		} else {
			resultCode = TOAST_STORE_BILLING_RESULTCODE_SUCCESS;
			data.putExtra("paymentSeq", ToastStoreCommonUtil.pay(prepareSeq));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				requester.onActivityResult(1, resultCode, data);
			}
		});
	}
}
