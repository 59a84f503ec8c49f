/*
 * Runs the prepare step of a store purchase: it asks the server to prepare the current payment
 * header and, on success, starts ToastStoreActivity to show the purchase. Every other outcome,
 * including an exception, ends in one CL200_PREPARE_PURCHASE callback through
 * PaymentUtil.runPurchaseCallback and starts no activity. The only state passed on is the txId
 * written onto the header taken from PaymentStateManager, which the activity checks before it
 * offers the purchase.
 */
package com.ixrorio.hsp.payment.toaststore.command;

import android.app.Activity;
import android.content.Intent;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.toaststore.activity.ToastStoreActivity;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public class ToastStorePrepareCommand implements Runnable {
	
	private final String TAG = "ToastStorePrepareTask";

	/**
	 * Used as the context for status updates and for starting the purchase activity.
	 */
	private final Activity mActivity;

	public ToastStorePrepareCommand(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData data = new ClientStatusData(paymentHeader);

		try {
			HSPPaymentResult result = ServerRequestManager.requestPrepare(paymentHeader, "");
			// Code 528389 is reported as NO_RESPONSE with the network timeout message and code
			// 528384, not with the server's own code.
			if (result.getCode() == 528389) {
				data.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
						ClientStatus.CL200_PREPARE_PURCHASE,
						ClientStatusCode.NO_RESPONSE, 528384,
						data.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.network.timeout"),
						null);
			} else if (result.getCode() == 0) {
				// 서버 결과 처리 - txId 
				long txId = result.getTxId();
				// A successful response without a txId is still a failure, since the activity
				// treats a txId of zero or less as missing.
				if (txId == 0) {
					data.setDetailMessage("prepareResponse txId is zero.");
					PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
							ClientStatus.CL200_PREPARE_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL, 524289,
							data.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.exception"),
							null);

				} else {
					// txId is set before the activity starts because its onCreate reads the txId
					// from the current payment header.
					paymentHeader.setTxId(txId);
					Log.d(TAG, "Prepare success txId:"+txId);
					data.setHeader(paymentHeader);
					data.setDetailMessage("Prepare success");
					PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), data, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);
					Intent intent = new Intent(mActivity, ToastStoreActivity.class);
	  	  			mActivity.startActivity(intent);
				}
				
			} else if (result.getCode() == 655618
					||result.getCode() == 655619) {
				// Payment agreement is required
				String url = result.getReturnUrl();

				// The two agreement codes are reported as DISAGREEMENT with the server's code, and
				// then the server's return URL is opened in a web view.
				data.setDetailMessage("Needs Payment Agreement");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
						ClientStatus.CL200_PREPARE_PURCHASE,
						ClientStatusCode.DISAGREEMENT, result.getCode(),
						data.getDetailMessage(), 
						null,
						null);
				
								
				PaymentUtil.showWebView(url);				
			} else {

				// Any other code passes the server's message as both the detail message and the
				// user-facing message.
				String message = result.getMessage();

				Log.d(TAG, "result:"+message); 
				data.setDetailMessage(message);
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
						ClientStatus.CL200_PREPARE_PURCHASE,
						ClientStatusCode.RESPONSE_FAIL, result.getCode(),
						message,
						message,
						null);
			}
		} catch (Exception e) {				
			// Exceptions, including one from reading a null result, are reported as
			// LIBRARY_EXCEPTION with the exception attached.
			data.setDetailMessage("ToastStorePrepare exception");
			PaymentUtil.runPurchaseCallback(data,
					paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
					ClientStatusCode.LIBRARY_EXCEPTION,
					528387,
					data.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.exception"), 
					e);
		}
	}
}
