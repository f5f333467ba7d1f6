// Stand-in for HMS Account Kit (com.huawei.hms.support.hwid), which no registry here serves.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {
	public static final int SIGN_IN_REQUIRED = 2002;

	/**
	 * Finished on return, from a static field; Account Kit's completes asynchronously.
	 */
	public Task<AuthHuaweiId> silentSignIn() {
		if (HuaweiIdAuthManager.account == null) {
			return Task.failure(new ApiException(new Status(SIGN_IN_REQUIRED, getSignInIntent())));
		}
		return Task.success(HuaweiIdAuthManager.account);
	}

	public Intent getSignInIntent() {
		return new Intent("com.huawei.hms.account.signIn");
	}
}
