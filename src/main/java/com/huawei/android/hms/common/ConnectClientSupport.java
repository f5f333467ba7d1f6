/*
 * Process-wide singleton holding one HuaweiApiClient, created on the first connect and reused
 * after that.
 */
package com.huawei.android.hms.common;

import android.app.Activity;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * Connects one HuaweiApiClient and hands it on; null when it could not connect.
 */
public class ConnectClientSupport {
	private static final ConnectClientSupport INSTANCE = new ConnectClientSupport();
	private HuaweiApiClient client;

	public interface IConnectCallBack {
		void onResult(HuaweiApiClient client);
	}

	public static ConnectClientSupport get() {
		return INSTANCE;
	}

	public void connect(Activity activity, IConnectCallBack callBack) {
		if (client == null) {
			client = new HuaweiApiClient();
		}
		if (!client.isConnected()) {
			client.connect(activity);
		}
		// The callback runs synchronously inside connect. It gets the client only if isConnected
		// is already true right after connecting; otherwise it gets null, and the client is kept
		// for the next try.
		callBack.onResult(client.isConnected() ? client : null);
	}
}
