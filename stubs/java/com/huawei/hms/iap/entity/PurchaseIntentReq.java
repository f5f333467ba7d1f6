// Stand-in for HMS In-App Purchases (com.huawei.hms.iap), which no registry here serves.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
	private String productId;
	private int priceType;
	private String developerPayload;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}
}
