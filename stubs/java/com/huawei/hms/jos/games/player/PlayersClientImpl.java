// Stand-in for HMS Game Service (com.huawei.hms.jos.games), which no registry here serves.
// The current player is the signed-in account's. A real-named adult plays unless a test sets
// other extra info (realName, adult, minutes played today).
package com.huawei.hms.jos.games.player;

import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayersClientImpl implements PlayersClient {
	private static final String TAG = "PlayersClient";
	public static boolean realName = true;
	public static boolean adult = true;
	public static int minutesPlayed = 0;

	private final AuthHuaweiId account;

	public PlayersClientImpl(AuthHuaweiId account) {
		this.account = account;
	}

	private <T> Task<T> notSignedIn() {
		return Task.failure(new ApiException(new Status(7018, null)));
	}

	@Override
	public Task<Player> getCurrentPlayer() {
		if (account == null) {
			return notSignedIn();
		}
		return Task.success(new Player(account.getOpenId(), account.getDisplayName()));
	}

	@Override
	public Task<Void> savePlayerInfo(AppPlayerInfo info) {
		Log.i(TAG, "savePlayerInfo area=" + info.area + " rank=" + info.rank + " role=" + info.role
				+ " playerId=" + info.playerId);
		// This stub only logs and succeeds, storing and sending nothing, while HMS uploads the
		// info to the game service.
		return Task.success(null);
	}

	@Override
	public Task<PlayerExtraInfo> getPlayerExtraInfo(String sessionId) {
		if (account == null) {
			return notSignedIn();
		}
		return Task.success(new PlayerExtraInfo(realName, adult, account.getOpenId(), minutesPlayed));
	}

	@Override
	public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
		Log.i(TAG, "submitPlayerEvent " + eventType + " " + eventId);
		try {
			// The eventId comes back as the transactionId, while HMS returns a transactionId that
			// the game service issues.
			return Task.success(new JSONObject().put("transactionId", eventId).toString());
		} catch (JSONException e) {
			return Task.failure(e);
		}
	}
}
