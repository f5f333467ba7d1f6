/*
 * Installs, once, a default uncaught-exception handler. It logs each crash with the uid and app id
 * last passed to Config, then hands the crash to the handler that was installed before it.
 */
package com.baidu.mgame.onesdk.crash;

import android.util.Log;

/**
 * Logs an uncaught crash with the player's uid and the app id, then hands it on.
 */
public class CrashManager {
	private static String uid;
	private static String appId;

	public static void Config(String uid, String appId) {
		CrashManager.uid = uid;
		CrashManager.appId = appId;
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		// A second Config call only updates uid and appId. Wrapping again would chain this handler
		// to itself and log every crash twice.
		if (next instanceof Handler) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new Handler(next));
	}

	private static class Handler implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler next;

		Handler(Thread.UncaughtExceptionHandler next) {
			this.next = next;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			Log.e("CrashManager", "crash uid=" + uid + " appId=" + appId, e);
			// With no earlier handler, the crash is only logged.
			if (next != null) {
				next.uncaughtException(thread, e);
			}
		}
	}
}
