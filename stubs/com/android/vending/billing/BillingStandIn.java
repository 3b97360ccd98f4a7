/*
 * STAND-IN for Google Play's in-app billing service (see IInAppBillingService). It sells nothing by
 * itself: every purchase answers unpaid (user canceled) unless a test's own call to setPurchase
 * has prepared one. Products to list are added with addProduct.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BillingStandIn implements IInAppBillingService {
	static final BillingStandIn INSTANCE = new BillingStandIn();

	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Map<String, String> products = new HashMap<String, String>();
	private final Map<String, PendingIntent> buyIntents = new HashMap<String, PendingIntent>();
	private final Set<String> ownedTokens = new HashSet<String>();

	/** Lists a product (sku) with its description and formatted price. */
	public static synchronized void addProduct(String sku, String description, String price) {
		try {
			INSTANCE.products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
					.put("price", price).put("description", description).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A test's purchase: the next buy of sku starts buyIntent (whose result the test delivers) and
	 * the purchase token becomes owned until consumed.
	 */
	public static synchronized void setPurchase(String sku, String purchaseToken, PendingIntent buyIntent) {
		INSTANCE.buyIntents.put(sku, buyIntent);
		INSTANCE.ownedTokens.add(purchaseToken);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (products.containsKey(sku)) {
				details.add(products.get(sku));
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		PendingIntent buyIntent = buyIntents.remove(sku);
		if (buyIntent != null) {
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putParcelable("BUY_INTENT", buyIntent);
		} else {
			// A known sku with no prepared purchase is answered as user-canceled at once here,
			// unlike Google Play's billing service, which returns a buy intent for its purchase
			// screen and reports a cancel only through that screen's result.
			answer.putInt("RESPONSE_CODE", products.containsKey(sku) ? RESULT_USER_CANCELED : RESULT_ITEM_UNAVAILABLE);
		}
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return ownedTokens.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
