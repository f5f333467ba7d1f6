/*
 * Builds the String maps that go to onLifeCallBack. Each map starts with an "event" entry; the
 * login and pay variants then add userId and their own fields.
 */
package com.baidu.mgame.onesdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the event maps that OneSDK hands to onLifeCallBack.
 */
public class OneSDKManager {
	public static Map<String, String> buildEventMap(String event) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("event", event);
		return map;
	}

	public static Map<String, String> buildLoginChannelMap(String event, String userId, String token) {
		Map<String, String> map = buildEventMap(event);
		map.put("userId", userId);
		map.put("token", token);
		return map;
	}

	/**
	 * Details are stored as detail0, detail1 and so on, in the order given. With no details, the
	 * map holds only event and userId.
	 */
	public static Map<String, String> buildPayChannelMap(String event, String userId, String... details) {
		Map<String, String> map = buildEventMap(event);
		map.put("userId", userId);
		for (int i = 0; i < details.length; i++) {
			map.put("detail" + i, details[i]);
		}
		return map;
	}
}
