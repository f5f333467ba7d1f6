// Stand-in for HMS Game Service (com.huawei.hms.jos.games), which no registry here serves.
// The stand-in's player sign is Base64 of "playerId:signTs", which the stand-in server checks.
package com.huawei.hms.jos.games.player;

import android.util.Base64;

public class Player {
	private final String playerId;
	private final String displayName;
	private final String signTs;

	public Player(String playerId, String displayName) {
		this.playerId = playerId;
		this.displayName = displayName;
		this.signTs = String.valueOf(System.currentTimeMillis());
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * This stub always gives 1, whatever the account, while HMS reports the player's actual level.
	 */
	public int getLevel() {
		return 1;
	}

	public String getSignTs() {
		return signTs;
	}

	public String getPlayerSign() {
		return Base64.encodeToString((playerId + ":" + signTs).getBytes(), Base64.NO_WRAP);
	}
}
