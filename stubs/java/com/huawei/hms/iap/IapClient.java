// Stand-in for the HMS In-App Purchases client, which no registry here serves. It is a
// store where nothing is paid: nothing is owned, a purchase can't be made and the cashier
// returns cancel. Only a test's own call to setPaidResult gives it one paid purchase (its
// data and the signature the test made); consuming that purchase takes it away again.
// Every product asked for is set up in the store unless a test names it in unlisted.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IapClient {
	private static String paidData;
	private static String paidSignature;
	public static final Set<String> unlisted = new HashSet<String>();

	public static void setPaidResult(String inAppPurchaseData, String signature) {
		paidData = inAppPurchaseData;
		paidSignature = signature;
	}

	/**
	 * Ignores the request, so product and price never matter; HMS builds the cashier for the
	 * product asked.
	 */
	public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
		return purchaseIntent();
	}

	public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
		return purchaseIntent();
	}

	private Task<PurchaseIntentResult> purchaseIntent() {
		if (paidData == null) {
			return Task.failure(new IapApiException(new Status(OrderStatusCode.ORDER_STATE_FAILED, null)));
		}
		Status cashier = new Status(0, new Intent("com.huawei.hms.iap.action.PAY"));
		return Task.success(new PurchaseIntentResult(paidData, paidSignature, cashier));
	}

	/**
	 * Ignores the intent; HMS reads the result from it.
	 */
	public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
		if (paidData == null) {
			return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null, null);
		}
		return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, paidData, paidSignature);
	}

	/**
	 * Ignores the request's price type and continuation token.
	 */
	public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
		List<String> data = new ArrayList<String>();
		List<String> signatures = new ArrayList<String>();
		if (paidData != null) {
			data.add(paidData);
			signatures.add(paidSignature);
		}
		return Task.success(new OwnedPurchasesResult(data, signatures));
	}

	public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
		List<ProductInfo> products = new ArrayList<ProductInfo>();
		for (String productId : req.getProductIds()) {
			if (!unlisted.contains(productId)) {
				products.add(new ProductInfo(productId));
			}
		}
		return Task.success(new ProductInfoResult(products));
	}

	/**
	 * Takes the token itself and returns Task<Void>, where HMS takes a ConsumeOwnedPurchaseReq and
	 * returns its result.
	 */
	public Task<Void> consumeOwnedPurchase(String purchaseToken) {
		try {
			if (paidData != null && new JSONObject(paidData).optString("purchaseToken").equals(purchaseToken)) {
				setPaidResult(null, null);
				return Task.success(null);
			}
		} catch (JSONException e) {
			return Task.failure(e);
		}
		return Task.failure(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, null)));
	}
}
