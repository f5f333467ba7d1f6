/*
 * All state is static and shared: the activity last passed to getInstance, the must list and
 * missing permissions from the last checkPermission, and the listener waiting on the settings
 * screen. Calls go in this order: checkPermission, then requestPermission for what is missing,
 * then the activity forwards onRequestPermissionsResult and, after settings, onActivityResult.
 */
package com.baidu.mgame.onesdk.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that init needs. Once every must-list permission is granted, the
 * listener goes on; a denial sends the player to the app's settings and asks again from there.
 */
public class PermissionUtils {
	/**
	 * The activity must pass these codes on unchanged; other codes are ignored.
	 */
	public static final int REQUEST_CODE = 1001;
	public static final int SETTINGS_CODE = 1002;
	private static PermissionUtils instance;
	/**
	 * Replaced on every getInstance call, so checks and requests use the last caller's activity.
	 */
	private static Activity activity;
	private static String[] mustList = new String[0];
	private static final List<String> missing = new ArrayList<String>();
	private static OnRequestResultNotifyListener waiting;

	public interface OnRequestResultNotifyListener {
		void notifySuccess();
	}

	public static PermissionUtils getInstance(Activity activity) {
		PermissionUtils.activity = activity;
		if (instance == null) {
			instance = new PermissionUtils();
		}
		return instance;
	}

	/**
	 * Records must, rebuilds missing (normal permissions first, then must), and returns true once
	 * every must permission is granted. A denied normal permission does not make it false: with
	 * the phone permission granted and storage denied, the result is true and storage is in
	 * missing.
	 */
	public boolean checkPermission(String[] must, String[] normal) {
		mustList = must;
		// Clearing stops a repeated check from asking twice for the same permission.
		missing.clear();
		for (String permission : normal) {
			if (!granted(permission)) {
				missing.add(permission);
			}
		}
		for (String permission : must) {
			if (!granted(permission)) {
				missing.add(permission);
			}
		}
		return mustGranted();
	}

	private static boolean granted(String permission) {
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	private static boolean mustGranted() {
		for (String permission : mustList) {
			if (!granted(permission)) {
				return false;
			}
		}
		return true;
	}

	public static void requestPermission() {
		// Asks for whatever the last checkPermission found missing, so checkPermission must run
		// first.
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			OnRequestResultNotifyListener listener) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		// Decided by checking the grants again rather than grantResults, so only must permissions
		// count.
		if (mustGranted()) {
			listener.notifySuccess();
			return;
		}
		// Kept until the player comes back from the settings screen.
		waiting = listener;
		Toast.makeText(activity, "请在设置中允许游戏需要的权限", Toast.LENGTH_LONG).show();
		activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null)), SETTINGS_CODE);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns that have no pending listener are ignored, so a second settings result cannot
		// notify twice.
		if (requestCode != SETTINGS_CODE || waiting == null) {
			return;
		}
		if (mustGranted()) {
			OnRequestResultNotifyListener listener = waiting;
			// Cleared before notifying, so notifySuccess runs once.
			waiting = null;
			listener.notifySuccess();
		} else {
			// Still missing, so it asks again. A new denial comes back through
			// onRequestPermissionsResult, which opens settings again; this repeats until the must
			// permissions are granted.
			requestPermission();
		}
	}
}
