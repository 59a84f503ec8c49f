/*
 * Grants a purchased T store item once payment is done. It builds a receipt JSON from the store
 * signature and an MD5 hash, and asks the server to add the item. It then branches on the result
 * code. On code 0 it sends a plugin command and reports the outcome from that plugin callback. On
 * any other code, or on an exception, it reports failure at once. Every path ends with
 * TStoreIAPView closed. All header values come from PaymentStateManager's current header, so that
 * header must be set before run is called.
 */
package com.ixrorio.hsp.payment.tstore.command;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStoreIAPView;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * One-shot task with no shared state beyond the current payment header; each instance carries the
 * store ids given at construction.
 */
public class TStoreAddItemCommand implements Runnable {
	private final String TAG = "TStoreAddItemTask";
	
	private String mAppId;
	private String mReceipt;
	private String mTxid;
	
	public TStoreAddItemCommand(String appId, String receipt, String txid) {
		mAppId = appId;
		mReceipt = receipt;
		mTxid = txid;
	}

	public void run() {
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData data = new ClientStatusData(paymentHeader);

		// This is the header's transaction id, not mTxid: the hash uses this one, and the store
		// info calls use mTxid.
		final long txId = paymentHeader.getTxId();
		long memberNo = paymentHeader.getMemberNo();

		try {
			Map<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("signature", mReceipt);
			// The hash input is string concatenation. For example, memberNo 12 and txId 34 give
			// "12", then the fixed text, then "34".
			tmpMap.put("receipt", SecurityUtil.makeMD5(memberNo + "RECEIPT_SALT_PLACEHOLDER" + txId));

			String receipt = PaymentUtil.makeJSONString(tmpMap);
			Log.d(TAG, "Encrypted Data : " + receipt);

			// The first store info passes "0" as its last argument. Every failure path rebuilds it
			// with the header's reserved value, which TStorePrepareCallback sets from the product
			// validity.
			String storeAddInfo = TStorePurchase.getInstance().getStoreAddInfo(mTxid,mAppId, "0");

			Log.d(TAG, "storeAddInfo : " + storeAddInfo);

			data.setReceipt(receipt);
			data.setData(storeAddInfo);
			HSPPaymentResult result = ServerRequestManager.requestAddItem(paymentHeader, storeAddInfo,  receipt);


			String status = result.getPaymentStatus();
			final int code = result.getCode();
			final String message = result.getMessage();

			Log.d(TAG, "status : " + status);
			Log.d(TAG, "code : " + code);
			Log.d(TAG, "message : " + message);

			// no valid response from the server
			if (code == 528389) {
				Log.d(TAG, "requestAddItem responseMap : null");
				storeAddInfo = TStorePurchase.getInstance().getStoreAddInfo(mTxid,mAppId, paymentHeader.getReserved());
				data.setData(storeAddInfo);
				data.setDetailMessage("Server has responded incorrectly");
				// Reported as NO_RESPONSE with code 528384, not the 528389 received.
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM,
						ClientStatusCode.NO_RESPONSE,
						528384,
						data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
				TStoreIAPView.closeTStoreIAPView();
			} else if (code == 0) {
				Log.d(TAG, "storegateway AddItem success");
				String request = TStorePurchase.getInstance().getCommand(paymentHeader.getProductId(),  mAppId,  "subtract_points", "change_product_properties");

				Log.d(TAG, "request : " + request);

				// The request is asynchronous, so run returns before either callback fires. On
				// success the view is closed only from inside these callbacks.
				TStorePurchase.getInstance().getPlugin().sendCommandRequest(request, new IapPlugin.RequestCallback() {
					@Override
					public void onResponse(IapResponse iapData) {
						Log.d(TAG, "onResponse() : " + iapData.getContentToString());
						// The server message, not the plugin response, becomes the success detail.
						data.setDetailMessage(message);
						PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code, message, null, null);
						TStoreIAPView.closeTStoreIAPView();
					}

					@Override
					public void onError(String identifier, String errorCode, String msg) {
						String storeAddInfo = TStorePurchase.getInstance().getStoreAddInfo(mTxid,mAppId,  paymentHeader.getReserved());
						data.setData(storeAddInfo);
						Log.d(TAG, "onError() identifier:" + identifier + " code:" + errorCode + " msg:" + msg);
						data.setDetailMessage("TStore change_product_properties fail. identifier:" + identifier + " code:" + errorCode + " msg:" + msg);
						// Reports the server's code with the plugin's msg, so a plugin failure
						// still carries code 0.
						PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code, msg, 
								ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
						TStoreIAPView.closeTStoreIAPView();
					}
				});

			} else {
				Log.d(TAG, "storegateway AddItem fail");

				storeAddInfo = TStorePurchase.getInstance().getStoreAddInfo(mTxid,mAppId, paymentHeader.getReserved());
				data.setData(storeAddInfo);
				data.setDetailMessage("AddItem fail. status : " + status
						+ "code : " + code
						+ "message : " + message);
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code, data.getDetailMessage(), 
						ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
				TStoreIAPView.closeTStoreIAPView();
			}
		} catch (Exception e) {
			data.setDetailMessage("TStoreAddItemTask exception");
			String storeAddInfo = TStorePurchase.getInstance().getStoreAddInfo(mTxid,mAppId, paymentHeader.getReserved());
			data.setData(storeAddInfo);
			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION,
					528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);
			TStoreIAPView.closeTStoreIAPView();
		}
	}
}
