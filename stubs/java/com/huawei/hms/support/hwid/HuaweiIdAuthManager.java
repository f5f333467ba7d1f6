// Stand-in for HMS Account Kit (com.huawei.hms.support.hwid), which no registry here serves.
// The device holds one signed-in stand-in account, so silent sign-in succeeds with it; a test
// may take it away (null), and then the sign-in screen's result signs that account in.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import org.json.JSONException;

public class HuaweiIdAuthManager {
	public static final String DEFAULT_ACCOUNT = "{\"displayName\":\"农场主\",\"openId\":\"hms-player-1\","
			+ "\"unionId\":\"hms-union-1\",\"uid\":\"10086\",\"ageRange\":\"18+\"}";
	public static AuthHuaweiId account = newAccount(DEFAULT_ACCOUNT);

	public static AuthHuaweiId newAccount(String json) {
		try {
			return new AuthHuaweiId(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * This stub ignores both arguments, while HMS builds the service from that activity and the
	 * sign-in params.
	 */
	public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
		return new HuaweiIdAuthService();
	}

	public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
		try {
			account = new AuthHuaweiId(data.getStringExtra("HUAWEIID_SIGNIN_RESULT"));
			return Task.success(account);
		} catch (JSONException | NullPointerException e) {
			return Task.failure(e);
		}
	}
}
