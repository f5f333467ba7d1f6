// Stand-in for HMS In-App Purchases (com.huawei.hms.iap), which no registry here serves.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
	private static final IapClient CLIENT = new IapClient();

	/**
	 * Returns one shared client whatever the activity; HMS makes a new client per call.
	 */
	public static IapClient getIapClient(Activity activity) {
		return CLIENT;
	}
}
