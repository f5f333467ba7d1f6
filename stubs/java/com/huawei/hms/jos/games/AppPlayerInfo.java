// Stand-in for HMS Game Service (com.huawei.hms.jos.games), which no registry here serves.
package com.huawei.hms.jos.games;

public class AppPlayerInfo {
	public String area;
	public String rank;
	public String role;
	public String sociaty;
	public String playerId;
}
