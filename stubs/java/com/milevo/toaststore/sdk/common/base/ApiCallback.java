// Stand-in for the Toast store SDK's ApiCallback: how ToastStorePaymentApiRequestor hands back an API result
// (a result code and an intent with its extras).
package com.milevo.toaststore.sdk.common.base;

import android.content.Intent;

public interface ApiCallback {
	void onApiResult(int resultCode, Intent data);
}
