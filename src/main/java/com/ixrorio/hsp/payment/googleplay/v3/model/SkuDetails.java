/*
 * Parses a product's details JSON in the constructor. productId, price and price_currency_code
 * become fields, each "" when absent, and the raw JSON is kept for toString. Invalid JSON throws
 * JSONException to the caller.
 */
package com.ixrorio.hsp.payment.googleplay.v3.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as Google Play lists them (getSkuDetails). */
public class SkuDetails {
	private final String mSku;
	private final String mPrice;
	private final String mCurrencyCode;
	private final String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.optString("productId");
		// The price stays the string the service sends; it is never converted to a number.
		mPrice = o.optString("price");
		mCurrencyCode = o.optString("price_currency_code");
		mJson = jsonSkuDetails;
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getCurrencyCode() {
		return mCurrencyCode;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
