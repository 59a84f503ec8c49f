/*
 * Runs the Naver in-app purchase flow for the current payment header inside an NIAPActivity
 * subclass. onCreate checks that a prepare step left a positive transaction ID, initializes the
 * SDK with the app code and key from the intent, and asks the user to confirm; only a confirmation
 * calls requestPayment. The SDK then reports back through the callback methods: the payment
 * sequence is saved as reserved data, a completed payment is logged and handed to
 * NaverAddItemCommand, and errors are reported as failures. However the activity closes, onDestroy
 * reports a user cancel if no purchase result was recorded, then clears the current header.
 */
package com.ixrorio.hsp.payment.naver.activity;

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
import com.ixrorio.hsp.payment.naver.command.NaverAddItemCommand;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 네이버 iAP SDK 를 사용하기 위해 공통적으로 구현해야 하는 부분만 별도의 액티비티로 분리.
 */
public class NaverIAPActivity extends NIAPActivity {
	private static final String TAG = "NaverIAPActivity";
	
	/**
	 * Points to this activity itself, set in onCreate; the dialog listeners and SDK callbacks
	 * finish the activity through it.
	 */
	private Activity mActivity;

    private String mAppCode;
    private String mIapKey;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        
    	setContentView(ResourceUtil.getLayout("hsp_payment_translucent"));
    	
    	PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
    	ClientStatusData data = new ClientStatusData(header);
    	
    	final long txId = header.getTxId();
    	final String productId = header.getProductId();
        
