/*
 * Parses one purchase's JSON text once, in the constructor, into final fields that the getters
 * only return. Nothing here checks the values; the signature check happens before construction, in
 * IabHelper.
 */
package com.qualara.mobilesdk.inaputil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its signed JSON (INAPP_PURCHASE_DATA) read into
 * fields. IabHelper only builds one after the signature has been verified.
 */
public class Purchase {
	private final String mOrderId;
	private final String mPackageName;
	private final String mSku;
	private final long mPurchaseTime;
	private final int mPurchaseState;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		// Throws JSONException only when the text is not a JSON object. Every field is read with
		// opt*, so a missing key gives an empty string, or 0 for the time and the state, and never
		// an exception.
		JSONObject object = new JSONObject(jsonPurchaseInfo);
		mOrderId = object.optString("orderId");
		mPackageName = object.optString("packageName");
		// The JSON key productId becomes the sku, the same id that SkuDetails and Inventory use as
		// their key.
		mSku = object.optString("productId");
		mPurchaseTime = object.optLong("purchaseTime");
		mPurchaseState = object.optInt("purchaseState");
		mDeveloperPayload = object.optString("developerPayload");
		mToken = object.optString("purchaseToken");
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	/**
	 * @return 0 purchased, 1 canceled, 2 refunded
	 */
	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}
}
