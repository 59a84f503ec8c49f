/*
 * Serves as the test store's StoreAction. purchase shows a processing indicator on the UI thread
 * and hands work to TestStorePrepareCommand on the thread pool. If that hand-off throws, a CL200
 * library exception is reported through the purchase callback. A lazily created static instance is
 * returned by getInstance and dropped by releaseInstance.
 */
package com.ixrorio.hsp.payment.teststore;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.teststore.command.TestStorePrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class TestStorePurchase implements StoreAction {

	/**
	 * Null until the first getInstance call, and null again after releaseInstance.
	 */
	private static TestStorePurchase instance = null;

	/**
	 * Returns true at once; the outcome reaches the caller later through the purchase callback,
	 * not through this value.
	 */
	public boolean purchase(final Activity activity) {

		activity.runOnUiThread(new Runnable() {
			public void run() {

				// This header is used only to build the failure report in the catch block.
				final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				
				PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
				
				try {
					Runnable command = new TestStorePrepareCommand(activity);
					HSPThreadPoolManager.execute(command);

				} catch (Exception e) {
					ClientStatusData data = new ClientStatusData(paymentHeader);
                    data.setDetailMessage("Fail to start Test Store View.");
                    PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE,
                            ClientStatusCode.LIBRARY_EXCEPTION,
                            528387,
                            data.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
			}
		});

		return true;
	}

	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private TestStorePurchase() {

	}

	/**
	 * Creates the instance on the first call, or on the first call after releaseInstance, and
	 * returns that same object afterwards.
	 */
	public static TestStorePurchase getInstance() {
		if (instance == null) {
			instance = new TestStorePurchase();
		}
		return instance;
	}

	public static void releaseInstance() {
		instance = null;
	}

	/**
	 * There is nothing to close for the test store, so this always reports success.
	 */
	public boolean closePaymentService() {
		return true;
	}
}
