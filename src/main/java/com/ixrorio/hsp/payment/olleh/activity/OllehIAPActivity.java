/*
 * Olleh store purchase screen that asks the user to confirm and then drives the KT in-app library.
 * onCreate checks the current header for a positive txId, registers the listener with init and
 * shows a confirm dialog whose positive button calls purchase. On success the listener records
 * CL410, logs it to the server on a pool thread and starts OllehAddItemCommand with the tr_id
 * receipt; library errors become purchase callbacks. onDestroy reports a user cancel while the
 * purchase result is still NONE, then clears the shared payment header.
 */
package com.ixrorio.hsp.payment.olleh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.olleh.command.OllehAddItemCommand;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 올레 결제 화면(Activity)
 * */
public class OllehIAPActivity extends KTInAppActivity {
    private final static String TAG = "OllehIAPActivity";
	/**
	 * Used by the anonymous listener and the dialog handlers to reach this activity.
	 */
	private Activity mActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;
		// 기존 올레 라이브러리의  화면 사용하지 않음
		setContentView(ResourceUtil.getLayout("hsp_payment_translucent"));
		
		// 1. get current paymentHeader
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		// 2. create ClientStatusData
		ClientStatusData data = new ClientStatusData(paymentHeader);
		
		try{
			// 3. get txId(응답값), productId(상품Id), appId(Activity 파라미터)
			final long txId = paymentHeader.getTxId();
			final String productId = paymentHeader.getProductId();
			final String appId = getIntent().getStringExtra("appId");
			
			// A txId of zero or below means the header holds no prepared transaction. The purchase
			// is not started, the failure is reported under CL300 with code 528387, and the screen
			// closes.
			if (txId <= 0){
				data.setDetailMessage("Not found txId");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
				PaymentUtil.finishActivity(this);	
			}else{
				// 4. init with OnInAppListener
				init(mInAPInformationListener);
				
				// 5. show AlertDialog
				AlertDialog.Builder dialog = new AlertDialog.Builder(this)
											.setMessage(ResourceUtil.getString("hsp.payment.msg.confirm.purchase"))
											.setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"), new DialogInterface.OnClickListener(){
												// Confirming starts the library purchase with the
												// appId intent extra and the header's product id;
												// the outcome arrives through
												// mInAPInformationListener.
												public void onClick(DialogInterface dialog, int whichButton) {
													dialog.dismiss();
													Log.d(TAG, "purchase applicationID=" + appId + ", digitalID=" + productId);
													purchase(appId, productId);
												}
											})
											.setNegativeButton(ResourceUtil.getString("hsp.payment.btn.no"), new DialogInterface.OnClickListener(){
												// Declining or cancelling only finishes the
												// activity; the cancel itself is reported from
												// onDestroy while the purchase result is still NONE.
												public void onClick(DialogInterface dialog, int whichButton) {
													dialog.dismiss();
													mActivity.finish();											
												}
											})
											.setOnCancelListener(new DialogInterface.OnCancelListener() { 
												public void onCancel(DialogInterface dialog) { 
													dialog.dismiss();
													mActivity.finish(); 
												} 
											});
				dialog.show();
			}
		}catch (Exception e) {
			Log.e(TAG, "onCreate Exception", e);
			
			data.setDetailMessage("OllehIAPActivity exception");
			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
			PaymentUtil.finishActivity(this);	
		}
	}
	
	/** KTInAPP 라이브러리의 결제 listener */
	OnInAppListener mInAPInformationListener = new OnInAppListener() {

		// Called by the library after a successful purchase. Only tr_id goes into the receipt
		// JSON; app_id and di_id are just logged.
		@Override
		public void OnResultPurchase(String tr_id, String app_id, String di_id) {
			Log.d(TAG, "OnResultPurchase tr_id=" + tr_id + " ,app_id=" + app_id + " ,di_id=" + di_id);
			
			// 1. create receiptInfo
			Map<String, Object> receiptInfoMap = new HashMap<String, Object>();
			receiptInfoMap.put("tr_id", tr_id);
			final String receiptInfo = PaymentUtil.makeJSONString(receiptInfoMap);
			
			// 2. create clientStatus
			final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();		      
			final ClientStatusData data = new ClientStatusData(paymentHeader);
			data.setReceipt(receiptInfo);
			data.setDetailMessage("Olleh purchase success.");
			// CL410 success is recorded and then handed to writeLog on a pool thread, without
			// waiting for it, before add-item starts.
			PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);	
			
			HSPThreadPoolManager.execute(new Runnable() {
				
				@Override
				public void run() {
					ServerRequestManager.writeLog(data);
				}
			});
			
			// 3. execute addItem Task
			try {
				// A progress dialog covers the add-item request, and the command receives the same
				// receipt JSON. If the command cannot be submitted, the failure is reported as
				// CL500 LIBRARY_EXCEPTION and the screen is finished here.
				PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));
				Runnable command = new OllehAddItemCommand(mActivity, receiptInfo);
				HSPThreadPoolManager.execute(command);
			} catch (Exception e) {
				data.setDetailMessage("Cannot start addItem");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);
				PaymentUtil.finishActivity(mActivity);
			}
		}

		// This callback, like the old-API and file-URL callbacks below, is only logged and changes
		// no purchase state.
		@Override
		public void OnResultAPI(String api, Response data) {
			Log.d(TAG, "OnResultAPI api=" + api + " ,data=" + data.toString());
		}
		
		@Override
		public void OnError(String errorCode, String msg) {
			Log.d(TAG, "OnError errorCode=" + errorCode + " ,msg=" + msg);
			// I001, I002 오류인 경우 결제 취소가 콜백된다. 기타 오류인경우에만 Error 처리
			if(!errorCode.equalsIgnoreCase("I001") && !errorCode.equalsIgnoreCase("I002")){
				// 1. get current paymentHeader
				PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();		      
				// 2. create ClientStatusData
				ClientStatusData data = new ClientStatusData(paymentHeader);
				// Any error code other than I001 and I002 is reported as CL400 RESPONSE_FAIL with
				// code 528387, showing the library's message to the user; a failure while
				// reporting is only logged.
				try {
					data.setDetailMessage("OllehIAP onError code : " + errorCode + ", msg:" + msg);
					PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528387, data.getDetailMessage(), msg, null);
				} catch(Exception e) {
					Log.e(TAG, "onError Exception", e);
				} 
			}			
			// The activity finishes for every error code. For I001 and I002 no error callback is
			// made here, so onDestroy reports a cancel if the purchase result is still NONE.
			PaymentUtil.finishActivity(mActivity);
		}

		@Override
		public void OnResultOLDAPI(String code, String message) {
			Log.d(TAG, "OnResultOLDAPI code=" + code + " ,message=" + message);
		}

		@Override
		public void OnResultFileURL(String code, String url) {
			Log.d(TAG, "OnResultFileURL code=" + code + " ,url=" + url);
		}
	};
	
	@Override
	protected void onResume() {
		// Exceptions from the library's resume and pause handling are logged and swallowed instead
		// of propagating out of the lifecycle call.
		try {
			super.onResume();
		} catch (Exception e) {
			Log.e(TAG, "onResume Exception", e);
		}
	};
	
	@Override
	protected void onPause() {
		try {
			super.onPause();
		} catch (Exception e) {
			Log.e(TAG, "onPause Exception", e);
		}
	}
	
	@Override
	public void onDestroy() {
		// 결제 종료시 결과RESULT 전송 처리 
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		// 2. create ClientStatusData
		ClientStatusData data = new ClientStatusData(paymentHeader);
		// NONE is treated as the user leaving without a result. It is reported as USER_CANCELED
		// with code 524296, under the status currently stored on the header.
		PaymentStateManager.PurchaseResult result = PaymentStateManager.getPurchaseResult();
		if(result == PaymentStateManager.PurchaseResult.NONE){	
			data.setDetailMessage("User cancel action");
			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.getClientStatus(paymentHeader.getStatus()), ClientStatusCode.USER_CANCELED, 524296, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
		}
		// 결제 화면 종료시 PaymentHeader 초기화
		PaymentStateManager.setCurrentPaymentHeader(null);
		// The shared header has already been set to null here, so any later read of
		// getCurrentPaymentHeader sees null until a new purchase sets one.
		super.onDestroy();
	}
}
