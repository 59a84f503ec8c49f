// Stand-in for MarketingSDK, the marketing campaign tracker: a user who came in through a campaign referrer
// (init) is a campaign user; no marketing server can be reached, so a purchase log is written to the Android
// log (tag "MarketingSDK") and answered 200.
package com.milevo.marketing.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Currency;

public final class MarketingSDK {
	private static final String TAG = "MarketingSDK";
	private static final MarketingSDK instance = new MarketingSDK();

	private String referrer;

	public static MarketingSDK getInstance() {
		return instance;
	}

	public synchronized void init(Context context, String referrer, String userKey, boolean debug) {
		this.referrer = referrer;
		if (debug) {
			Log.d(TAG, "init referrer " + referrer + " user " + userKey);
		}
	}

	public void chcekCampaignUser(Context context, ApiCallback callback) {
		boolean campaignUser;
		synchronized (this) {
			campaignUser = referrer != null && referrer.length() > 0;
		}
		callback.onApiResult(new ApiResult(200, "OK", campaignUser));
	}

	public void savePurchaseLog(Context context, ApiCallback callback, String userKey, String productId, String productName,
			double price, Currency currency, String orderNo, long purchaseTime) {
		Log.i(TAG, "purchase " + orderNo + " by " + userKey + " (referrer " + referrer + "): " + productId + " " + productName
				+ " " + price + " " + currency + " at " + purchaseTime);
		callback.onApiResult(new ApiResult(200, "OK", referrer != null && referrer.length() > 0));
	}
}
