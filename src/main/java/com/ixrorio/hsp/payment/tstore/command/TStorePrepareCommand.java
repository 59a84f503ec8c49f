/*
 * Follows the same prepare request and result-code branching as the GREE command, but success
 * opens no page directly. Instead it reads storeAppId and productName from the result and builds a
 * request_purchase_history command through the T store plugin. It then hands this command object,
 * the header, the status data and the view details to TStorePrepareCallback. That callback can
 * call launchPurchase, which sets the view parameters, stops the progress dialog and launches the
 * purchase view. The view therefore opens from the callback, after the plugin answers, not from
 * run itself.
 */
package com.ixrorio.hsp.payment.tstore.command;

import android.app.Activity;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * Prepare Requester (CL200): prepares the purchase with the payment server, asks T store how far the product was
 * bought (TStorePrepareCallback) and then opens the T store purchase view.
 */
public class TStorePrepareCommand implements Runnable {
	private final String TAG = "TStorePrepareTask";
	/**
	 * Package-visible, so code in this package such as the callback can read the activity.
	 */
	final Activity mActivity;

	public TStorePrepareCommand(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData data = new ClientStatusData(paymentHeader);
		try {
			HSPPaymentResult result = ServerRequestManager.requestPrepare(paymentHeader, "");
			// 528389 is reported as NO_RESPONSE with code 528384 and the timeout text, not with
			// the code received.
			if (result.getCode() == 528389) {
				data.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE,
						528384, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
			} else if (result.getCode() == 0) {
				long txId = result.getTxId();
				// Code 0 with txId 0 is reported as RESPONSE_FAIL with 524289 and returns before
				// any plugin request is made.
				if (txId == 0L) {
					data.setDetailMessage("prepareResponse txId is zero.");
					PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
							524289, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
					return;
				}
				paymentHeader.setTxId(txId);
				Log.d(TAG, "Prepare success txId:" + txId);

				// The casts assume these JSON infos hold strings. Any other type throws
				// ClassCastException, which the catch below reports as 528387.
				String appId = (String) result.getJsonInfos("storeAppId");
				String productName = (String) result.getJsonInfos("productName");
				// The confirmation text and the view URI are resolved now and carried through the
				// callback to launchPurchase.
				String body = ResourceUtil.getString("hsp.payment.msg.confirm.purchase");
				HSPUiUri hspUri = HSPUiFactory.getUiUri("payment.tstore.purchase");

				// Builds the purchase-history command for this product and store app id, with the
				// third argument null.
				String request = TStorePurchase.getInstance().getCommand(paymentHeader.getProductId(), appId, null, "request_purchase_history");
				Log.d(TAG, "request : " + request);
				// The callback gets this command, the header and the status data, so it can report
				// a failure or call launchPurchase later.
				TStorePurchase.getInstance().getPlugin().sendCommandRequest(request,
						new TStorePrepareCallback(this, paymentHeader, data, appId, body, hspUri, productName));
			} else if (result.getCode() == 655618 || result.getCode() == 655619) {
				// 655618 and 655619 give DISAGREEMENT with the received code and no user message,
				// and the returned URL is still opened.
				data.setDetailMessage("Needs Payment Agreement");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT,
						result.getCode(), data.getDetailMessage(), null, null);
				PaymentUtil.showWebView(result.getReturnUrl());
			} else {
				// Any other code is passed through, with the server's message as both the detail
				// and the user message.
				String message = result.getMessage();
				data.setDetailMessage(message);
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
						result.getCode(), message, message, null);
			}
		} catch (Exception e) {
			// 528387 is reported for any exception thrown in run, with the generic exception text
			// and the exception attached.
			data.setDetailMessage("TStorePrepare exception");
			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
					528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
		}
	}

	/** Opens the T store purchase view for the product (CL300). */
	void launchPurchase(HSPUiUri hspUri, String appId, String productName) {
		// Both parameters are set on the URI resolved in run, so they travel with the launch.
		hspUri.setParameter("appid", appId);
		hspUri.setParameter("product_name", productName);
		// The progress dialog is stopped before the purchase view launches.
		PaymentUtil.stopProgressDialog(mActivity);
		HSPUiLauncher.getInstance().launch(hspUri);
	}
}
