/*
 * onError also gets code -1 with the connection message when a request fails.
 */
package com.baidu.mgame.onesdk.callbacks;

public interface OneSdkHttpListener {
	void onResponse(int code, String result);

	void onError(int errorCode, String errorMessage);
}
