// Stand-in for HMS JOS's app update client, which no registry here serves. The store has no
// newer version unless a test sets one; the update dialog is a plain dialog.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
	public static ApkUpgradeInfo newVersion;

	public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
		Intent intent = new Intent();
		intent.putExtra("status", newVersion == null ? 3 : 7);
		if (newVersion != null) {
			intent.putExtra("updatesdk_update_info", newVersion);
		}
		// The callback runs synchronously, before checkAppUpdate returns, while HMS answers only
		// after it queries the store.
		callBack.onUpdateInfo(intent);
	}

	public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage(info.getVersion_())
				.setPositiveButton("确定", null)
				.setCancelable(!forceUpdate)
				.show();
	}
}
