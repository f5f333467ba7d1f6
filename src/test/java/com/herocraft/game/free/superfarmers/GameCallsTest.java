/*
 * Drives the game-facing MUtils calls one at a time against a started MainActivity, then checks
 * what each leaves behind: toasts, messages sent to the game, log lines, posted BI data, views,
 * dialogs, started intents and returned values. Every test first starts the activity through
 * AppTestBase. Most use start(true); the ones that need a signed-in player use startLoggedIn.
 * Calls whose effect lands on the main looper are followed by an idle of that looper before the
 * asserts. Repeated calls inside one test depend on what the earlier call left behind, so their
 * order matters.
 */
package com.herocraft.game.free.superfarmers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.baidu.mgame.onesdk.OneSDK;
import com.callato.message.DeviceInfoModel;
import com.callato.message.MUtils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest extends AppTestBase {
	/**
	 * A code can be redeemed only once. The first call sends the reward to Shop.OnExchange and
	 * shows the success toast. The second call with the same code gets the wrong-code toast, so
	 * the used state must last between the two calls.
	 */
	@Test
	public void exchangeCodeSendsItsRewardOnce() throws Exception {
		start(true);
		MUtils.getInstance().NewRequestExchangeCode("Shop", "OnExchange", "FARM2026");
		// The reply is handled on the main looper, so the looper is idled before the asserts read
		// the toast or the game messages.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(sentToGame("Shop.OnExchange(gem:100)"));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

		MUtils.getInstance().NewRequestExchangeCode("Shop", "OnExchange", "FARM2026");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("兑换码错误！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Three failures, each with its own toast: an unknown code, an empty code, and a valid-looking
	 * code while no network is active. None of them may send OnExchange to the game.
	 */
	@Test
	public void exchangeCodeErrorsAreToasted() throws Exception {
		MainActivity activity = start(true);
		MUtils.getInstance().NewRequestExchangeCode("Shop", "OnExchange", "NOSUCHCODE");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("兑换码错误！", ShadowToast.getTextOfLatestToast());
		MUtils.getInstance().NewRequestExchangeCode("Shop", "OnExchange", "");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
		// Clearing the active network info makes the app see no connection, so the network toast
		// is expected whatever the code is.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MUtils.getInstance().NewRequestExchangeCode("Shop", "OnExchange", "HARVEST88");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(sentToGame("OnExchange"));
	}

	/**
	 * SetUserID and SetPlayer must come first. The StatService report carries the account u7 and
	 * the level 5 they set, and the role saved to PlayersClient by the createRole event reuses
	 * that 5 as its rank.
	 */
	@Test
	public void analyticsReachStatServiceAndRoleIsCreated() throws Exception {
		startLoggedIn();
		MUtils.getInstance().SetUserID("u7");
		MUtils.getInstance().SetPlayer(5);
		assertTrue(logged("StatService", "reportGameUser worldName=test account=u7 level=5"));
		// Only the value Farmer reaches the custom event, as ext0. The key name role and the two
		// empty arguments add nothing to the map.
		MUtils.getInstance().sendUmengEvent("298_createRole", "role", "Farmer", "", "");
		assertTrue(logged("StatService", "trackCustomKVEvent 298_createRole {ext0=Farmer}"));
		assertTrue(logged("PlayersClient", "savePlayerInfo area=1 rank=5 role=Farmer playerId=hms-player-1"));
	}

	/**
	 * The last argument of SendBiPostData becomes role_info, and the app fills in the channel
	 * fields, the device id and the uid. The uid is the player id with the os_ prefix also seen in
	 * getSdkUid.
	 */
	@Test
	public void biLogIsPostedAsBase64Json() throws Exception {
		startLoggedIn();
		MUtils.getInstance().SendBiPostData("1001", "login", "{\"ok\":1}", "{\"level\":3}");
		// Reads the newest entry the server recorded, which is the post this call just made.
		JSONObject log = new JSONObject(StubServer.biLogs.get(StubServer.biLogs.size() - 1));
		assertEquals("1001", log.getString("action"));
		assertEquals("huawei", log.getString("fchannel"));
		assertEquals("huawei", log.getString("channel"));
		assertEquals(OneSDK.getInstance().getDeviceId(), log.getString("deviceid"));
		assertEquals("os_hms-player-1", log.getString("uid"));
		assertEquals(3, log.getJSONObject("role_info").getInt("level"));
	}

	/**
	 * The banner is found by its view tag, so showing it must add a tagged view and hiding it must
	 * remove that view. The video's positive button counts as watched to the end, so it sends
	 * VideoSuccess with the ad name.
	 */
	@Test
	public void adsShowTheirPlaceholders() throws Exception {
		MainActivity activity = start(true);
		MUtils.getInstance().ShowBanner(true);
		assertNotNull(activity.getWindow().getDecorView().findViewWithTag("ad_banner"));
		MUtils.getInstance().ShowBanner(false);
		assertNull(activity.getWindow().getDecorView().findViewWithTag("ad_banner"));
		MUtils.getInstance().ShowVideo("reward");
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(sentToGame("GUI.VideoSuccess(reward)"));
	}

	/**
	 * HadExit is 0 before any exit. The negative button leaves the activity running. Only the
	 * positive button sends the save message to GUI and finishes the activity.
	 */
	@Test
	public void exitAsksSavesAndCloses() throws Exception {
		MainActivity activity = start(true);
		assertEquals(0, MUtils.getInstance().HadExit());
		MUtils.getInstance().exitGame();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		MUtils.getInstance().exitGame();
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(sentToGame("GUI.SaveDataFromAndroidQuit(Save)"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void filesAreScannedAndApksInstalled() throws Exception {
		MainActivity activity = start(true);
		// The test never creates this file; the checks look only at the path that was passed and
		// the intent that was started.
		File apk = new File(activity.getCacheDir(), "update.apk");
		MUtils.getInstance().ScanFile(apk.getPath());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(apk.getPath()));
		MUtils.getInstance().installApk(apk.getPath());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void appFactsComeFromThePackageAndSettings() throws Exception {
		MainActivity activity = start(true);
		assertEquals("10", MUtils.getInstance().getVersionCode());
		assertEquals("34", MUtils.getInstance().getTargetVersion());
		assertEquals("1.0.0", activity.GetAppVerisonName());
		assertEquals(0, MUtils.getInstance().getIsAdEndless());
		assertEquals(OneSDK.getInstance().getDeviceId(), MUtils.getInstance().GetDeviceId());
		// The serial is set after start and still read back, which shows getSerialNumber reads
		// Build when called rather than a value kept from startup.
		ShadowBuild.setSerial("R58M12ABC");
		assertEquals("R58M12ABC", DeviceInfoModel.getSerialNumber());
	}

	@Test
	public void deniedPhoneStateGivesTheAndroidIdAsDeviceId() throws Exception {
		MainActivity activity = start(true);
		// Android answers Settings.System's ANDROID_ID from Secure; Robolectric keeps the two apart
		Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("", DeviceInfoModel.getInstance().getDeviceNo(activity));
		assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE},
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("a1b2c3", MUtils.getInstance().GetDeviceId());
	}
}
