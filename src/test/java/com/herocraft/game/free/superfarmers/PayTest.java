/*
 * Checks the purchase flow: from MUtils.pay and OneSDK.pay, through the IapClient store, on to the
 * game, the pay report server and the local order history. It also checks CipherUtil's signature
 * check. An RSA key pair is made once for the class. paid() publishes its public key as
 * Config.IAP_PUBLIC_KEY and gives the store one purchase signed with the private key, so the app's
 * signature check accepts that purchase. A test that needs a paid purchase calls paid() before the
 * pay or lost-order check that looks for it.
 */
package com.herocraft.game.free.superfarmers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.OneSDK;
import com.callato.message.MUtils;
import com.huawei.android.hms.common.CipherUtil;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTestBase {
	/**
	 * Generated once when the class loads and shared by all tests, so signatures made by sign()
	 * verify with the public half that paid() sets.
	 */
	private static final KeyPair KEYS = keys();

	/**
	 * Wraps the checked exception so the call can initialize a static final field.
	 */
	private static KeyPair keys() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Signs the UTF-8 bytes with SHA-256 RSA and returns the signature as one line of Base64,
	 * since NO_WRAP adds no line breaks.
	 */
	private static String sign(String data) throws Exception {
		Signature signature = Signature.getInstance("SHA256WithRSA");
		signature.initSign(KEYS.getPrivate());
		signature.update(data.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/** The test's own store: its key is the IAP public key, and one purchase of it is paid. */
	private static void paid(String purchaseToken) throws Exception {
		// Overwrites the static key the app checks purchases with.
		Config.IAP_PUBLIC_KEY = Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
		// The orderId is HW- plus the token, so each test's purchase is told apart by its token.
		// The price of 600 is what the report and history asserts look for.
		String data = "{\"productId\":\"OS1\",\"productName\":\"60钻石\",\"orderId\":\"HW-" + purchaseToken
				+ "\",\"purchaseToken\":\"" + purchaseToken + "\",\"purchaseState\":0,\"price\":600,\"payType\":\"4\"}";
		IapClient.setPaidResult(data, sign(data));
	}

	/**
	 * No paid() call, so the store refuses the purchase intent. The app logs code 44 and sends
	 * PayFail with the product id, never PaySuccess.
	 */
	@Test
	public void unpaidPurchaseIsToldToTheGame() throws Exception {
		startLoggedIn();
		MUtils.getInstance().pay("shop", "gem_60", "60钻石", "ad");
		waitFor(() -> sentToGame("GUI.PayFail(gem_60)"));
		assertTrue(logged(MainActivity.m_myTag, "onCallBack code = 44 msg = OS"));
		assertFalse(sentToGame("PaySuccess"));
	}

	@Test
	public void paidPurchaseIsDeliveredAndReported() throws Exception {
		paid("token-pay");
		MainActivity activity = startLoggedIn();
		MUtils.getInstance().pay("shop", "gem_60", "60钻石", "ad");
		// Pay opens the cashier for a result. Answering it with RESULT_OK lets the app read the
		// paid purchase, deliver it to the game, report the product and price, record the token,
		// consume the purchase and add it to the history preference.
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent cashier = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(cashier, Activity.RESULT_OK, new Intent());
		waitFor(() -> sentToGame("GUI.PaySuccess(gem_60)"));
		waitFor(() -> StubServer.payReports.toString().contains("productName=gem_60"));
		assertTrue(StubServer.payReports.toString().contains("price=600"));
		assertTrue(StubServer.payments.toString().contains("purchaseToken=token-pay"));
		assertTrue(logged("IapRequestHelper", "consumeOwnedPurchase success"));
		// Matching ,600, with its commas keeps another number that merely contains 600 from
		// passing.
		assertTrue(activity.getSharedPreferences("onesdk", 0).getString("history", "").contains(",600,"));
	}

	@Test
	public void payTakesTheServerKeyAndFailsForAProductTheStoreLacks() throws Exception {
		// With an empty pay key and isTrustProduct set, pay asks the store for product info.
		// gem_60 is named in unlisted, so it comes back missing and the pay fails with code 44.
		Config.GET_PAY_PRIVATE_KEY = "";
		startLoggedIn();
		Config.isTrustProduct = true;
		IapClient.unlisted.add("gem_60");
		MUtils.getInstance().pay("shop", "gem_60", "60钻石", "ad");
		waitFor(() -> sentToGame("GUI.PayFail(gem_60)"));
		assertTrue(logged(MainActivity.m_myTag, "onCallBack code = 44 msg = OS"));
	}

	@Test
	public void lostOrderIsRecoveredWhenThePurchaseIsOwned() throws Exception {
		MainActivity activity = startLoggedIn();
		// The stored order lmxz1 is checked twice. The first check has no owned purchase and logs
		// code 39. After paid(), the check finds the purchase, sends LouDanSuccess with gem, a and
		// 60 joined as gema60, and rewrites order0 as lmxz1OK.
		MUtils.getInstance().AddPayOrder("lmxz1", "gem", "60");
		MUtils.getInstance().CheckLouDan();
		assertTrue(logged(MainActivity.m_myTag, "onCallBack code = 39"));

		paid("token-loudan");
		MUtils.getInstance().CheckLouDan();
		waitFor(() -> sentToGame("GUI.LouDanSuccess(gema60)"));
		assertEquals("lmxz1OK", activity.getSharedPreferences("orderData", 0).getString("order0", ""));
	}

	@Test
	public void payChecksItsParameters() throws Exception {
		// With no account, the pay is refused with code 33 even though every parameter is set.
		HuaweiIdAuthManager.account = null;
		start(true);
		OneSDK.getInstance().pay(order("gem_60", "60钻石"));
		assertTrue(logged(MainActivity.m_myTag, "onCallBack code = 33 msg = 未登录"));

		// Each later call removes or spoils one field of an otherwise valid order, so each log
		// line names the one check that failed. A # in the product name is refused.
		HuaweiIdAuthManager.account = HuaweiIdAuthManager.newAccount(HuaweiIdAuthManager.DEFAULT_ACCOUNT);
		startLoggedIn();
		Map<String, Object> noOrder = order("gem_60", "60钻石");
		noOrder.remove("orderNo");
		OneSDK.getInstance().pay(noOrder);
		assertTrue(logged(MainActivity.m_myTag, "请检查orderNo是否设置"));
		OneSDK.getInstance().pay(order("gem_60", "60#钻石"));
		assertTrue(logged(MainActivity.m_myTag, "道具名称不能存在"));
		Map<String, Object> noDesc = order("gem_60", "60钻石");
		noDesc.remove("productDesc");
		OneSDK.getInstance().pay(noDesc);
		assertTrue(logged(MainActivity.m_myTag, "请检查productDesc是否设置"));
		Map<String, Object> noMoney = order("gem_60", "60钻石");
		noMoney.remove("money");
		OneSDK.getInstance().pay(noMoney);
		assertTrue(logged(MainActivity.m_myTag, "请检查money是否设置"));
	}

	/**
	 * Builds a complete order: orderNo lmxz2, the description equal to the name, and money as the
	 * string 600.
	 */
	private static Map<String, Object> order(String productId, String productName) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderNo", "lmxz2");
		map.put("productName", productName);
		map.put("productDesc", productName);
		map.put("productId", productId);
		map.put("money", "600");
		return map;
	}

	@Test
	public void doCheckRefusesAWrongSignature() throws Exception {
		// Data with its own signature passes. Changed data, a different key, or a string that is
		// no signature each make doCheck return false rather than throw.
		String key = Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
		String signature = sign("{\"purchaseState\":0}");
		assertTrue(CipherUtil.doCheck("{\"purchaseState\":0}", signature, key));
		assertFalse(CipherUtil.doCheck("{\"purchaseState\":1}", signature, key));
		assertFalse(CipherUtil.doCheck("{\"purchaseState\":0}", signature, Config.IAP_PUBLIC_KEY));
		assertFalse(CipherUtil.doCheck("{\"purchaseState\":0}", "not a signature", key));
	}

	@Test
	public void payReportTestCallGetsAndPosts() throws Exception {
		startLoggedIn();
		MUtils.getInstance().test();
		waitFor(() -> StubServer.payReports.toString().contains("{gameName=lmxz}"));
		waitFor(() -> logged("zanglengyu", "gameName = aaok"));
	}
}
