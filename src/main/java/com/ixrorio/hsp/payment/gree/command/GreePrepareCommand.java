/*
 * Sends one prepare request for the header that PaymentStateManager holds when run starts, then
 * branches on the result code. The branches are: code 528389; code 0 with a non-zero txId; code 0
 * with txId 0; agreement needed; and any other code. Each failure path ends in
 * PaymentUtil.runPurchaseCallback with CL200_PREPARE_PURCHASE. Success instead records the status,
 * stops the progress dialog and opens the returned URL in the web view. Any exception is reported
 * as LIBRARY_EXCEPTION.
 */
package com.ixrorio.hsp.payment.gree.command;

import android.app.Activity;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * Prepare Requester (CL200) for GREE: the payment server prepares the purchase and answers the GREE payment page,
 * which is shown in the HSP web view (the page itself reports the payment to the server).
 */
public class GreePrepareCommand implements Runnable {
	private final String TAG = "GreePrepareCommand";
	private final Activity mActivity;

	public GreePrepareCommand(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData data = new ClientStatusData(paymentHeader);
		try {
			HSPPaymentResult result = ServerRequestManager.requestPrepare(paymentHeader, "");
			// 528389 is reported to the game as NO_RESPONSE with code 528384 and the network
			// timeout text, not with the code received.
			if (result.getCode() == 528389) {
				data.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE,
						528384, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
			} else if (result.getCode() == 0 && result.getTxId() != 0L) {
				// Sets the txId on the header object obtained above, then attaches that header to
				// data, so the recorded status carries the txId.
				paymentHeader.setTxId(result.getTxId());
				Log.d(TAG, "Prepare success txId:" + result.getTxId());
				data.setHeader(paymentHeader);
				data.setDetailMessage("Prepare success");
				PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), data, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);
				// The progress dialog is stopped before the web view is shown.
				PaymentUtil.stopProgressDialog(mActivity);
				PaymentUtil.showWebView(result.getReturnUrl());
			} else if (result.getCode() == 0) {
				data.setDetailMessage("prepareResponse txId is zero.");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
						524289, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
			} else if (result.getCode() == 655618 || result.getCode() == 655619) {
				data.setDetailMessage("Needs Payment Agreement");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT,
						result.getCode(), data.getDetailMessage(), null, null);
				PaymentUtil.showWebView(result.getReturnUrl());
			} else {
				// Any other code is passed through, with the server's message used as both the
				// detail and the user message.
				String message = result.getMessage();
				data.setDetailMessage(message);
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
						result.getCode(), message, message, null);
			}
		} catch (Exception e) {
			// 528387 is reported for any exception, with the generic exception text and the
			// exception itself attached.
			data.setDetailMessage("GreePrepare exception");
			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
					528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
		}
	}
}
