// Stand-in for HMS In-App Purchases (com.huawei.hms.iap), which no registry here serves.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {
	private int priceType;
	private List<String> productIds;

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public void setProductIds(List<String> productIds) {
		this.productIds = productIds;
	}

	public List<String> getProductIds() {
		return productIds;
	}
}
