/*
 * Parses one product's JSON once, in the constructor, into final fields. The id it reads is the
 * key Inventory stores the details under.
 */
package com.qualara.mobilesdk.inaputil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the billing service describes it (an entry of its DETAILS_LIST).
 */
public class SkuDetails {
	private final String mSku;
	private final String mPrice;
	private final String mDescription;

	public SkuDetails(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// The id is read with getString, so an entry without productId throws JSONException. Price
		// and description use optString and fall back to an empty string.
		mSku = object.getString("productId");
		mPrice = object.optString("price");
		mDescription = object.optString("description");
	}

	public String getSku() {
		return mSku;
	}

	/**
	 * @return the formatted price, currency included
	 */
	public String getPrice() {
		return mPrice;
	}

	public String getDescription() {
		return mDescription;
	}
}
