// Stand-in for HMS In-App Purchases (com.huawei.hms.iap), which no registry here serves.
package com.huawei.hms.iap.entity;

public class ProductInfo {
	private final String productId;

	public ProductInfo(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}
}
