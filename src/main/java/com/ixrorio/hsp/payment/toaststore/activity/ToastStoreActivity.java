/*
 * Hosts the store's purchase screen for the current payment header held by PaymentStateManager,
 * after ToastStorePrepareCommand has stored a transaction id on that header. onCreate checks the
 * id, asks the user to confirm, then gets a prepare sequence and hands off to the inherited
 * requestPurchase. The store's result comes back through onActivityResult. A success starts
 * ToastStoreAddItemCommand on HSPThreadPoolManager, which reports the outcome and finishes this
 * activity, while errors are reported and finished here. Paths that finish without a callback,
 * such as declining or cancelling, are covered by onDestroy, which sends a user-cancel callback
 * while no purchase result is recorded and then clears the current header.
 */
package com.ixrorio.hsp.payment.toaststore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.toaststore.command.ToastStoreAddItemCommand;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.milevo.toaststore.sdk.common.activity.ToastStorePaymentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ToastStoreActivity extends ToastStorePaymentActivity {
	private static final String TAG = "ToastStoreIAPActivity";
	
	/**
	 * Holds this activity so the anonymous dialog listeners below, where this would mean the
	 * listener, can finish it and use it as a context.
	 */
	private Activity mActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = this;
		
		// The layout is looked up by name through ResourceUtil rather than by a generated resource
		// id.
		setContentView(ResourceUtil.getLayout("hsp_payment_translucent"));
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		final ClientStatusData data = new ClientStatusData(paymentHeader);
		long txId = paymentHeader.getTxId();
		final String productId = paymentHeader.getProductId();

		try {
			// A txId of zero or less is treated as missing, so the purchase is reported as a
			// library exception and the screen closes without showing the dialog.
			if (txId <= 0) {
				data.setDetailMessage("Not found txId");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL300_REQUEST_PURCHASE,
						ClientStatusCode.LIBRARY_EXCEPTION,
						528387,
						data.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.exception"),
						null);

				mActivity.finish();
			} else {
				// Records that the request stage was reached before the user confirms; the confirm
				// handler records it again, this time with the reserved data.
				PaymentUtil.updateClientStatus(getApplicationContext(), data, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);
				AlertDialog.Builder dialog = new AlertDialog.Builder(this)
	    		.setMessage(ResourceUtil.getString("hsp.payment.msg.confirm.purchase"))
	    		.setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"), new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    				dialog.dismiss();
	   
	    				// getPrepareSeq is inherited from the SDK's payment activity; the same
	    				// value goes into the reserved JSON and into requestPurchase, so both
	    				// carry one sequence.
	    				String prepareSeq = getPrepareSeq(productId);
	    				Log.d(TAG, "prepareSeqe=" + prepareSeq);
	    				
	    				Map<String, Object> paramMap = new HashMap<String, Object>();
	    				paramMap.put("prepareSeq", prepareSeq);
	    				
	    				// Example: a sequence of 12 becomes the one-entry map prepareSeq→12, which
	    				// makeJSONString serializes; the one string is then stored as both data
	    				// and reserved.
	    				String reserved = PaymentUtil.makeJSONString(paramMap);
	    				
	    				data.setData(reserved);
	    				data.setReserved(reserved);
	    				data.setDetailMessage("ToastStore reserved::" + prepareSeq);
	    				PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), data, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);				
	    				
	    				requestPurchase(mActivity, productId, prepareSeq);
	    			}
	    		})
	    		.setNegativeButton(ResourceUtil.getString("hsp.payment.btn.no"), new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    				dialog.dismiss();
	    				// Declining only closes the screen; the user-cancel callback for this path
	    				// comes from onDestroy.
	    				mActivity.finish();
	    			}
	    		})
	    		.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    			@Override
	    			public void onCancel(DialogInterface dialog) {
	    				dialog.dismiss();
	    				// Cancelling the dialog takes the same path as declining.
	    				mActivity.finish();
	    			}
	    		});

				dialog.show();
			}
		} catch (Exception e) {
			// Any exception while building or showing the dialog is reported with the exception
			// attached, and then the screen closes.
			Log.e(TAG, "onCreate Exception", e);			
			data.setDetailMessage("ToastStoreIAPActivity exception");
			PaymentUtil.runPurchaseCallback(data,
					paymentHeader.getProductId(), ClientStatus.CL300_REQUEST_PURCHASE,
					ClientStatusCode.LIBRARY_EXCEPTION,
					528387,
					data.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.exception"), 
					e);
			mActivity.finish();
		}
	}
	
	@Override
	protected void onResume() {
		// Exceptions from the superclass lifecycle call are logged and swallowed instead of
		// propagating out of the activity.
		try {
			super.onResume();
		} catch (Exception e) {
			Log.e(TAG, "onResume Exception", e);
		}
	}
	
	@Override
	protected void onPause() {		
		try {
			super.onPause();
		} catch (Exception e) {
			Log.e(TAG, "onPause Exception", e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs on a pool thread. The callback is sent only while PaymentStateManager still reports
		// no purchase result, so a declined dialog or a store cancel is reported as USER_CANCELED,
		// and no callback is sent here once another result is recorded.
		final Runnable r = new Runnable() {			
			@Override
			public void run() {
				PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				final ClientStatusData data = new ClientStatusData(paymentHeader);
				data.setDetailMessage("User cancel action");
				
				if (PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
					PaymentUtil.runPurchaseCallback(data,
							paymentHeader.getProductId(), ClientStatus.getClientStatus(paymentHeader.getStatus()),
							ClientStatusCode.USER_CANCELED,
							524296,
							data.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), 
							null);
				}
				
				// Clearing the header ends this payment, so it happens after the callback has read
				// the header's product id and status.
				PaymentStateManager.setCurrentPaymentHeader(null);
			}
		};

		HSPThreadPoolManager.execute(r);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult called. requestCode=" + requestCode + ". resultCode=" + resultCode +", data="+data);
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
		String message = "";
		
		// Only request code 1 is handled; any other request code just finishes the screen.
		if (requestCode == 1) {
			if (resultCode == ToastStorePaymentActivity.TOAST_STORE_BILLING_RESULTCODE_SUCCESS) {
				// The paymentSeq from the store's result extras becomes the receipt that
				// ToastStoreAddItemCommand sends with the add-item request.
				String paymentSeq = data.getExtras().getString("paymentSeq");
				
				clientStatusData.setDetailMessage("ToastStore purchase success.: "+paymentSeq);
				PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatusData, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);
				// Writing the status log is handed to HSPThreadPoolManager, so onActivityResult,
				// which Android calls on the main thread, does not wait for it.
				HSPThreadPoolManager.execute(new Runnable() {
					@Override
					public void run() {
						ServerRequestManager.writeLog(clientStatusData);
					}
				});
				
				// The progress dialog stays up until the add-item command finishes this activity
				// through PaymentUtil.finishActivity.
				PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));
				final Runnable command = new ToastStoreAddItemCommand(mActivity, paymentSeq);
				HSPThreadPoolManager.execute(command);
			} else if (resultCode == ToastStorePaymentActivity.TOAST_STORE_BILLING_RESULTCODE_USERCANCEL) {
				Log.d(TAG, "User cancel!!!!");
				// Store cancellation sends no callback here; finishing leads to onDestroy, which
				// sends the USER_CANCELED callback.
				mActivity.finish();				
			} else if (resultCode == ToastStorePaymentActivity.TOAST_STORE_BILLING_RESULTCODE_ERROR) {
				message = data.getExtras().getString("message");
				
				try {
					// URL decoding also turns plus signs into spaces, so Card%20declined+now
					// becomes Card declined now; the decoded text is the user-facing message of
					// the callback.
					message = URLDecoder.decode(message, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					message = "결제중 오류, code"+resultCode+", "+ message;
					e.printStackTrace();
				}

				Log.d(TAG, "Fail!!!!");

				clientStatusData.setDetailMessage("ToastStore onError value : "+resultCode);
				PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE,
						ClientStatusCode.RESPONSE_FAIL, 528387,
						clientStatusData.getDetailMessage(),
						message,
						null);
				
				mActivity.finish();				
			} else {
				// Any other result code finishes without a callback, and onDestroy then reports a
				// user cancel if no result is recorded.
				mActivity.finish();				
			}
		} else {
			mActivity.finish();
		}
	}
}
