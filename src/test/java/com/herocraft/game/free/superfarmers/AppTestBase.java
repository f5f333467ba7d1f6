/*
 * Robolectric base for app tests. Before each test it sends HTTP to a local server through the JVM
 * proxy properties, resets the SDK singletons and the platform state the tests control, and
 * restores Config. start then builds MainActivity through its full lifecycle. Server answers
 * arrive on other threads, so the helpers run the main looper until a condition holds. What the
 * game was sent is read back from log lines.
 */
package com.herocraft.game.free.superfarmers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.OneSDK;
import com.callato.message.DeviceInfoModel;
import com.callato.message.MUtils;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Starts the app as Android does, against the stand-in server (through the proxy setting). */
public abstract class AppTestBase {
	/**
	 * The server starts once per JVM; 0 means it has not started yet.
	 */
	private static int port;
	/**
	 * Captured when the class loads, so each test restores the keys that an earlier test changed.
	 */
	private static final String IAP_PUBLIC_KEY = Config.IAP_PUBLIC_KEY;
	private static final String PAY_KEY = Config.GET_PAY_PRIVATE_KEY;
	protected ActivityController<MainActivity> controller;

	@Before
	public void resetApp() throws Exception {
		if (port == 0) {
			port = StubServer.start(0);
		}
		// Plain HTTP calls then reach the local server whatever host NConstants names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// Nulling the singletons makes each test build new OneSDK, MUtils and DeviceInfoModel
		// objects instead of reusing the previous test's activity.
		setStatic(OneSDK.class, "mInstance");
		setStatic(MUtils.class, "m_utils");
		setStatic(DeviceInfoModel.class, "instance");
		// Default setup: a signed-in account, a real-named adult with no play time, no set
		// purchase result, no new app version, and no unlisted products.
		HuaweiIdAuthManager.account = HuaweiIdAuthManager.newAccount(HuaweiIdAuthManager.DEFAULT_ACCOUNT);
		PlayersClientImpl.realName = true;
		PlayersClientImpl.adult = true;
		PlayersClientImpl.minutesPlayed = 0;
		IapClient.setPaidResult(null, null);
		AppUpdateClient.newVersion = null;
		Config.IAP_PUBLIC_KEY = IAP_PUBLIC_KEY;
		Config.GET_PAY_PRIVATE_KEY = PAY_KEY;
		Config.isTrustProduct = false;
		IapClient.unlisted.clear();
	}

	/** Lets the server calls that a test left going end in it, not in the next test. */
	@After
	public void drain() throws Exception {
		// Ten rounds of idling with 20 ms sleeps, about 200 ms, so answers from worker threads
		// finish here and not in the next test.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void setStatic(Class<?> type, String field) throws Exception {
		java.lang.reflect.Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Android creates MainActivity; the user has granted what it asks when grant is true. */
	protected MainActivity start(boolean grant) {
		// Granting both listed permissions lets init go on without the permission request or the
		// settings screen.
		if (grant) {
			shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
					Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/** Starts the app and waits until the game has heard that the player logged in. */
	protected MainActivity startLoggedIn() throws Exception {
		MainActivity activity = start(true);
		// Login counts as done only when the uid is set and the game's log shows the login
		// message.
		waitFor(() -> !activity.getSdkUid().isEmpty() && sentToGame("ResourceFetcher.LoginSuccessFromAndroid()"));
		return activity;
	}

	/** Runs the main thread until the condition holds (the server answers on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 400 tries with 25 ms sleeps, about 10 s before timing out.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** The user presses a button of the dialog on the screen. */
	protected static void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// Idling runs the button's handler and anything it posts before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static boolean logged(String tag, String text) {
		// Matches any line under that tag, logged at any point in the test so far, that contains
		// the text.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	protected static boolean sentToGame(String message) {
		// Checks the UnityPlayer log tag for the message.
		return logged("UnityPlayer", message);
	}
}
