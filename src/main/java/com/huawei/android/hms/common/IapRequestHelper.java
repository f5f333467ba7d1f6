/*
 * Two store calls whose outcome is only logged: consuming an owned purchase, and starting the
 * resolution screen that a failed status offers.
 */
package com.huawei.android.hms.common;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.api.client.Status;

/**
 * The store requests that OneSDK makes after a purchase.
 */
public class IapRequestHelper {
	private static final String TAG = "IapRequestHelper";

	/**
	 * The caller is not told whether consumption worked, so nothing here can be waited on.
	 */
	public static void consumeOwnedPurchase(IapClient client, String purchaseToken) {
		client.consumeOwnedPurchase(purchaseToken)
				.addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void result) {
						Log.i(TAG, "consumeOwnedPurchase success");
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						Log.e(TAG, "consumeOwnedPurchase fail: " + e.getMessage());
					}
				});
	}

	/**
	 * The resolution's result comes back to the activity's onActivityResult with requestCode. With
	 * no status or no resolution, nothing starts and nothing comes back.
	 */
	public static void startResolutionForResult(Activity activity, Status status, int requestCode) {
		if (status == null || !status.hasResolution()) {
			Log.e(TAG, "status has no resolution");
			return;
		}
		try {
			status.startResolutionForResult(activity, requestCode);
		} catch (IntentSender.SendIntentException e) {
			Log.e(TAG, "startResolutionForResult: " + e.getMessage());
		}
	}
}
