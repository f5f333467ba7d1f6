// Stand-in for HMS In-App Purchases (com.huawei.hms.iap), which no registry here serves.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
	private int priceType;

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}
}
