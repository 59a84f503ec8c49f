/*
 * Sends the add-item request for the current payment header and sorts the outcome into success,
 * the incorrect-response code, any other code, or an exception. Each outcome reports through
 * PaymentUtil.runPurchaseCallback and then calls the optional callback, passing the server result,
 * or null on exception; only success also updates the stored client status. The current payment
 * header is cleared once the request ends, whatever its outcome, so a header must be set before
 * this runs.
 */
package com.ixrorio.hsp.payment.mycard.command;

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
import com.ixrorio.hsp.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MycardAddItemCommand implements Runnable {
	private final Activity mActivity;
	private final String TAG = "MycardAddItemCommand";
	private static final String LOGPREF = "[MyCard] ";

	private final MycardRequestResultCB mCallback;

	/**
	 * Constructor Method
	 *
	 * @param activity
	 * @param callback
	 */
	public MycardAddItemCommand(Activity activity, MycardRequestResultCB callback) {
		this.mActivity = activity;
		this.mCallback = callback;
	}

	/**
	 * AddItem
	 */
	public void run() {
		// Get the payment header information.
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		// Set Client Status
		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
		// The receipt is sent as an empty string because no receipt is produced in this flow.
		clientStatusData.setReceipt("");

		Log.d(TAG, LOGPREF + "AddItem Payment Header Info : " + paymentHeader.toString());

		try {
			// The call runs synchronously on the pool thread that executes this command.
			HSPPaymentResult result = ServerRequestManager.requestAddItem(paymentHeader, "", "");
			// On the exception path this line is skipped, so closing the dialog is left to the
			// owner of mCallback.
			PaymentUtil.stopProgressDialog(mActivity);

			String status = result.getPaymentStatus();
			int code = result.getCode();
			String message = result.getMessage();
			Log.d(TAG, LOGPREF + "result status : " + status);
			Log.d(TAG, LOGPREF + "result code : " + code);
			Log.d(TAG, LOGPREF + "result message : " + message);

			// Success status code
			if (code == 0){
				Log.d(TAG, LOGPREF + "storegateway AddItem success");

				// Set Client Status Data
				clientStatusData.setDetailMessage(message);

				// Update Client Status
				PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatusData, ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS);

				// Run callback listener.
				PaymentUtil.runPurchaseCallback(clientStatusData,
						paymentHeader.getProductId(),
						ClientStatus.CL500_ADD_ITEM,
						ClientStatusCode.SUCCESS,
						0,
						clientStatusData.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.purchase.successed"),
						null);
				// The callback receives the same result object that was reported.
				if(mCallback != null) mCallback.onResult(result);

			} else if(code == 528389) {
				// This result code is not passed through; it is reported downstream as 528384 with
				// NO_RESPONSE and the network-timeout message.
				Log.d(TAG, LOGPREF +  "storegateway responded incorrectly");

				// Set Client Status Data
				clientStatusData.setDetailMessage("Server has responded incorrectly");

				// Run callback listener.
				PaymentUtil.runPurchaseCallback(clientStatusData,
						paymentHeader.getProductId(),
						ClientStatus.CL500_ADD_ITEM,
						ClientStatusCode.NO_RESPONSE,
						528384,
						clientStatusData.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.network.timeout"),
						null);
				if(mCallback != null) mCallback.onResult(result);

			}else {
				Log.d(TAG, LOGPREF + "storegateway AddItem fail. status : '" + status + "', code : '" + code + "', message : '" + message + "'");

				// Set Client Status Data
				clientStatusData.setDetailMessage("AddItem fail. status : '" + status + "', code : '" + code + "', message : '" + message + "'");
				// Codes of 716800 and above mark the purchase as a retry target, so 716801 gives
				// true, while 600000 or any negative code gives false.
				if ( code >= 716800) {
					clientStatusData.setTargetRtry(true);
				}
				else {
					clientStatusData.setTargetRtry(false);
				}

				String MyCardMsg = null;
				try{
					// A message that is not JSON or lacks a "message" key throws JSONException,
					// leaving MyCardMsg null so that only the generic text is shown.
					JSONObject MycardMsgInfoJson = new JSONObject(message);

					MyCardMsg =MycardMsgInfoJson.getString("message");
				}catch(JSONException e){
					Log.d(TAG, LOGPREF + "JSONException : " + e);
				}

				Log.d(TAG, LOGPREF + "MyCardMsg : " + MyCardMsg);


				// Message
				String msgStr = ResourceUtil.getString("hsp.payment.err.msg.purchase.failed");

				// A server message is appended on a new line, giving "<localized failure
				// text>\n<server message>".
				if (StringUtil.isEmpty(MyCardMsg) == false)
					msgStr = msgStr + "\n" + MyCardMsg;

				// Run callback listener.
				PaymentUtil.runPurchaseCallback(clientStatusData,
						paymentHeader.getProductId(),
						ClientStatus.CL500_ADD_ITEM,
						ClientStatusCode.RESPONSE_FAIL,
						code,
						clientStatusData.getDetailMessage(),
						msgStr,
						null);
				// Unlike the two branches above, this one passes the server's own code through to
				// the purchase callback.
				if(mCallback != null) mCallback.onResult(result);
			}
		} catch (Exception e) {
			// Any exception lands here, including a null result, which fails at getPaymentStatus;
			// it is reported as 528387 with the exception attached.
			Log.d(TAG, LOGPREF + "MycardAddItemCommand exception: " + e);

			// Set Client Status Data
			clientStatusData.setDetailMessage("MycardAddItemTask exception");

			// Run callback listener.
			PaymentUtil.runPurchaseCallback(clientStatusData,
					paymentHeader.getProductId(),
					ClientStatus.CL500_ADD_ITEM,
					ClientStatusCode.LIBRARY_EXCEPTION,
					528387,
					clientStatusData.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"),
					e);

			// The null tells the caller that no server result exists.
			if(mCallback != null) mCallback.onResult(null);

		} finally {
			// Reset current Payment Header.
			PaymentStateManager.setCurrentPaymentHeader(null);
		}
	}
}
