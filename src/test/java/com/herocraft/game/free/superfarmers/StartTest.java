/*
 * Checks that starting MainActivity initializes OneSDK and logs code 1, and that without
 * READ_PHONE_STATE the initialization waits for the permission answer before going on.
 */
package com.herocraft.game.free.superfarmers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.baidu.mgame.onesdk.permissions.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {
	@Test
	public void startInitsOneSdkAndReportsSuccess() throws Exception {
		MainActivity activity = start(true);
		// getActivity must return the instance just started.
		assertSame(activity, MainActivity.getActivity());
		waitFor(() -> logged(MainActivity.m_myTag, "onCallBack code = 1 msg = 初始化成功"));
	}

	@Test
	public void initWaitsForTheMissingPermissionThenGoesOn() throws Exception {
		MainActivity activity = start(false);
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));
		// The sleep and idle give any startup work time to finish, so a missing success log shows
		// init is held back rather than just slow.
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(logged(MainActivity.m_myTag, "初始化成功"));

		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked);
		int[] granted = new int[asked.length];
		java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		// The answer uses PermissionUtils.REQUEST_CODE. Granting in the shadow first lets checks
		// after the answer see the permissions held.
		activity.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE, asked, granted);
		waitFor(() -> logged(MainActivity.m_myTag, "onCallBack code = 1 msg = 初始化成功"));
	}
}
