/*
 * Connects an in-app payment SDK to native code through the native methods at the bottom.
 * requestProductInfo fetches the server's product list and feeds each ID to
 * RequestGoogleProductInfo, which gathers them and asks Google Play once for SKU details; the
 * resulting IDs, prices and currency code go to nativeProductInfoSuccess. purchase starts a
 * payment whose callback, on success, calls requestItemDelivery, which reports the transaction to
 * native code or signals that nothing is pending. The product arrays, the ID list and counter i
 * are shared between the two product-info callbacks and reset at the start of each server
 * response.
 */
package com.gallevex.HSP;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.HSPPaymentProductInfo;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.milevo.SKPANSAM.Debug;
import com.milevo.SKPANSAM.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SupportHSPPurchase {

	private HSPController _hspController;

	private String[] productID;
	private String[] priceLocale;
	private String productSymbol;
	private List<String> productIdList = new ArrayList<String>();
	/**
	 * Counts SKU entries written into productID and priceLocale, so it is both the next write
	 * index and the number of filled slots.
	 */
	private int i = 0;

	public SupportHSPPurchase(HSPController hspController) {
		this._hspController = hspController;
	}

	public boolean purchase(String iabProductId) {
		return HSPPayment.purchase(MainActivity.actInstance, iabProductId, new PurchaseCBImpl());
	}
	
	public void requestProductInfo() {
		HSPPayment.requestProductInfos(new HSPPayment.ProductInfosCB() {
			@Override
			public void onProductInfos(List<HSPPaymentProductInfo> productInfoList, HSPResult result) {
				Debug.Log("request Product Info -----------------------");
				// Both arrays are sized by the server's product count, which
				// RequestGoogleProductInfo then uses as the number of IDs to collect before
				// querying Google Play.
				productID = new String[productInfoList.size()];
				priceLocale = new String[productInfoList.size()];
				
				productIdList.clear();
				i = 0;

				// On failure, or on an empty list, no Google Play query is made and native code
				// hears nothing from this request.
				if (result.isSuccess() == true)
				{
					for (HSPPaymentProductInfo productInfo : productInfoList) {
						Debug.Log("productInfo toString : " + productInfo.toString());
						Debug.Log("ProductID : " + productInfo.getProductID());
						Debug.Log("ProductName : " + productInfo.getProductName());
						Debug.Log("Currency : " + productInfo.getCurrency());
						Debug.Log("Price : " + productInfo.getPrice());
						
						RequestGoogleProductInfo(productInfo.getProductID());
					}
				}
				else
				{
					Debug.Log("requestProductInfos fail : " + result);					
				}
				Debug.Log("호출 결과 : " + result.isSuccess());
				Debug.Log("request Product Info end--------------------");
			}
		});
	}
	public boolean closePaymentService()
	{
		return HSPPayment.closePaymentService();
	}

	public void RequestGoogleProductInfo(String productId) {
		productIdList.add(productId);
		// Needs productID allocated by the server callback first. With 3 server products, the
		// first two calls only add their IDs and return; the third makes the list size 3, equal to
		// the length, so the query runs.
		if (productIdList.size() < productID.length)
			return; // Google Play is asked once, for every product the server sells

		HSPPayment.requestGoogleIabProductInfos(productIdList, new GooglePlayPurchase.GoogleProductInfoCB() {
			@Override
			public void onProductInfos(List<SkuDetails> skuDetailResultList) {
				Debug.Log("GoogleIabProductInfo Start----------------------------");
				StringBuilder sb = new StringBuilder();
				if (skuDetailResultList != null && skuDetailResultList.size() != 0) {
					for (SkuDetails skuDetailResult : skuDetailResultList) {
						if (skuDetailResult != null) {
							sb.append("sku:" + skuDetailResult.getSku());
							sb.append("\nCurrencyCode:" + skuDetailResult.getCurrencyCode());
							sb.append("\nPrice:" + skuDetailResult.getPrice());
							sb.append("\n");
							
							Debug.Log("requestGoogleIabProductInfos() SkuDetails info - " + 
									skuDetailResult.getSku() + ", " + 
									skuDetailResult.getCurrencyCode() + ", " + 
									skuDetailResult.getPrice());
							
							// Entries are filled in the order Google Play returns them, and
							// productSymbol keeps the currency code of the last non-null entry.
							productID[i] = skuDetailResult.getSku();
							priceLocale[i] = skuDetailResult.getPrice();
							productSymbol = skuDetailResult.getCurrencyCode();
							i++;
						}
					}
				}
				Debug.Log("GoogleIabProductInfo End-------------------------------");
				Debug.Log("onProductInfos Result : \n" + sb.toString());
				
				// Native code is told only when every requested ID came back as a non-null entry:
				// if 3 are asked for and 2 return, i is 2 and nothing is sent.
				if (i == productIdList.size())
				{
					Debug.Log("requestGoogleIabProductInfos");
					nativeProductInfoSuccess(productID, priceLocale, productSymbol);
				}
				else
				{
					Debug.Log("requestGoogleIabProductInfos None");
				}
			}
		});
	}

	void CheckDeliveryItem()
	{
		HSPItemDelivery.requestItemDelivery(new HSPItemDelivery.RequestItemDeliveryCallback() {
			@Override
			public void onRequestItemDelivery(HSPResult hspResult, long txID,
					List<HSPItemInfo> itemList, String purchaseData) {

			}
		});
	}
	
	public boolean requestItemDelivery() {
		// Returns the SDK's answer to the request; the delivery outcome itself arrives later in
		// the callback.
		return HSPItemDelivery.requestItemDelivery(new HSPItemDelivery.RequestItemDeliveryCallback() {
			@Override
			public void onRequestItemDelivery(HSPResult hspResult, long txID,
					List<HSPItemInfo> itemList, String purchaseData) {
				
				if(hspResult.isSuccess() == true){
					// 배송할 상품이 있는 경우
					if (itemList.size() > 0)
					{
						Debug.Log("RequestItemDelivery");
						// Item sequences are copied in itemList order so native code gets them
						// alongside the single transaction ID and receipt.
						long[] idx = new long[itemList.size()];
						for (int i = 0; i < itemList.size(); i++) {
							Debug.Log("HSP Purchase Success(" + i + ") tx(" + txID + "), sequqence(" + itemList.get(i).getItemSequence() +"), receipt(" + purchaseData + ")");
							idx[i] = itemList.get(i).getItemSequence();
						}
						nativePurchaseSuccess(txID, idx, purchaseData);
					}
					// 배송할 상품이 없는 경우
					else
					{
						Debug.Log("SupportHSPPurchase : 배송할 상품이 없음");
						// No pending items and a failed request both end in the same native call,
						// so native code cannot tell them apart.
						nativeSetPurchaseNone();
					}
				}else{
					// 오류
					Debug.Log("SupportHSPPurchase : 배송 요청 실패");
					nativeSetPurchaseNone();
				}
			}
		});
	}

	private native void nativeProductInfoSuccess(String[] id, String[] loc, String symbol);
	private native void nativePurchaseSuccess(long txID, long[] idx, String receipt);
	private native void nativePurchaseFail();
	private native void nativeSetPurchaseNone();
	
	public class PurchaseCBImpl implements HSPPayment.PurchaseCB {

		@Override
		public void onPurchase(HSPResult result, Object token) {
			// A null result triggers no native call at all; only code 0 counts as success and
			// moves on to item delivery.
			if (result != null) {
				if (result.getCode() == 0) {
					Debug.Log("HSP Purchase Success");
					requestItemDelivery();
				} else {
					Debug.Log("HSP Purchase Fail : " + result);
					nativePurchaseFail();
				}
			}
		}
	}


	
}
