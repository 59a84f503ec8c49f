/*
 * Runs the prepare step of a purchase: it reads the current payment header, asks the server to
 * prepare it and branches on the result code. A success with a nonzero txId stores that id in the
 * shared header, records a success status, closes the progress dialog and launches
 * OllehIAPActivity with the store app id. Every other outcome ends in the purchase callback under
 * CL200_PREPARE_PURCHASE, and the agreement codes also open a web view. Any exception thrown
 * inside the try becomes a LIBRARY_EXCEPTION callback.
 */
package com.ixrorio.hsp.payment.olleh.command;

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
import com.ixrorio.hsp.payment.olleh.activity.OllehIAPActivity;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public class OllehPrepareCommand implements Runnable
{
	private final String TAG = "OllehPrepareTask";
	
	/**
	 * Used as the context for the status update, as the origin of the launch intent and for
	 * closing the progress dialog.
	 */
	private final Activity mActivity;
	
	public OllehPrepareCommand(Activity activity) 
	{
		mActivity = activity;
	}

	public void run()
    {
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        // Built before the try so the catch block can report through the same status object.
        ClientStatusData cliStatData = new ClientStatusData(paymentHeader);
        
        try
        {
        	HSPPaymentResult result = ServerRequestManager.requestPrepare(paymentHeader, "");

			// Result code 528389 is not passed through: the callback gets NO_RESPONSE with code
			// 528384 and the network-timeout text instead.
			if (result.getCode() == 528389)
			{
				Log.d(TAG, "prepare responded incorrectly");

				cliStatData.setDetailMessage("Server has responded incorrectly");
				
				PaymentUtil.runPurchaseCallback(cliStatData, paymentHeader.getProductId(), 
						ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE, 528384, 
						cliStatData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null); 

			}
			else if (result.getCode() == 0)
			{
				long txId = result.getTxId();
				// A zero txId on an otherwise successful response counts as a failure, and the
				// method returns before the shared header is changed.
				if (txId == 0)
				{
					cliStatData.setDetailMessage("prepareResponse txId is zero.");

					PaymentUtil.runPurchaseCallback(cliStatData, paymentHeader.getProductId(), 
							ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 524289, 
							cliStatData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
					
					return;
				}

				// Writes the txId into the header shared through PaymentStateManager, and
				// setHeader below attaches the updated header to the status data.
				paymentHeader.setTxId(txId);

				Log.d(TAG, "Prepare success txId:" + txId);

				cliStatData.setHeader(paymentHeader);
				cliStatData.setDetailMessage("Prepare success");

				// Unlike the failure branches, success only records client status and does not
				// call the purchase callback, because the purchase goes on in OllehIAPActivity.
				PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), cliStatData,
						ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

				// The cast expects a String; a value of another type throws ClassCastException,
				// which the catch block reports as a library exception.
				String appId = (String) result.getJsonInfos("storeAppId");
				Log.d(TAG, "appId : " + appId);
				
				Intent startIntent = new Intent(mActivity, OllehIAPActivity.class);
				startIntent.putExtra("appId", appId);
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// The dialog is closed before the store activity starts.
				PaymentUtil.stopProgressDialog(mActivity); 

				mActivity.startActivity(startIntent);

			}
			else if (result.getCode() == 655618 || result.getCode() == 655619)
			{
				// Codes 655618 and 655619 are reported as DISAGREEMENT with the raw code and no
				// user message; the callback runs first, then the return URL opens in a web view.
				String returnUrl = result.getReturnUrl();
				Log.d(TAG, "result.getReturnUrl() : " + result.getReturnUrl());

				cliStatData.setDetailMessage("Needs Payment Agreement");

				PaymentUtil.runPurchaseCallback(cliStatData, paymentHeader.getProductId(), 
						ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT, result.getCode(), 
						cliStatData.getDetailMessage(), null, null); 
				
				PaymentUtil.showWebView(returnUrl);
				
			}
			else
			{
				// For any other code, the server's message serves as both the detail message and
				// the message shown to the user, and the raw code is passed on.
				String message = result.getMessage();
				Log.d(TAG, "result:" + message);
				cliStatData.setDetailMessage(message);

				PaymentUtil.runPurchaseCallback(cliStatData, paymentHeader.getProductId(), 
						ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, result.getCode(), 
						message, message, null); 
			}
        }
        catch (Exception e)
        {
            // Also catches failures raised by the branches' own calls, such as the cast or
            // startActivity, and reports them all with code 528387.
            cliStatData.setDetailMessage("OllehPrepare exception");

            PaymentUtil.runPurchaseCallback(cliStatData, paymentHeader.getProductId(), 
        			ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, 
        			cliStatData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e); 
        }
    }
}
