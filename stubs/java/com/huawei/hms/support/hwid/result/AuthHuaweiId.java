// Stand-in for HMS Account Kit (com.huawei.hms.support.hwid), which no registry here serves:
// an account read from its JSON.
package com.huawei.hms.support.hwid.result;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHuaweiId {
	private final JSONObject json;

	public AuthHuaweiId(String json) throws JSONException {
		this.json = new JSONObject(json);
		this.json.getString("openId");
	}

	public String getDisplayName() {
		return json.optString("displayName");
	}

	/**
	 * This stub gives the uid string, while HMS returns an android.accounts.Account.
	 */
	public String getHuaweiAccount() {
		return json.optString("uid");
	}

	public String getUid() {
		return json.optString("uid");
	}

	public String getOpenId() {
		return json.optString("openId");
	}

	public String getAgeRange() {
		return json.optString("ageRange");
	}

	public String getUnionId() {
		return json.optString("unionId");
	}
}