        try {
	        Intent intent = getIntent();
	        mAppCode = intent.getStringExtra("appCode");
	        mIapKey = intent.getStringExtra("iapKey");
	    	// A missing price extra becomes 0 and is passed to requestPayment as is.
	    	final int price = intent.getIntExtra("price", 0);

	    	// A zero or negative txId means the header carries no prepare result; the failure is
	    	// reported and the activity closes without touching the SDK.
	    	if (txId <= 0) {
	    		data.setDetailMessage("Not found txId");
        		PaymentUtil.runPurchaseCallback(
        				data, 
        				header.getProductId(), 
        				ClientStatus.CL300_REQUEST_PURCHASE, 
        				ClientStatusCode.LIBRARY_EXCEPTION, 
        				528387, 
        				data.getDetailMessage(),
        				ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
				
				mActivity.finish();
			} else {
				// iap 초기화
		        initialize(mAppCode, mIapKey);
		        // Records CL300 SUCCESS as the dialog is about to open, before the user has
		        // confirmed anything.
		        PaymentUtil.updateClientStatus(this.getApplicationContext(), data, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);
				
			    // yes, no 대화상자
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(ResourceUtil.getString("hsp.payment.msg.confirm.purchase"));
			    dialog.setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
			        	dlg.dismiss();
			        	// Sends the product ID, the intent price and the transaction ID as text;
			        	// for example, txId 1234 is passed as "1234".
			        	requestPayment(productId, price, String.valueOf(txId));
			        }
			    });
			    // Choosing No, or cancelling the dialog below, only finishes the activity;
			    // onDestroy then reports the cancel if no result was recorded.
			    dialog.setNegativeButton(ResourceUtil.getString("hsp.payment.btn.no"), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dlg,int sumthin) {
				    	dlg.dismiss();
				    	mActivity.finish();
				    }
			    });
			    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						mActivity.finish();
					}
				});
			    
			    dialog.show();
			}
        } catch (Exception e) {	
        	Log.e(TAG, "onCreate Exception", e);
        	
        	data.setDetailMessage("NaverIAPActivity exception");
        	
			PaymentUtil.runPurchaseCallback(
					data, 
					header.getProductId(), 
					ClientStatus.CL300_REQUEST_PURCHASE, 
					ClientStatusCode.LIBRARY_EXCEPTION, 
					528387, 
					data.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.exception"), 
					e);
        	
        	mActivity.finish();
        }
    }

	/**
	 * Called by the SDK when payment succeeds. It records CL410 SUCCESS, sends the status to the
	 * server log on the thread pool, then starts NaverAddItemCommand with the Naver result to add
	 * the item.
	 */
	public void onPaymentCompleted(final NIAPResult niapResult) {
		Log.d(TAG, "onItemPurchaseComplete called.");
		
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();

		final ClientStatusData data = new ClientStatusData(header);
    	data.setDetailMessage("Naver purchase success.");

		PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);

		//LOG
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				ServerRequestManager.writeLog(data);
			}
		});
		
		try {
		    PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));
			Runnable command = new NaverAddItemCommand(mActivity, niapResult);
    		HSPThreadPoolManager.execute(command);
		} catch (Exception e) {
			// When addItem cannot start, the receipt is the MD5 of the member number, a fixed
			// string and the txId, and the failure is reported at CL500 with the give-item-fail
			// message.
			String receipt = SecurityUtil.makeMD5(header.getMemberNo() + "REQUEST_KEY_PLACEHOLDER" + header.getTxId());
			data.setReceipt(receipt);
			data.setDetailMessage("Cannot start addItem");

			PaymentUtil.runPurchaseCallback(
					data, 
					header.getProductId(), 
					ClientStatus.CL500_ADD_ITEM, 
					ClientStatusCode.LIBRARY_EXCEPTION, 
					528387, 
					data.getDetailMessage(), 
					ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
					e);

			mActivity.finish();
		}
	}

	/**
	 * Product info arrives here only for logging; nothing else is done with it.
	 */
	public void onReceivedProductInfos(NIAPResult niapResult) {
		Log.d(TAG, "onReceivedProductInfos " + niapResult.getResult());
	}

	/**
	 * Takes paymentSeq from the SDK's JSON result and stores it as reserved data, recorded as
	 * CL300 SUCCESS; a result without paymentSeq puts a null value into the map.
	 */
	public void onReceivedPaymentSeq(NIAPResult niapResult) {
		Log.d(TAG, "onReceivedPaymentSeq " + niapResult.getResult());
		
		//Mapping paymentSeq
		Map<String, Object> inputMap = SimpleJsonParser.json2Map(niapResult.getResult());
		Map<String, Object> reserved = new HashMap<String, Object>();
		reserved.put("paymentSeq", (String)inputMap.get("paymentSeq"));

        String reservedString = PaymentUtil.makeJSONString(reserved);
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData data = new ClientStatusData(header);
        data.setReserved(reservedString);
        data.setDetailMessage("Naver Apps Purchasing... " + reservedString);
		PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);
    }

	/**
	 * Only logged; the receipt is not used in this activity.
	 */
	public void onReceivedReceipt(NIAPResult niapResult) {
		Log.d(TAG, "onReceivedReceipt " + niapResult.getResult());
	}

	/**
	 * A cancel inside the SDK only finishes the activity; onDestroy then reports USER_CANCELED if
	 * no result was recorded.
	 */
	public void onPaymentCanceled(NIAPResult niapResult) {
		Log.d(TAG, "onPaymentCanceled " + niapResult.getResult());
		mActivity.finish();
	}
	
	/**
	 * Reports SDK errors at CL400 as RESPONSE_FAIL 528387 and shows Naver's own message field to
	 * the user.
	 */
	public void onError(NIAPResult niapResult) {
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData data = new ClientStatusData(header);
    	try {
    		Log.d(TAG, "onError : " + niapResult.getResult());
    		Map<String, Object> inputMap = SimpleJsonParser.json2Map(niapResult.getResult());
    		// 이미 구매중인 경우 에러메시지가 발생하도록 되어있지만, 메시지 노출이 일어나지 않도록 한다. 
    		if( !"ERS001".equals(inputMap.get("code")) ) {
    			data.setDetailMessage("Naver onError value : " + niapResult.getResult());
    			PaymentUtil.runPurchaseCallback(
						data, 
						header.getProductId(), 
						ClientStatus.CL400_PREPAY_PURCHASE, 
						ClientStatusCode.RESPONSE_FAIL, 
						528387,
						data.getDetailMessage(),
						(String) inputMap.get("message"),
						null);
    			
    			mActivity.finish();
    		}
    	} catch(Exception e) {
    		Log.e(TAG, "onError Exception", e);

    		data.setDetailMessage("Naver onError value : " + niapResult.getResult());
    		PaymentUtil.runPurchaseCallback(
					data, 
					header.getProductId(), 
					ClientStatus.CL400_PREPAY_PURCHASE, 
					ClientStatusCode.RESPONSE_FAIL, 
					528387,
					data.getDetailMessage(),
					e.getMessage(), 
					null);
    		
    		mActivity.finish();
    	}
	}
	
	/**
	 * Exceptions from the parent's resume and pause handling are logged and swallowed, so the
	 * activity keeps running.
	 */
	@Override
    protected void onResume() {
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

		PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData statusData = new ClientStatusData(header);
		statusData.setDetailMessage("User cancel action");

		// NONE means no purchase result has been recorded, so closing is treated as a user cancel
		// with error 524296 at whatever stage the header's status shows.
		PaymentStateManager.PurchaseResult result = PaymentStateManager.getPurchaseResult();
		if (result == PaymentStateManager.PurchaseResult.NONE) {
			PaymentUtil.runPurchaseCallback(
					statusData, 
					header.getProductId(), 
					ClientStatus.getClientStatus(header
							.getStatus()),
					ClientStatusCode.USER_CANCELED, 
					524296,
					statusData.getDetailMessage(), 
					ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"),
					null);
		}
		
		// The header is cleared only after the cancel check, which still needs it.
		PaymentStateManager.setCurrentPaymentHeader(null);
    }
}
