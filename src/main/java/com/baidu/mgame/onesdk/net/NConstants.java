/*
 * Endpoint URLs of the OneSDK server, each one BASE_URL plus a path; getSimpleDataFromServer posts
 * to them.
 */
package com.baidu.mgame.onesdk.net;

public class NConstants {
	/**
	 * Changing this moves every endpoint at once.
	 */
	public static final String BASE_URL = "http://onesdk.server/onesdk/";
	public static final String getPrivateKey_Url = BASE_URL + "getPrivateKey";
	public static final String sessionVerification_Url = BASE_URL + "checkPlayerSign";
	public static final String syncOrder_Url = BASE_URL + "syncOrder";
	public static final String notifyPaymentForHuaWei_Url = BASE_URL + "notifyPayment";
	public static final String popConfig_Url = BASE_URL + "popConfig";
	public static final String h5AfterLogin_Url = BASE_URL + "h5AfterLogin";
	public static final String logCos_Url = BASE_URL + "logCos";
}
