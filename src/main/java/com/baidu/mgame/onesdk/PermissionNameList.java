/*
 * Returns a new array on each call, so a caller can change it without touching the lists.
 */
package com.baidu.mgame.onesdk;

import android.Manifest;

/**
 * The permissions OneSDK asks for at init: init waits for the must list; the normal list is
 * asked for with it, but init goes on without it.
 */
public class PermissionNameList {
	public static String[] getMustList() {
		return new String[]{Manifest.permission.READ_PHONE_STATE};
	}

	public static String[] getNormalList() {
		return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
	}
}
