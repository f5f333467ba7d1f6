// Stand-in for HMS In-App Purchases (com.huawei.hms.iap), which no registry here serves.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {
	private final List<ProductInfo> productInfoList;

	public ProductInfoResult(List<ProductInfo> productInfoList) {
		this.productInfoList = productInfoList;
	}

	public List<ProductInfo> getProductInfoList() {
		return productInfoList;
	}
}
