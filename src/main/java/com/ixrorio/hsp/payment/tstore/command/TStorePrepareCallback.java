/*
 * Handles the T store plugin's response to the request made by TStorePrepareCommand. The validity
 * of the first returned product is read and stored as text in the payment header's reserved field,
 * and prepare success is recorded. The purchase then starts through command.launchPurchase, either
 * at once or after the user confirms in a dialog, depending on CacheManager.isUseConfirmPopup.
 * JSON errors and plugin errors both reach the purchase callback as LIBRARY_EXCEPTION with code
 * 528387.
 */
package com.ixrorio.hsp.payment.tstore.command;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import org.json.JSONException;
import org.json.JSONObject;

class TStorePrepareCallback implements IapPlugin.RequestCallback {
	private final PaymentHeader paymentHeader;
	private final ClientStatusData clientStatusData;
	private final String appId;
	private final String bodyText;
	private final HSPUiUri hspUri;
	private final String productName;
	
	/**
	 * Gives access to the launching activity and to launchPurchase for the next step.
	 */
	final TStorePrepareCommand command;
	
	TStorePrepareCallback(TStorePrepareCommand command, PaymentHeader paymentHeader, ClientStatusData clientStatusData, String appId, String body, HSPUiUri hspUri, String productName)
	{
		this.command = command;
		this.paymentHeader = paymentHeader;
		this.clientStatusData = clientStatusData;
		this.appId = appId;
		this.bodyText = body;
		this.hspUri = hspUri;
		this.productName = productName;
	}

	@Override
	public void onResponse(IapResponse iapData) {
		Log.d("TStorePrepareTask", "onResponse() : " + iapData.getContentToString());
		
		try {
			JSONObject jsonObject =  new JSONObject(iapData.getContentToString());
			// Follows result, then product[0], then validity. A missing key, an empty product
			// array or a non-integer value throws JSONException, which is handled below. For
			// example, {"result":{"product":[{"validity":30}]}} yields 30, and the reserved field
			// becomes "30".
			int validity = jsonObject.getJSONObject("result").getJSONArray("product").getJSONObject(0).getInt("validity");
			
			// Changes the shared header object itself, so later readers of this header see the new
			// reserved value.
			this.paymentHeader.setReserved(Integer.toString(validity));
			clientStatusData.setHeader(this.paymentHeader);
			clientStatusData.setDetailMessage("Prepare success");
			clientStatusData.setData(TStorePurchase.getInstance().getStoreAddInfo(String.valueOf(paymentHeader.getTxId()), appId, paymentHeader.getReserved()));
			
			// Success is recorded before any confirmation, so it stays recorded even if the user
			// then cancels.
			PaymentUtil.updateClientStatus(command.mActivity.getApplicationContext(), clientStatusData, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

			if ( CacheManager.isUseConfirmPopup() ) {
				// The dialog is built and shown through runOnUiThread, which runs it on the
				// activity's UI thread whatever thread delivers this callback.
				command.mActivity.runOnUiThread(new Runnable() {			
				    @Override
				    public void run() {
						// Because the dialog is not cancelable, the user must choose confirm or
						// no, and both choices continue the flow.
						AlertDialog.Builder dialog = new AlertDialog.Builder(command.mActivity)
						.setTitle(ResourceUtil.getString("hsp.payment.title.dialog.purchase"))
						.setMessage(bodyText)
						.setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
										
										command.launchPurchase(hspUri, appId, productName);
									}
								})
						.setNegativeButton(ResourceUtil.getString("hsp.payment.btn.no"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								
								// Builds fresh status data from the current header instead of
								// reusing clientStatusData, so the prepare detail and data set
								// above are not carried into the cancel report.
								PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
								ClientStatusData data = new ClientStatusData(paymentHeader);
								data.setDetailMessage("TStorePrepare canceled.");
								PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE
										, ClientStatusCode.USER_CANCELED, 524296, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
							}
						})
						.setCancelable(false);
						
						dialog.show();
				    }
				});
			} else {
				command.launchPurchase(hspUri, appId, productName);
			}
		} catch (JSONException e) {
			// Only JSONException is caught; any other exception thrown here leaves onResponse
			// unreported.
			e.printStackTrace();
			clientStatusData.setDetailMessage("TStore request_purchase_history fail. JSONException:" + e.getLocalizedMessage());
			Log.d("TStorePrepareTask", "ClientStatusData:" + clientStatusData.getDetailMessage()); 
			PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
					528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
		}
	}
	
	@Override
	public void onError(String identifier, String code, String msg) {
		// The plugin identifier, code and msg go only into the detail message. The purchase
		// callback gets the fixed code 528387.
		clientStatusData.setDetailMessage("TStore request_purchase_history fail. identifier:" + identifier + " code:" + code + " msg:" + msg);
		Log.d("TStorePrepareTask", "ClientStatusData:" + clientStatusData.getDetailMessage()); 
		PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
				528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
	}
	
}
