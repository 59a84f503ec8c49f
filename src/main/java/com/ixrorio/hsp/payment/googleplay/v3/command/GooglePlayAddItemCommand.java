/*
 * Runs one Google Play purchase through the item-granting step and reports the outcome. run builds
 * a ClientStatusData from the purchase's payment header, data and receipt, then calls
 * googlePlayAddItem. It passes a CL500_ADD_ITEM status to PaymentUtil.runPurchaseCallback, as
 * SUCCESS when the result code is 0 and as RESPONSE_FAIL otherwise. On success it also posts
 * sendMarketingLog to the game activity's UI thread; that asks MarketingSDK whether the user is a
 * campaign user and, if so, saves a purchase log whose reply goes to savePurchaseCallback. The
 * Google Play view is closed after either branch.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayView;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.milevo.marketing.sdk.ApiCallback;
import com.milevo.marketing.sdk.ApiResult;
import com.milevo.marketing.sdk.MarketingSDK;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * AddItem Status(CL500)
 */
public class GooglePlayAddItemCommand implements Runnable {

	private final String TAG = "GooglePlayAddItemCommand";
	/**
	 * Built once in the constructor and shared by every savePurchaseLog call from this instance;
	 * it only logs, treating code 200 as success and logging the code and message for anything
	 * else.
	 */
	private ApiCallback savePurchaseCallback;
	
	/**
	 * The purchase given at construction; run uses it to get the header, receipt and add-item
	 * result, and the marketing log reads its order id and purchase time.
	 */
	private final Purchase mPurchase;
	
	public GooglePlayAddItemCommand(final Purchase purchase) {
		savePurchaseCallback = new ApiCallback() {
			@Override
			public void onApiResult(ApiResult result) {
				if(result.getCode() == 200) {
					Log.d(TAG, "매출 정보가 정상적으로 전송되었습니다.");
				} else {
					Log.d(TAG, "매출 정보 전송중 오류가 발생하였습니다. [" + result.getCode() + "] " + result.getMessage());
				}
				
			}
		};
		
		this.mPurchase = purchase;
	}
	
	private void sendMarketingLog(final Purchase purchase, final HSPPaymentResult result) {
    	List<String> itemList = new ArrayList<String>();
    	itemList.add(result.getProductId());
    	
    	// The campaign check answers through a callback, so all the remaining work happens inside
    	// it, reading the captured purchase and result.
    	MarketingSDK.getInstance().chcekCampaignUser(ResourceUtil.getContext(), new ApiCallback() {
    		@Override
			public void onApiResult(ApiResult apiResult) {
				Log.d(TAG, "MarketingSDK : checkCampaignUser : onApiResult " + apiResult);
				
				if(apiResult.isCampaignUser()) {
					String mUserKey = String.valueOf(HSPCore.getInstance().getMemberNo());
					String mProductId = result.getProductId();
					String mProductName = result.getProductId();
					// If the price info is missing or cannot be parsed, the price stays 0 and the
					// log is still sent.
					double mPrice = 0;
					try {
						mPrice = Double.parseDouble( (String)result.getJsonInfos("price") );
					} catch (Exception e) {
					}
					Currency mCurrency;
					// Currency.getInstance throws for a null or unknown currency code; in that
					// case the callback returns early and no purchase log is saved.
					try {
						mCurrency = Currency.getInstance((String)result.getJsonInfos("currency"));
					} catch (Exception e) {
						Log.e(TAG, "MarketingSDK error : invalid currency", e);
						return;
					}
					
					String mOrderNo = purchase.getOrderId();
					long mPurchaseTime = purchase.getPurchaseTime();
					
					Log.d(TAG, "@@@ userKey : " + mUserKey);
					Log.d(TAG, "@@@ productId : " + mProductId);
					Log.d(TAG, "@@@ productName : " + mProductName);
					Log.d(TAG, "@@@ price : " + mPrice);
					Log.d(TAG, "@@@ currency : " + mCurrency);
					Log.d(TAG, "@@@ orderNo : " + mOrderNo);
					Log.d(TAG, "@@@ purchaseTime : " + mPurchaseTime);
					
					MarketingSDK.getInstance().savePurchaseLog(
							ResourceUtil.getContext(), savePurchaseCallback,
							mUserKey,		// 중요! 유저 키.
							mProductId,		// 중요! 구매한 제품 id
							mProductName,	// 중요! 구매한 제품 이름
							mPrice,			// 중요! 구매한 제품 가격
							mCurrency,		// 중요! 구매에 사용된 통화
							mOrderNo,		// 중요! 결제시 생성되는 고유 값
							mPurchaseTime	// 중요! 결제시 생성되는 구매 시간
							);
				} else {
					Log.e(TAG, "MarketingSDK error : not CampaignUser");
				}
    		}
    	});
    }
	
	@Override
	public void run() {
		// Header, data and receipt are gathered before googlePlayAddItem, so the status object
		// describes the purchase on both the success and failure paths.
		PaymentHeader mPaymentHeader = GooglePlayPurchase.getInstance().getPaymentHeader(mPurchase);
		ClientStatusData mClientStatus = new ClientStatusData(mPaymentHeader);
		mClientStatus.setData(GooglePlayPurchase.getInstance().getData());
		mClientStatus.setReceipt(GooglePlayPurchase.getInstance().getReceipt(mPurchase));

		final HSPPaymentResult result = GooglePlayPurchase.getInstance().googlePlayAddItem(mPurchase, mPaymentHeader);
		String status = result.getPaymentStatus();
		int code = result.getCode();
		String msg = result.getMessage();

		Log.d(TAG, "status : " + status);
		Log.d(TAG, "code : " + code);
		Log.d(TAG, "message : " + msg);

		// Only code 0 counts as success; any other value, positive or negative, takes the failure
		// branch.
		if(code == 0){
			mClientStatus.setDetailMessage(msg);
			PaymentUtil.runPurchaseCallback(mClientStatus, mPaymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code ,msg, null, null);
			
			// Failures from getting the activity or posting to its UI thread are caught and
			// logged, so the view is still closed below.
			try {
				HSPCore.getInstance().getGameActivity()
					.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sendMarketingLog(mPurchase, result);
						}
					}
				);
			} catch (Exception e) {
				Log.e(TAG, "marketing SDK log send error", e);
			}
		} else {
			// This combined detail message becomes the callback's message, and a localized
			// give-item-failure string from resources is passed as the next argument.
			mClientStatus.setDetailMessage("AddItem fail. " + "status : " + status  + "code : " + code  + "message : " + msg);
			PaymentUtil.runPurchaseCallback(mClientStatus, mPaymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code, 
					mClientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
		}
		//패널 제거
		GooglePlayView.closeGooglePlayView();
    }
}
