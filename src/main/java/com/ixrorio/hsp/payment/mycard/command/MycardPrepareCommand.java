/*
 * Asks the payment server to prepare a MyCard purchase for the current payment header and sorts
 * the reply into four outcomes: code 528389, code 0 with a transaction ID, code 0 with a zero ID,
 * or any other code. Except for success, each outcome reports a failure through
 * PaymentUtil.runPurchaseCallback at the CL200 prepare stage. Success stores the transaction ID on
 * the header and records a SUCCESS client status instead. The caller's MycardRequestResultCB, when
 * given, is called at the end of each path with the server reply, or with null when an exception
 * is thrown.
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

/**
 * Holds only what the constructor receives; the payment header comes from PaymentStateManager when
 * run starts, so it must be set before this command runs.
 */
public class MycardPrepareCommand implements Runnable {
	
	private final String TAG = "MycardPrepareCommand";
	
	private static final String LOGPREF = "[MyCard] ";
	
	private final Activity mActivity;
    private final String mMycardData;
    private final MycardRequestResultCB mCallback;

	public MycardPrepareCommand(Activity activity, String mycardData, MycardRequestResultCB callback) {
		mActivity = activity;
		mMycardData = mycardData;
        mCallback = callback;
	}

	
	@Override
	public void run() {
		PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData statusData = new ClientStatusData(header);
		try {
			HSPPaymentResult prepareResponse = ServerRequestManager.requestPrepare(header, mMycardData);
			
			// The progress dialog is closed before any outcome is reported, so every branch below
			// runs with it already dismissed.
			PaymentUtil.stopProgressDialog(mActivity);

			if (prepareResponse.getCode() == 528389) {
				Log.d(TAG, LOGPREF+"Server has responded incorrectly");

				statusData.setDetailMessage("Server has responded incorrectly");
				
				PaymentUtil.runPurchaseCallback(
						statusData, 
						header.getProductId(), 
						ClientStatus.CL200_PREPARE_PURCHASE, 
						ClientStatusCode.NO_RESPONSE, 
						528384, 
						statusData.getDetailMessage(), 
						ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"),
						null);
				
				if (mCallback != null) {
        			mCallback.onResult(prepareResponse);
        		}
			} else if (prepareResponse.getCode() == 0) {
        		// 결제 준비 Transaction ID 
        		long txId = prepareResponse.getTxId();
        		// Code 0 alone is not enough: a zero transaction ID is reported as RESPONSE_FAIL
        		// 524289, and the callback still gets the reply.
        		if (txId == 0) {
        			Log.d(TAG, LOGPREF+"txId is null");
        			
        			PaymentUtil.runPurchaseCallback(
        					statusData, 
        					header.getProductId(), 
        					ClientStatus.CL200_PREPARE_PURCHASE, 
        					ClientStatusCode.RESPONSE_FAIL, 
        					524289, 
        					"prepareResponse txId is zero.",
        					ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"),
        					null);
        			
        			
        			if (mCallback != null) {
            			mCallback.onResult(prepareResponse);
            		}
        		} else {
            		// Stores the ID on the header and attaches that header to the status data
            		// before the SUCCESS status is recorded.
            		header.setTxId(txId);
            		Log.d(TAG, LOGPREF+"Prepare success txId:"+txId);
            		
            		statusData.setHeader(header);
					statusData.setDetailMessage("Prepare success");
					
					PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), statusData, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);
					
					Log.d(TAG, LOGPREF+"Prepare success jsonInfos:"+prepareResponse.getJsonInfos());
					
        			if (mCallback != null) {
            			mCallback.onResult(prepareResponse);
            		}
        		}
        	} else {
				// A null message becomes an empty string, which the JSON parse below rejects,
				// leaving myCardMsg null.
				String errMsg = prepareResponse.getMessage();
				if (errMsg == null) {
					errMsg = "";
				}
				Log.d(TAG, LOGPREF+"PrepareCommand exception message: " + errMsg);
				
				statusData.setDetailMessage(errMsg);
				
				// The error message may be a JSON object carrying a MyCard message
				JSONObject msgInfoJson;
				String myCardMsg = null;
				try {
					// Example: a message of {"message":"Card expired"} gives myCardMsg "Card
					// expired"; plain text, or JSON without that key, throws JSONException, which
					// is only logged.
					msgInfoJson = new JSONObject(errMsg);
					myCardMsg = msgInfoJson.getString("message");
				} catch (JSONException e) {
					Log.d(TAG, LOGPREF+"JSONException : "+e);
				}

				Log.d(TAG, LOGPREF+"MyCardMsg : "+myCardMsg);
				
				// The user sees the generic purchase-failed text, plus the MyCard message on a new
				// line when one was found, while the raw message goes in as the detail.
				String displayErrMsg = ResourceUtil.getString("hsp.payment.err.msg.purchase.failed");
				if (!StringUtil.isEmpty(myCardMsg)) {
					displayErrMsg += "\n" + myCardMsg;
				}
				
				PaymentUtil.runPurchaseCallback(
						statusData, 
						header.getProductId(), 
						ClientStatus.CL200_PREPARE_PURCHASE, 
						ClientStatusCode.RESPONSE_FAIL, 
						prepareResponse.getCode(), 
						errMsg, 
						displayErrMsg, 
						null);
				
				if (mCallback != null) {
        			mCallback.onResult(prepareResponse);
        		}
			}
		} catch (Exception e) {			
			Log.d(TAG, LOGPREF+"PrepareCommand exception: " + e);
			statusData.setDetailMessage("Mycard PrepareCommand exception");

			PaymentUtil.runPurchaseCallback(
					statusData, 
					header.getProductId(), 
					ClientStatus.CL200_PREPARE_PURCHASE, 
					ClientStatusCode.LIBRARY_EXCEPTION, 
					528387, 
					statusData.getDetailMessage(), 
					ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"),
					e);
			
			if (mCallback != null) {
				mCallback.onResult(null);
			}
		}
	}
}
