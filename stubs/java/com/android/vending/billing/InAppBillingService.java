// Stand-in for Google Play's in-app billing service (v3): the binder the Play Store app hands out for
// "com.android.vending.billing.InAppBillingService.BIND". It sells the products a test lists (setProduct), answers
// unpaid (the buyer cancels the purchase screen) unless a test calls setPaying(true), keeps what it sold as owned
// until it is consumed, and keeps the purchase screen's answer (resultCode, resultData) for the activity it was shown over.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {
	private static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

	/** The products on sale: id -> price in USD. */
	private static final Map<String, String> products = new LinkedHashMap<String, String>();
	/** What was sold and not consumed: product id -> purchase JSON (the Play account's, so it outlives a binder). */
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();
	/** purchase token -> product id of the owned purchases */
	private static final Map<String, String> tokens = new LinkedHashMap<String, String>();
	private static boolean paying;

	/** The purchase screen's answer to the last buy intent. */
	public static int resultCode;
	public static Intent resultData;

	private final Context context;

	public InAppBillingService(Context context) {
		this.context = context;
	}

	public static synchronized void setProduct(String productId, String price) {
		products.put(productId, price);
	}

	/** Whether the buyer pays on the following purchase screens (else cancels). */
	public static synchronized void setPaying(boolean pay) {
		paying = pay;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? OK : DEVELOPER_ERROR;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (products.containsKey(sku)) {
				details.add(json("productId", sku, "type", type, "price", "$" + products.get(sku), "price_currency_code", "USD"));
			}
		}
		Bundle bundle = response(OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	/** Shows the purchase screen: the buyer pays (the product becomes owned) or cancels. */
	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!products.containsKey(sku)) {
			return response(ITEM_UNAVAILABLE);
		}
		if (owned.containsKey(sku)) {
			return response(ITEM_ALREADY_OWNED);
		}
		resultData = new Intent();
		if (paying) {
			String token = UUID.randomUUID().toString();
			String purchase = json("orderId", "GPA." + UUID.randomUUID(), "packageName", packageName, "productId", sku,
					"purchaseTime", String.valueOf(System.currentTimeMillis()), "purchaseState", "0",
					"developerPayload", developerPayload, "purchaseToken", token);
			owned.put(sku, purchase);
			tokens.put(token, sku);
			resultCode = Activity.RESULT_OK;
			resultData.putExtra("RESPONSE_CODE", OK);
			resultData.putExtra("INAPP_PURCHASE_DATA", purchase);
			resultData.putExtra("INAPP_DATA_SIGNATURE", "");
		} else {
			resultCode = Activity.RESULT_CANCELED;
			resultData.putExtra("RESPONSE_CODE", USER_CANCELED);
		}
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("productId", sku);
		Bundle bundle = response(OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = response(OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
		ArrayList<String> signatures = new ArrayList<String>();
		for (int i = 0; i < owned.size(); i++) {
			signatures.add("");
		}
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		String sku = tokens.remove(purchaseToken);
		return sku != null && owned.remove(sku) != null ? OK : ITEM_NOT_OWNED;
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	private static String json(String... keyValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				o.put(keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o.toString();
	}
}
