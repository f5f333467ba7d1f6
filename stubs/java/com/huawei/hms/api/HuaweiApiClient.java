// Stand-in for HMS Core's HuaweiApiClient, which no registry here serves: it connects at once.
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiClient {
	private boolean connected;

	public void connect(Activity activity) {
		connected = activity != null;
	}

	public boolean isConnected() {
		return connected;
	}
}
