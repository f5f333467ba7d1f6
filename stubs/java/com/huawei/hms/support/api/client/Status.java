// Stand-in for HMS Core's Status, which no registry here serves. Its resolution is the
// intent of the stand-in screen that resolves it.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
	private final int statusCode;
	private final Intent resolution;

	public Status(int statusCode, Intent resolution) {
		this.statusCode = statusCode;
		this.resolution = resolution;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * This stub returns an Intent, while HMS's Status returns a PendingIntent.
	 */
	public Intent getResolution() {
		return resolution;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (resolution == null) {
			throw new IntentSender.SendIntentException("no resolution");
		}
		activity.startActivityForResult(resolution, requestCode);
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + "}";
	}
}
