// Stand-in for Tencent's analytics SDK (com.tencent.stat), which no registry here serves.
package com.tencent.stat;

public class StatGameUser {
	private String worldName;
	private String account;
	private String level;

	public void setWorldName(String worldName) {
		this.worldName = worldName;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "worldName=" + worldName + " account=" + account + " level=" + level;
	}
}
