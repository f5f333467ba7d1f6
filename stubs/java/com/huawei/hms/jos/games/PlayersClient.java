// Stand-in for HMS Game Service (com.huawei.hms.jos.games), which no registry here serves.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

public interface PlayersClient {
	Task<Player> getCurrentPlayer();

	Task<Void> savePlayerInfo(AppPlayerInfo info);

	Task<PlayerExtraInfo> getPlayerExtraInfo(String sessionId);

	Task<String> submitPlayerEvent(String playerId, String eventId, String eventType);
}
