// Stand-in for HMS Game Service (com.huawei.hms.jos.games), which no registry here serves.
// Without an account given, the client is the device's signed-in account's.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class Games {
	public static PlayersClient getPlayersClient(Activity activity, AuthHuaweiId account) {
		return new PlayersClientImpl(account != null ? account : HuaweiIdAuthManager.account);
	}

	public static BuoyClient getBuoyClient(Activity activity) {
		return new BuoyClient();
	}
}
