/*
 * Sends a finished Naver store purchase to the payment server for item delivery, then reports the
 * outcome. run reads the current payment header from PaymentStateManager and builds two JSON
 * strings: store info, with a user id, and a receipt taken from the NIAPResult. It passes both to
 * ServerRequestManager.requestAddItem, fires the purchase callback under CL500_ADD_ITEM and
 * finally finishes the activity. The server request runs inline on whatever thread calls run, and
 * a current payment header must already be set.
 */
package com.ixrorio.hsp.payment.naver.command;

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
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.nhn.android.appstore.iap.result.NIAPResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 네이버 addItem 기능을 수행한다. 
 * */
public class NaverAddItemCommand implements Runnable{
	private final String TAG = "NaverAddItemCommand";

	private final Activity mActivity;
	
	/**
	 * Store result that carries the purchase receipt in getResult and a JSON extra value; only the
	 * signature field of that JSON is forwarded to the server.
	 */
	private final NIAPResult mResult;
	
	public NaverAddItemCommand(Activity activity, NIAPResult result){
		this.mActivity = activity;
		this.mResult = result;
	}

	@Override
	public void run() {
		// 1. get current paymentHeader
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		// 2. create ClientStatusData
		ClientStatusData data = new ClientStatusData(paymentHeader);

		// 3. execute addItem Task
		Log.d(TAG, "mResult.getExtraValue : " + mResult.getExtraValue() + ", mResult.getResult()" + mResult.getResult());
		
		// At most one user key is added, chosen by service domain; on any other domain the map
		// stays empty, so storeAddInfo is the JSON of an empty map.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		
		if (HSPServiceDomain.isKakaoGame()){
			paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
		}else if (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band") ){
			paramMap.put("user_key", LoginService.getLoginService().getUserId());
		}

		String storeAddInfo = PaymentUtil.makeJSONString(paramMap);

		Map<String, Object> receiptInfoMap = new HashMap<String, Object>();
		// The extra value is parsed only to lift out the signature; if the JSON has no signature
		// key, null is put into the receipt map.
		Map<String, Object> naverResultMap = Collections.unmodifiableMap(
                SimpleJsonParser.json2Map(mResult.getExtraValue()));
		receiptInfoMap.put("signature", naverResultMap.get("signature"));
		receiptInfoMap.put("receipt", mResult.getResult());
		
		String receiptInfo = PaymentUtil.makeJSONString(receiptInfoMap);
		Log.d(TAG, "requestStoreAddInfo : " + receiptInfo);
		// The same receipt and store info are stored on the status data, so the callback report
		// carries exactly what was sent to the server.
		data.setReceipt(receiptInfo);
		data.setData(storeAddInfo);
		
		HSPPaymentResult addItemResult = ServerRequestManager.requestAddItem(paymentHeader, storeAddInfo, receiptInfo);
		
		// 4. report add item result
		String status = addItemResult.getPaymentStatus();
		int code = addItemResult.getCode();
		String message = addItemResult.getMessage();
		
		Log.d(TAG, "status : " + status);
		Log.d(TAG, "code : " + code);
		Log.d(TAG, "message : " + message);
		
		// Only code 0 counts as success. Any other code is reported as RESPONSE_FAIL, with status,
		// code and message joined into the detail text and the localized give-item-fail string for
		// the user.
		if (code == 0){
			data.setDetailMessage(message);
			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code, message, null, null);
		}else{
			data.setDetailMessage("AddItem fail. status : " + status + "code : " + code + "message : " + message);
			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
		}
		
		// 5. finish Activity
		PaymentUtil.finishActivity(mActivity);	
	}

}
