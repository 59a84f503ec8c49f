/*
 * Asks the payment server to prepare a Naver store purchase and, on success, launches the Naver
 * purchase screen. run takes the current payment header, calls ServerRequestManager.requestPrepare
 * with an empty extra string and branches on the result code. On success with a nonzero txId it
 * stores the txId on the header, records CL200 success and starts NaverIAPActivity with the app
 * code, key and price. Each other branch ends in a purchase callback under CL200_PREPARE_PURCHASE,
 * and exceptions inside the try become a LIBRARY_EXCEPTION callback with code 528387.
 */
package com.ixrorio.hsp.payment.naver.command;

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
import com.ixrorio.hsp.payment.naver.activity.NaverIAPActivity;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * 네이버 스토어의 prepare 서버 내용을 확인한다.
 * */
public class NaverPrepareCommand implements Runnable {

	private final String TAG = "NaverPrepareTask";
	
	private final Activity mActivity;
	
	public NaverPrepareCommand(Activity activity){
		this.mActivity = activity;
	}
	
	@Override
	public void run() {
		// 1. get current paymentHeader
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();		      
		// 2. create ClientStatusData
		ClientStatusData data = new ClientStatusData(paymentHeader);
		// The request and the screen launch share one try block. Failures such as a null or
		// non-numeric price in Double.parseDouble, or a non-string JSON value in the casts below,
		// therefore still end in a callback.
		try{
			// 3. execute prepare task
			HSPPaymentResult result = ServerRequestManager.requestPrepare(paymentHeader, "");
			
			// 4. handling response 
			if (result.getCode() == 528389){		
				// 서버에서 오류를 내려보낸 경우
				data.setDetailMessage("Server has responded incorrectly");
				// A result code of 528389 is handled as a server-side error and reported as
				// NO_RESPONSE with code 528384 and the network-timeout message.
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE, 528384, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout") , null);	
			} else if (result.getCode() == 0) {		
				long txId = result.getTxId();
				// Code 0 alone is not enough: the response must also carry a nonzero txId, which
				// is saved on the shared header. Otherwise the case is reported as RESPONSE_FAIL
				// with code 524289.
				if (txId != 0L) {
					paymentHeader.setTxId(txId);
					Log.d(TAG, "Prepare success txId:" + txId);
					
					// These values are read from the response JSON and cast to String; a value of
					// another type throws ClassCastException, which lands in the catch block.
					String appCode = (String) result.getJsonInfos("storeAppId");
					String iapKey = (String) result.getJsonInfos("iapKey");
					String price = (String) result.getJsonInfos("price");
					
					Log.d(TAG, "appCode : " + appCode);
					Log.d(TAG, "iapKey : " + iapKey);
					Log.d(TAG, "price : " + price);
					
					data.setHeader(paymentHeader);
					data.setDetailMessage("Prepare success");
					PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), data, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);		
					
					// 여기서는 naver 결제 처리 -> 결제 orderId를 받게 되면 서버로 전송해 줌 -> 서버에서 addItem
					Intent intent = new Intent(mActivity, NaverIAPActivity.class);
					intent.putExtra("appCode", appCode);
					intent.putExtra("iapKey", iapKey);
					// The price is parsed as a double and truncated toward zero by the int cast,
					// so "1200.0" becomes 1200 and "99.9" becomes 99.
					intent.putExtra("price", (int)Double.parseDouble(price));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					// The progress dialog is stopped here only on the success path, just before
					// the purchase screen is started.
					PaymentUtil.stopProgressDialog(mActivity);
					mActivity.startActivity(intent);
				} else {
					data.setDetailMessage("prepareResponse txId is zero.");
					PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 524289, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
				}
			} else if (result.getCode() == 655618 
					|| result.getCode() == 655619){		
				// 결제 agreement 를 하지 않은 계정인 경우
				String url = result.getReturnUrl();
				
				data.setDetailMessage("Needs Payment Agreement");
				// Both agreement codes report DISAGREEMENT with the server code and no user
				// message, then open the URL returned by the server in a web view.
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT, result.getCode(), data.getDetailMessage(), null, null);
				PaymentUtil.showWebView(url);
			}else {
				String message = result.getMessage();
				Log.d(TAG, "result:" + message);
				
				data.setDetailMessage(message);
				// For any other code, the server message is used both as the detail text and as
				// the message shown to the user.
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, result.getCode(), message, message, null);
			}
		} catch(Exception e) {
			data.setDetailMessage("NaverPrepare exception");
			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
		}
	}

}
