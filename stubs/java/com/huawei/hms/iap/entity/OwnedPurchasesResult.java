// Stand-in for HMS In-App Purchases (com.huawei.hms.iap), which no registry here serves.
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
	private final List<String> inAppPurchaseDataList;
	private final List<String> inAppSignature;

	public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> inAppSignature) {
		this.inAppPurchaseDataList = inAppPurchaseDataList;
		this.inAppSignature = inAppSignature;
	}

	public List<String> getInAppPurchaseDataList() {
		return inAppPurchaseDataList;
	}

	public List<String> getInAppSignature() {
		return inAppSignature;
	}

	@Override
	public String toString() {
		return "OwnedPurchasesResult{inAppPurchaseDataList=" + inAppPurchaseDataList + "}";
	}
}
