// Stand-in for Tencent's analytics SDK (com.tencent.stat), which no registry here serves:
// each event is printed to the log.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {
	private static final String TAG = "StatService";

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
		Log.i(TAG, "trackCustomKVEvent " + eventId + " " + properties);
	}

	public static void reportGameUser(Context context, StatGameUser user) {
		Log.i(TAG, "reportGameUser " + user);
	}
}
