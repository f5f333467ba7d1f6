// Stand-in for HMS Account Kit (com.huawei.hms.support.hwid), which no registry here serves.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
	public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams(false);

	final boolean idToken;

	HuaweiIdAuthParams(boolean idToken) {
		this.idToken = idToken;
	}
}
