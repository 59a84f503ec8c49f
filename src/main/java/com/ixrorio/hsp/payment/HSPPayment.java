package com.ixrorio.hsp.payment;

import android.app.Activity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentProductInfos;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentProductInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment API: purchases through the configured store (HSP_PAYMENT_STORE_ID), the game's products and closing the service.
 */
public final class HSPPayment {
	private static final String TAG = "HSPPayment";

	/** Receives the result of a purchase; token is the activity the purchase started from. */
	public interface PurchaseCB {
		void onPurchase(HSPResult result, Object token);
	}

	/** Receives the game's products as the payment server lists them for the store. */
	public interface ProductInfosCB {
		void onProductInfos(List<HSPPaymentProductInfo> productInfoList, HSPResult result);
	}

	/** Receives the result of a code redemption. */
	public interface HSPRedeemCB {
		void onRedeem(HSPResult result);
	}

	private HSPPayment() {
	}

	/** Buys a product; the callback gets the result on the UI thread. */
	public static boolean purchase(Activity activity, String productId, PurchaseCB callback) {
		return PaymentService.getInstance().purchase(activity, productId, callback);
	}

	/** Asks the payment server for the game's products in the configured store. */
	public static boolean requestProductInfos(final ProductInfosCB callback) {
		ReqPaymentProductInfos req = new ReqPaymentProductInfos();
		MashupMessageUtil.makeHeader(req.header);
		req.storeId = CacheManager.getStoreId();
		MashupMessageUtil.request(req, new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				List<HSPPaymentProductInfo> infos = new ArrayList<HSPPaymentProductInfo>();
				if (result.isSuccess()) {
					AnsPaymentProductInfos ans = new AnsPaymentProductInfos();
					MashupMessageUtil.load(ans, data);
					if (ans.header.status != 0) {
						result = HSPResult.getResult(HSPResult.HSPResultDomain.HSP_RESULT_DOMAIN_PAYMENTSERVICE, ans.header.status);
					}
					for (int i = 0; i < ans.productIds.size(); i++) {
						infos.add(new HSPPaymentProductInfo((String) ans.productIds.get(i), (String) ans.productNames.get(i),
								(String) ans.currencies.get(i), Double.parseDouble((String) ans.prices.get(i))));
					}
				}
				Log.d(TAG, "requestProductInfos: " + result + " " + infos);
				callback.onProductInfos(infos, result);
			}
		});
		return true;
	}

	/** Asks Google Play for the details (price, currency) of products. */
	public static void requestGoogleIabProductInfos(List<String> productIds, GooglePlayPurchase.GoogleProductInfoCB callback) {
		GooglePlayPurchase.getInstance().getSkuDetailsAsync(productIds, callback);
	}

	public static boolean closePaymentService() {
		return PaymentService.getInstance().closePaymentService();
	}
}
