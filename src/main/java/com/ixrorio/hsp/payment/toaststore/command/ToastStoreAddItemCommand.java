/*
 * Asks the server to grant the purchased item once the store reports a successful payment, then
 * reports the result and closes the purchase activity. run reads the current payment header from
 * PaymentStateManager, builds the store-info and receipt JSON, and calls
 * ServerRequestManager.requestAddItem. It then sends the CL500_ADD_ITEM callback, with SUCCESS
 * only for code 0.
 */
package com.ixrorio.hsp.payment.toaststore.command;

import android.app.Activity;

import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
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

import java.util.HashMap;
import java.util.Map;

public class ToastStoreAddItemCommand implements Runnable {
	private final String TAG = "ToastStoreAddItemCommand";
	private final Activity mActivity;
	private String mPaymentSeq;
	
	public ToastStoreAddItemCommand(Activity activity, String paymentSeq) {
		mActivity = activity;
		mPaymentSeq = paymentSeq;
	}
	
	@Override
	public void run() {
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData data = new ClientStatusData(paymentHeader);
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		
		// The user id is added only when this HSPServiceDomain check is true; otherwise
		// storeAddInfo is serialized from an empty map.
		if (HSPServiceDomain.isKakaoGame()) {
			paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
		}	
		
		String storeAddInfo = PaymentUtil.makeJSONString(paramMap);
		
		Map<String, Object> receiptInfoMap = new HashMap<String, Object>();
		// The store's paymentSeq is sent as the receipt, wrapped in a one-entry map under the key
		// receipt.
		receiptInfoMap.put("receipt", mPaymentSeq);
		
		String receiptInfo = PaymentUtil.makeJSONString(receiptInfoMap);
		
		Log.d(TAG, "requestStoreAddInfo : " + receiptInfo);
		data.setReceipt(receiptInfo);
		data.setData(storeAddInfo);
		
		HSPPaymentResult result = ServerRequestManager.requestAddItem(paymentHeader, storeAddInfo, receiptInfo);
		
		String status = result.getPaymentStatus();
		int code  = result.getCode();
		String message = result.getMessage();
		
		Log.d(TAG, "status : " + status);
		Log.d(TAG, "code : " + code);
		Log.d(TAG, "message : " + message);
		
		if (code == 0) {
			data.setDetailMessage(message);
			PaymentUtil.runPurchaseCallback(data,
					paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM,
					ClientStatusCode.SUCCESS, code,
					message,
					null,
					null);
		} else {
			// Example: status FAIL, code 7 and message denied give "AddItem fail. status :
			// FAILcode : 7message : denied", because the parts are joined without separators.
			data.setDetailMessage("AddItem fail. status : "+status+"code : "+code+"message : "+message);
			PaymentUtil.runPurchaseCallback(data,
					paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM,
					ClientStatusCode.RESPONSE_FAIL, code,
					data.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
					null);
		}

		// Finishing comes after the callback, so the current header is still set while it is read
		// here; finishing then triggers the activity's onDestroy, which clears the header.
		PaymentUtil.finishActivity(mActivity);
	}
}
