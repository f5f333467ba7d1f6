// Stand-in for HMS Game Service's float window (buoy), which no registry here serves: it logs
// when the window is shown and hidden.
package com.huawei.hms.jos.games;

import android.util.Log;

public class BuoyClient {
	public void showFloatWindow() {
		Log.i("BuoyClient", "showFloatWindow");
	}

	public void hideFloatWindow() {
		Log.i("BuoyClient", "hideFloatWindow");
	}
}
