/*
 * Keeps product details keyed by product id. The package-private add method fills the map, and
 * lookups give false or null for ids the query did not return.
 */
package com.qualara.mobilesdk.inaputil;

import java.util.HashMap;
import java.util.Map;

/**
 * The product details a query of the billing service returned, by product id.
 */
public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	public boolean hasDetails(String sku) {
		return mSkuMap.containsKey(sku);
	}

	/**
	 * @return the details of the product, or null when the query returned none for it
	 */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	void addSkuDetails(SkuDetails details) {
		// Keyed by the detail's own id, so a second entry with the same id replaces the first.
		mSkuMap.put(details.getSku(), details);
	}
}
