// Stand-in for HMS Game Service (com.huawei.hms.support.api.game), which no registry here
// serves: the real-name certification screen is an intent that nothing here answers.
package com.huawei.hms.support.api.game;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

public class HuaweiGame {
	public static class HuaweiGameApi {
		public static PendingResult<CertificateIntentResult> getPlayerCertificationIntent(HuaweiApiClient client) {
			if (!client.isConnected()) {
				return new PendingResult<CertificateIntentResult>(new CertificateIntentResult(new Status(907135000, null), null));
			}
			Intent intent = new Intent("com.huawei.hms.games.action.CERTIFICATION");
			return new PendingResult<CertificateIntentResult>(new CertificateIntentResult(new Status(0, null), intent));
		}
	}
}
