// Stand-in for HMS JOS (com.huawei.hms.jos), which no registry here serves.
package com.huawei.hms.jos;

import android.util.Log;

public class JosAppsClient {
	public void init() {
		Log.i("JosAppsClient", "init");
	}
}
