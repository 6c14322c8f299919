/*
 * Holds one product record parsed from a JSON string; the constructor reads five fields once,
 * getProductId exposes one of them, and toString prefixes the raw JSON.
 */
package com.fentafen.billing.sku;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

	String itemType;
	String json;

	String productId;
	String type;
	String price;
	String title;
	String description;

	public SkuDetails(String itemType, String json) throws JSONException {
		this.itemType = itemType;
		this.json = json;

		// Malformed JSON throws JSONException here; optString gives an empty string for any
		// missing key, so absent fields never throw.
		JSONObject o = new JSONObject(this.json);
		productId = o.optString("productId");
		type = o.optString("type");
		price = o.optString("price");
		title = o.optString("title");
		description = o.optString("description");
	}

	public String getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}
}
