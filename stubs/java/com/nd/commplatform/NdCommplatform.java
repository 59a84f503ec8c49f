// Stand-in for the 91 (Jiuhao) platform SDK's NdCommplatform: the 91 platform can't be reached, so this plays it.
// ndUniPay checks what it is asked to buy (serial, product id, positive price and count; else it fails, -18003)
// and ends the payment on the main thread with -18004 (the user canceled) unless a test made the platform pay
// (setTestPaid): then 0.
package com.nd.commplatform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.commplatform.entry.NdBuyInfo;

public class NdCommplatform {
	private static final NdCommplatform instance = new NdCommplatform();
	private static boolean testPaid;

	private NdCommplatform() {
	}

	/** Test hook: whether the user pays for the next payments (false: the user cancels them). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public static NdCommplatform getInstance() {
		return instance;
	}

	public int ndUniPay(NdBuyInfo buyInfo, Context context, final NdMiscCallbackListener.OnPayProcessListener listener) {
		final int code;
		if (buyInfo.getSerial() == null || buyInfo.getSerial().isEmpty() || buyInfo.getProductId() == null
				|| buyInfo.getProductPrice() <= 0 || buyInfo.getCount() <= 0) {
			code = -18003;
		} else if (!testPaid) {
			code = -18004;
		} else {
			code = 0;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.finishPayProcess(code);
			}
		});
		return 0;
	}
}
