package com.ixrorio.hsp.payment.googleplay.v3;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;

import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayAddItemCommand;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * Google 앱결제와 인터페이스 하기 위한 중간 View
 * 
 */
public class GooglePlayView extends ContentViewContainer {
	private final static String TAG = "GooglePlayView";
	
	private String mProductId = null;
	
	private IabHelper mIabHelper = null;

	public GooglePlayView(HSPUiUri uri) {
		super(uri);
		setView(ResourceUtil.getLayout("hsp_payment_translucent"));
	}
	
	@Override
	protected void onCreate(){
		super.onCreate();
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		try {
			//구글의 interface를 받아와서 결제하기 위해 필요한 변수 셋팅 
			mProductId = paymentHeader.getProductId(); //ProductID 
			Log.d(TAG, "product ID : " + mProductId);
			
			//IabHelper 뿐만 아니라 GooglePlayPurchase getInstance() 해야 한다.
			mIabHelper = GooglePlayPurchase.getInstance().getIabHelper();
			
			mIabHelper.queryInventoryAsync(mQueryInventoryFinishedListener);
		} catch (Exception e) {
			ClientStatusData data = new ClientStatusData(paymentHeader);
			data.setDetailMessage("GooglePlayView exception");

			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
					ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 
					528387, data.getDetailMessage(), 
					ResourceUtil.getString("hsp.payment.err.msg.exception"), e);

			closeGooglePlayView();
		}
	}
	
	/**
	 * Verifies the developer payload of a purchase.
	 * 
	 * @param purchase 검증할 구입 정보입니다.
	 * @return True if the payload is verified, false if not
	 */
	private boolean verifyDeveloperPayload(Purchase purchase) {
		String payload = purchase.getDeveloperPayload();
		Log.d(TAG, "verifyDeveloperPayload payload : " + payload);

		/*
		 * TODO : Verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase 
		 * and verifying it here might seem like a good approach, but this will 
		 * fail in the case where the user purchases an item on one device and 
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally generated. 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the 
		 * payload is different between them,so that one user's purchase can't be
		 * replayed to another user.
		 *
		 * 2. The payload must be such that you can verify it even when the app wasn't the one who initiated the purchase flow (so that items purchased by the user on one device work on other devices owned by the user).
		 * 
		 * Using your own server to store and verify developer payloads across app installations is recommended.
		 */

		return true;
	}

	/** Called when the inventory query finishes; consumes a pending purchase or starts the purchase flow */
	private IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			if (result.isFailure()) {
				// handle error
				Log.e(TAG, "Failed to query inventory: " + result);
				HSPThreadPoolManager.execute(new Runnable() {
					@Override
					public void run() {
						ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
						data.setDetailMessage("Failed to query inventory: " + result + "(" + result.getResponse() + ")");
						ServerRequestManager.writeLog(data);						
					}
				});
				return;
			}
			Purchase thisPendingPurchase = inventory.getPurchase(mProductId); // Find pending purchase for this item in this game.

			if (((thisPendingPurchase != null) && (verifyDeveloperPayload(thisPendingPurchase)))) { 
				Log.d(TAG, "We have [" + mProductId + "] Consuming it."); 
				mIabHelper.consumeAsync(inventory.getPurchase(mProductId), mConsumeFinishedListener);
			} else { 
				Log.d(TAG, "launchPurchaseFlow."); 
				DialogManager.showAlertDialogWithOkCancelButton(
						ResourceUtil.getString("hsp.payment.msg.confirm.purchase"), 
						ResourceUtil.getString("hsp.payment.btn.yes"),
						new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {							
								PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
								final ClientStatusData data = new ClientStatusData(paymentHeader);
								try {							
									HSPThreadPoolManager.execute(new Runnable() {									
										@Override
										public void run() {
											data.setDetailMessage("Start google payments.");
											ServerRequestManager.writeLog(data);
										}
									});									
									
									dialog.dismiss();
									Map<String, Object> params = PaymentUtil.makeDeveloperPayloadMapForGoogle(paymentHeader);
									
									//HTTP Trasport encoding에 불리하다. String을 Byte로 변환하고, Base64(NO_WRAP)로 인코딩 한다.
									String developerPayload = PaymentUtil.makeJSONString(params);
									String pppp = new String(Base64.encode(developerPayload.getBytes(), Base64.NO_WRAP));
									Log.d(TAG, "developerPayload: " + developerPayload + "byte: " + pppp + "len: " + pppp.length());
									
									mIabHelper.launchPurchaseFlow(ResourceUtil.getActivity(),
											mProductId,					                          
											(int) paymentHeader.getTxId(), 
											mIabPurchaseFinishedListener, 
											new String(Base64.encode(developerPayload.getBytes(), Base64.NO_WRAP)));
								} catch (Exception e) {
									data.setDetailMessage("Fail to start google play view.");

									PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
											ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 
											528387, data.getDetailMessage(), 
											ResourceUtil.getString("hsp.payment.err.msg.exception"), e);

									closeGooglePlayView();

									onActivityResult((int)paymentHeader.getTxId(), -1, null);
								} 	
							}
						},

						ResourceUtil.getString("hsp.payment.btn.no"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								HSPThreadPoolManager.execute(new Runnable() {
									@Override
									public void run() {
										ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
										data.setDetailMessage("Cancel payment before the start of google play.");
										ServerRequestManager.writeLog(data);
									}
								});
								closeGooglePlayView();
							}
						},

						new DialogInterface.OnCancelListener() {							
							@Override
							public void onCancel(DialogInterface dialog) {
								HSPThreadPoolManager.execute(new Runnable() {
									@Override
									public void run() {
										ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
										data.setDetailMessage("Cancel payment before the start of google play.");
										ServerRequestManager.writeLog(data);
									}
								});
								closeGooglePlayView();
							}
						}
						);
			}
		}
	};

	/** Called when a purchase finishes */
	private IabHelper.OnIabPurchaseFinishedListener mIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);        	
			PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
			final ClientStatusData data = new ClientStatusData(paymentHeader);
			if (result.isFailure()) {
				Log.e(TAG, "Error purchasing: " + result);

				DialogManager.closeProgressDialog();
				PaymentStateManager.setShowingProgressDialog(false);

				//구글 플레이 에러 처리
				if(result.getResponse() == -1005){
					data.setDetailMessage("Google play user canceled.");
					Log.d(TAG, "user canceled purchase : product ID " + paymentHeader.getProductId());

					PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
							ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.USER_CANCELED, 
							524296, data.getDetailMessage(), 
							ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);

					PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
				}else{
					data.setDetailMessage("Google play response fail.::" + result.getMessage());	

					PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
							ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 
							528389, data.getDetailMessage(), 
							ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
				}

				closeGooglePlayView();
				return;
			} else {
				Log.d(TAG, "Purchase successful.");
				data.setData(GooglePlayPurchase.getInstance().getData());				
				data.setReceipt(GooglePlayPurchase.getInstance().getReceipt(purchase));
				
				PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);
				HSPThreadPoolManager.execute(new Runnable() {					
					@Override
					public void run() {
						data.setDetailMessage("Google play purchase success.");
						ServerRequestManager.writeLog(data);
					}
				});

				if (purchase.getSku().equals(mProductId)) {
					Log.d(TAG, "Purchase is item. Starting item consumption.");
					mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}        	
		}
	};

	/** Called when consumption is complete */
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			
			final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();	
			final ClientStatusData data = new ClientStatusData(paymentHeader);
			
			data.setData(GooglePlayPurchase.getInstance().getData());
			data.setReceipt(GooglePlayPurchase.getInstance().getReceipt(purchase));
			
			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
				
				PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL420_FINISH_CONSUME, ClientStatusCode.SUCCESS);
				HSPThreadPoolManager.execute(new Runnable() {					
					@Override
					public void run() {
						data.setDetailMessage("Google consume success.");
						ServerRequestManager.writeLog(data);
					}
				});

				PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));

                try{
                    HSPInternalState.lock();
                    HSPThreadPoolManager.execute(new GooglePlayAddItemCommand(purchase));
				} catch (Exception e) {
					data.setDetailMessage("Cannot start addItem");
					PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
							ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION, 
							528387, data.getDetailMessage(), 
							ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);

					closeGooglePlayView();
				}
			} else {
				Log.e(TAG, "Error while consuming: " + result);
				
				data.setDetailMessage("Error while consuming => " + result.getMessage() + "(" + result.getResponse() + ")");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
						ClientStatus.CL420_FINISH_CONSUME, ClientStatusCode.UNKNOWN, 
						528389, data.getDetailMessage(), 
						ResourceUtil.getString("hsp.payment.err.msg.exception"), null);

				closeGooglePlayView();
			}
		}
	};

	@Override
	public void onResume() {
		try{
			Log.d(TAG, "onResume called.");
			super.onResume();
		}catch(Exception e){
			Log.e(TAG, "onResume exception : ", e);
		}    	
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause Called.");
		PaymentStateManager.cancelTimer();
		super.onPause();
	}

	@Override
	public void onClose() {		
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		try{
			DialogManager.closeProgressDialog();
			PaymentStateManager.setShowingProgressDialog(false);
		}catch(Exception e){
			Log.e(TAG, "onDestroy Fail.", e);
		}finally{
			if (PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
				ClientStatusData data = new ClientStatusData(paymentHeader);
				data.setDetailMessage("Google play User Canceled.");

				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
						ClientStatus.getClientStatus(paymentHeader.getStatus()), 
						ClientStatusCode.USER_CANCELED, 524296, 
						data.getDetailMessage(), 
						ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);	
			}

			PaymentStateManager.setCurrentPaymentHeader(null);

            mIabHelper.finishPurchase();

            HSPInternalState.unlock();
		}

		super.onClose();
	}

	public static void closeGooglePlayView() {
		try{
            HSPInternalState.unlock();
			DialogManager.closeProgressDialog();
			PaymentStateManager.setShowingProgressDialog(false);

			HSPUiLauncher.getInstance().closeAllView();
		}catch(Exception e){
			Log.e(TAG, "onPurchaseStateChange error", e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}		
	}
}
