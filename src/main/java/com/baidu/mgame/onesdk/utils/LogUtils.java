/*
 * Thin static wrappers over android.util.Log that use the tag "OneSDK" when none is given.
 * log_release writes at info level, and only while openLogCos is on.
 */
package com.baidu.mgame.onesdk.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "OneSDK";
	// set by the OneSDK server (isOpenLogCos): whether release logs are written
	public static boolean openLogCos = false;

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		// Log refuses a null message, and OneSDK logs parameters before it checks them
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * openLogCos is off by default, so nothing is written until the server answers isOpenLogCos
	 * with open 1.
	 */
	public static void log_release(String tag, String msg) {
		if (openLogCos) {
			Log.i(tag, msg);
		}
	}
}
