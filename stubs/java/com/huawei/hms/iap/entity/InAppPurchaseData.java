// Stand-in for HMS In-App Purchases (com.huawei.hms.iap), which no registry here serves:
// reads a purchase from its JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
	/**
	 * This stub's PurchaseState has only PURCHASED, while HMS's also defines CANCELED, REFUNDED
	 * and other states.
	 */
	public static class PurchaseState {
		public static final int PURCHASED = 0;
	}

	private final JSONObject json;

	public InAppPurchaseData(String inAppPurchaseData) throws JSONException {
		json = new JSONObject(inAppPurchaseData);
		json.getString("productId");
	}

	public int getPurchaseState() {
		return json.optInt("purchaseState", -1);
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	public String getProductId() {
		return json.optString("productId");
	}

	public String getProductName() {
		return json.optString("productName");
	}

	public String getPayType() {
		return json.optString("payType");
	}

	public String getPackageName() {
		return json.optString("packageName");
	}

	public long getPrice() {
		return json.optLong("price");
	}

	public String getOrderID() {
		return json.optString("orderId");
	}
}
