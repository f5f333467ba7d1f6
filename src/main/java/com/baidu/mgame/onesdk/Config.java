/*
 * Static settings that the rest of the program reads: the app's ids, the channel and version
 * names, the pay mode and the keys used for paying. The fields are public and mutable, so code and
 * tests can change them before init; the test base puts the two keys back before each test.
 */
package com.baidu.mgame.onesdk;

/**
 * OneSDK settings of this game.
 */
public class Config {
	/**
	 * Sent as appKey in every request that appData builds.
	 */
	public static String appId = "104263789";
	public static String cpId = "890086000102341234";
	public static String sdkChannel = "huawei";
	public static String channelName = "huawei";
	public static String sdkVersion = "8.0";
	// 0: the player must be logged in to pay
	public static int isNetGame = 0;
	// true: pay for products set up in the store; false: pay by price
	public static boolean isTrustProduct = false;
	// Only checked to be set; when empty, init asks the OneSDK server for it.
	public static String GET_PAY_PRIVATE_KEY = "lmxz-onesdk-pay-key";
	// The store's IAP public key (Base64 X.509) that purchase data must be signed for.
	public static String IAP_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlWEnEDNhwHmo7HzbZR09S2PCPZkF6EM0tU4WC27JA9b6EaLK0JNEW0KkHpaVlyQycCqOF/7mjMy0iqsg5VmI7ce0K8DtWiDHjKpb256ooNkDBFuZfD7TVgbuPInTtzMbc5B0IEkr6G7ykw5LWP8YEGQzRZHSRfDqMogw18C05zmdOeqWJPzYFQv9xkoGhLutz9EgJ0vsIF1MJU4Bs5P6JpN4ocSiufqIYzyAPq/17W6qEKjZ9+ej7JxRs9fetsyxDK0LrSbHc9PpdkjxuwkROPwNUOqys6RyBBkuUbmr43Y7iWBf0Ox6RrM5aj1AOBxsjPe93pG56EDXEbpRSLm9fQIDAQAB";
}
