// Stand-in for HMS Core's ResultCallback, which no registry here serves.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
	void onResult(R result);
}
