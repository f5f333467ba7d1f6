/*
 * Starts MainActivity under Robolectric as a run of the app rather than a check. It grants
 * whatever permissions the activity asks for at start, answers that request as granted, and then
 * keeps the main looper turning so startup work and network replies can finish.
 */
package com.herocraft.game.free.superfarmers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start (not a test): Android, here Robolectric, creates MainActivity and the user
 * grants what it asks; Logcat and the game's messages go to the console. The stand-in server
 * must be up on 127.0.0.1:18080 (java stubs/server/stubserver/StubServer.java).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// These properties send the app's plain HTTP requests to the local server; they do not
		// apply to HTTPS.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "18080");
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// A null request means nothing was missing at start, so there is nothing to answer.
		if (request != null) {
			// Granting in the shadow application first lets permission checks made after the
			// callback see the permissions held.
			shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			int[] granted = new int[request.requestedPermissions.length];
			Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		}
		// 120 rounds of an idle plus a 25 ms sleep give background threads about 3 seconds to post
		// their results to the main looper.
		for (int i = 0; i < 120; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}
}
