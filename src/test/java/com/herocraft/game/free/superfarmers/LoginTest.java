/*
 * Checks the HMS sign-in path of MainActivity and what follows from it: the player id reaching the
 * SDK and the preferences, refusal and failure messages, the sign-in screen fallback, lifecycle
 * calls to the HMS clients, the daily playtime limit for minors, real-name certification and the
 * update dialog. Each test sets static fields on the HMS classes (account, player flags, update
 * info) before starting the activity, so the startup sign-in sees the case under test. The Config
 * fields are static too, so a test that changes one puts it back.
 */
package com.herocraft.game.free.superfarmers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.OneSDK;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {
	@Test
	public void loginReachesTheGame() throws Exception {
		MainActivity activity = startLoggedIn();
		// The SDK uid is the HMS open id with an os_ prefix, while the onesdk preferences keep the
		// bare id.
		assertEquals("os_hms-player-1", activity.getSdkUid());
		assertEquals("hms-player-1", activity.getSharedPreferences("onesdk", 0).getString("uid", ""));
	}

	@Test
	public void refusedSessionIsTold() throws Exception {
		// With this account, the session is refused with a dialog. Its positive button leads to
		// code 1053 and leaves the SDK uid empty.
		HuaweiIdAuthManager.account = HuaweiIdAuthManager.newAccount("{\"openId\":\"hms-player-suspended\"}");
		MainActivity activity = start(true);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录限制", shadowOf(dialog).getTitle().toString());
		assertEquals("我知道了", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(logged(MainActivity.m_myTag, "onCallBack code = 1053"));
		assertEquals("", activity.getSdkUid());

		// An empty Config.appId makes login verification fail with its own toast. The old value is
		// restored in finally, so later tests keep it even if the wait fails.
		String appId = Config.appId;
		Config.appId = "";
		try {
			start(true);
			waitFor(() -> "登录失败：登录验证失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Config.appId = appId;
		}
	}

	/**
	 * With no account held, start opens the HMS sign-in screen for a result. An empty account
	 * result shows only the failure prefix toast. The default account completes the login and
	 * sends LoginSuccessFromAndroid to ResourceFetcher.
	 */
	@Test
	public void signInScreenSignsInWhenSilentSignInFails() throws Exception {
		HuaweiIdAuthManager.account = null;
		MainActivity activity = start(true);
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.huawei.hms.account.signIn", signIn.getAction());
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{}"));
		assertEquals("登录失败：", ShadowToast.getTextOfLatestToast());

		// The same request is answered a second time: the first failure must not keep the next
		// answer from logging in.
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
				new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", HuaweiIdAuthManager.DEFAULT_ACCOUNT));
		waitFor(() -> sentToGame("ResourceFetcher.LoginSuccessFromAndroid()"));
	}

	@Test
	public void lifecycleReachesTheSdk() throws Exception {
		startLoggedIn();
		// Pausing and stopping hides the buoy and ends the play session on PlayersClient.
		// Restarting and resuming begins the session again and shows the buoy.
		controller.pause().stop();
		assertTrue(logged("BuoyClient", "hideFloatWindow"));
		assertTrue(logged("PlayersClient", "submitPlayerEvent GAMEEND"));
		controller.restart().resume();
		assertTrue(logged("PlayersClient", "submitPlayerEvent GAMEBEGIN"));
		assertTrue(logged("BuoyClient", "showFloatWindow"));
	}

	@Test
	public void minorIsStoppedOnceTheDaysTimeIsUsedUp() throws Exception {
		// A minor at 30 minutes keeps playing, but at 90 minutes the next gamePlayExtra check
		// shows the time-used-up toast and finishes the activity. So the daily limit is above 30
		// and at most 90 minutes.
		PlayersClientImpl.adult = false;
		PlayersClientImpl.minutesPlayed = 30;
		MainActivity activity = startLoggedIn();
		assertFalse(activity.isFinishing());

		PlayersClientImpl.minutesPlayed = 90;
		OneSDK.getInstance().gamePlayExtra();
		assertEquals("您今日的游戏时间已用完，请注意休息", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playerNotRealNamedIsSentToCertification() throws Exception {
		PlayersClientImpl.realName = false;
		MainActivity activity = startLoggedIn();
		Intent started;
		// Skips other started intents until the CERTIFICATION one turns up or none are left;
		// started stays null only if it never came.
		do {
			started = shadowOf(activity).getNextStartedActivity();
		} while (started != null && !"com.huawei.hms.games.action.CERTIFICATION".equals(started.getAction()));
		assertTrue(started != null);
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() throws Exception {
		// Version 1.1.0 is newer than the app's 1.0.0, so start shows the update dialog with that
		// version as its message.
		AppUpdateClient.newVersion = new ApkUpgradeInfo("1.1.0");
		start(true);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("1.1.0", shadowOf(dialog).getMessage().toString());
	}
}
