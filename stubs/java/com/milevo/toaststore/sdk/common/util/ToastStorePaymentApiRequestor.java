// Stand-in for the Toast store SDK's ToastStorePaymentApiRequestor: the store's payment API, answered from the
// store's side kept by ToastStoreCommonUtil. getPaymentSeqByPrepareSeq answers SUCCESS with "paymentSeq" (""
// while the prepare sequence is unpaid), or ERROR with a URL-encoded "message" for a prepare sequence the store
// never issued; the callback runs on the main thread.
package com.milevo.toaststore.sdk.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.milevo.toaststore.sdk.common.base.ApiCallback;

public class ToastStorePaymentApiRequestor {
	public static final int TOAST_STORE_BILLING_RESULTCODE_SUCCESS = Activity.RESULT_OK;
	public static final int TOAST_STORE_BILLING_RESULTCODE_ERROR = Activity.RESULT_FIRST_USER;

	private ApiCallback apiCallback;

	public void setApiCallback(ApiCallback apiCallback) {
		this.apiCallback = apiCallback;
	}

	public void getPaymentSeqByPrepareSeq(String prepareSeq) {
		final String paymentSeq = ToastStoreCommonUtil.paymentSeqOf(prepareSeq);
		final ApiCallback callback = apiCallback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paymentSeq == null) {
					callback.onApiResult(TOAST_STORE_BILLING_RESULTCODE_ERROR,
							new Intent().putExtra("message", "unknown%20prepareSeq"));
				} else {
					callback.onApiResult(TOAST_STORE_BILLING_RESULTCODE_SUCCESS,
							new Intent().putExtra("paymentSeq", paymentSeq));
				}
			}
		});
	}
}
