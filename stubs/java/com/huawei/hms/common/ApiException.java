// Stand-in for HMS Core's ApiException, which no registry here serves.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
	private final Status status;

	public ApiException(Status status) {
		super("rtnCode:" + status.getStatusCode());
		this.status = status;
	}

	public int getStatusCode() {
		return status.getStatusCode();
	}

	public Status getStatus() {
		return status;
	}
}
