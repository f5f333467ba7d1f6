// Stand-in for HMS Core's PendingResult, which no registry here serves: the result is
// ready, so the callback runs at once.
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(result);
	}
}
