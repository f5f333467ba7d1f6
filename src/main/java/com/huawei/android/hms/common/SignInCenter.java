/*
 * Process-wide holder of the last signed-in account: null until updateAuthHuaweiId runs, and
 * replaced by each later update.
 */
package com.huawei.android.hms.common;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Keeps the account that signed in.
 */
public class SignInCenter {
	private static final SignInCenter INSTANCE = new SignInCenter();
	private AuthHuaweiId authHuaweiId;

	public static SignInCenter get() {
		return INSTANCE;
	}

	public void updateAuthHuaweiId(AuthHuaweiId authHuaweiId) {
		this.authHuaweiId = authHuaweiId;
	}

	public AuthHuaweiId getAuthHuaweiId() {
		return authHuaweiId;
	}
}
