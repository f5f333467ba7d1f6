/*
 * Activity that forwards every lifecycle call, activity result and permission result to OneSDK. It
 * turns OneSDK's result codes into messages for the Unity GUI object and calls to MUtils. Pay
 * looks up the product in DataUtils and keeps it in static fields until onCallBack gets the pay
 * result. The other public methods handle ads through AdStandIn, quitting, installing an APK and
 * reading the app's version details.
 */
package com.herocraft.game.free.superfarmers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ad.standin.AdStandIn;
import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.manager.PreventAddictionManager;
import com.callato.message.DeviceInfoModel;
import com.callato.message.MUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements PreventAddictionManager.OneSDKListener
{
	public static String m_myTag = "zanglengyu";
	/**
	 * Set in onCreate. Pay uses it, so calling Pay before onCreate throws NullPointerException.
	 */
	private static MainActivity m_activity = null;
	/**
	 * The payment in progress, read by onCallBack. A second Pay before the first result overwrites
	 * it.
	 */
	private static PInf m_payInf = null;
	private static String m_payName = "";
	/**
	 * Empty until a login result with code 11 arrives.
	 */
	private String m_sdkUid = "";

	public static class PInf
	{
		// 价格，单位：分
		public int price;
		public String name;

		public PInf(int price, String name)
		{
			this.price = price;
			this.name = name;
		}
	}

	public static MainActivity getActivity()
	{
		return m_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_activity = this;
		setContentView(new FrameLayout(this));
		// setActivity must come before init, so init's callbacks and dialogs have the activity and
		// listener.
		OneSDK.getInstance().setActivity(this, this);
		OneSDK.getInstance().init();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		OneSDK.getInstance().onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		OneSDK.getInstance().onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		OneSDK.getInstance().onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		OneSDK.getInstance().onPause();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		OneSDK.getInstance().onRestart();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		OneSDK.getInstance().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		OneSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// OneSDK hears every result first; code 10 then also reaches DeviceInfoModel.
		OneSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 10)
		{
			DeviceInfoModel.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onCallBack(int code, String msg)
	{
		Log.d(m_myTag, "onCallBack code = " + code + " msg = " + msg);
		// Code 1 opens login; 2 and 12 show the init or login failure; 11 is a login whose msg
		// JSON holds uid; 31 is a payment whose msg JSON holds gameTradeNo; -1, 33, 34 and 42
		// report PayFail. Any other code is only logged.
		switch(code)
		{
			case 1:
				OneSDK.getInstance().openLogin();
				break;
			case 2:
				Toast.makeText(this, "初始化失败：" + msg, Toast.LENGTH_LONG).show();
				break;
			case 12:
				Toast.makeText(this, "登录失败：" + msg, Toast.LENGTH_LONG).show();
				break;
			case 11:
				// If msg does not parse, m_sdkUid stays empty.
				m_sdkUid = readJson(msg, "uid");
				MUtils.getInstance().LoginSuccess();
				break;
			case 31:
				// Unity hears first; MUtils then gets the product that Pay stored, its name and
				// the trade number.
				UnityPlayer.UnitySendMessage("GUI", "PaySuccess", m_payName);
				MUtils.getInstance().sendToMyPayCallBack(m_payInf, m_payName, readJson(msg, "gameTradeNo"));
				break;
			case 32:
				MUtils.getInstance().LouDanCallBack();
				break;
			case -1:
			case 33:
			case 34:
			case 42:
				UnityPlayer.UnitySendMessage("GUI", "PayFail", m_payName);
				break;
		}
	}

	/**
	 * A missing key or a msg that is not JSON gives "".
	 */
	private static String readJson(String json, String key)
	{
		try
		{
			return new JSONObject(json).optString(key);
		}
		catch(JSONException e)
		{
			return "";
		}
	}

	@Override
	public void onLifeCallBack(int code, Map<String, String> data)
	{
		Log.d(m_myTag, "onLifeCallBack code = " + code + " data = " + data);
	}

	/**
	 * Can be called from any thread. The product lookup runs on the caller's thread and the rest
	 * on the UI thread. An unknown product reports PayFail at once.
	 */
	public static void Pay(final String sName, final String pName, final String pShortName, final boolean isPay, final String adInf)
	{
		Log.d(m_myTag, "Pay sName = " + sName + " pName = " + pName + " isPay = " + isPay + " adInf = " + adInf);
		final PInf pInf = DataUtils.getInstance().getPInf(pName);
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Set before the check, so even a failure names this product.
				m_payName = pName;
				if(pInf == null)
				{
					Log.e(m_myTag, "no such product: " + pName);
					UnityPlayer.UnitySendMessage("GUI", "PayFail", pName);
					return;
				}
				m_payInf = pInf;
				Map<String, Object> paramMap = new HashMap<String, Object>();
				// The order number is "lmxz" plus the current time in milliseconds.
				paramMap.put("orderNo", "lmxz" + System.currentTimeMillis());
				paramMap.put("productName", pInf.name);
				paramMap.put("productDesc", pShortName);
				paramMap.put("productId", pName);
				// The price is sent as fen text; price 600 sends "600".
				paramMap.put("money", "" + pInf.price);
				paramMap.put("extendInfo", adInf);
				OneSDK.getInstance().pay(paramMap);
			}
		});
	}

	/**
	 * Reported with server id "1" and the player's current level.
	 */
	public void createRole(String roleName)
	{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("serverId", "1");
		paramMap.put("roleLevel", MUtils.getInstance().GetPlayerLevel());
		paramMap.put("roleName", roleName);
		OneSDK.getInstance().extendInfoSubmit(paramMap);
	}

	public String getSdkUid()
	{
		return m_sdkUid;
	}

	/**
	 * The GUI gets VideoSuccess only when the video was watched; otherwise it gets VideoFail.
	 */
	public void ShowVideo(final String adName)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				AdStandIn.showVideo(MainActivity.this, adName, new AdStandIn.VideoListener()
				{
					public void onVideoEnd(String name, boolean watched)
					{
						UnityPlayer.UnitySendMessage("GUI", watched ? "VideoSuccess" : "VideoFail", name);
					}
				});
			}
		});
	}

	public void ShowBanner(final boolean show)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				AdStandIn.showBanner(MainActivity.this, show);
			}
		});
	}

	/**
	 * Data is saved only when the player confirms. Cancel just closes the dialog.
	 */
	public void quitMsg()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(MainActivity.this).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								MUtils.getInstance().SaveData();
								finish();
							}
						})
						.setNegativeButton("取消", null)
						.show();
			}
		});
	}

	public void ScanFils(String path)
	{
		// Adds the file to the media store.
		MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
	}

	/**
	 * The URI comes from the app's FileProvider with authority <package>.fileprovider. If no
	 * provider path covers apkPath, getUriForFile throws IllegalArgumentException. The installer
	 * is given read access to the URI.
	 */
	public void installApp(String apkPath)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(apkPath)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

	/**
	 * Returns "" (and 0 for the version code below) if the package cannot be found.
	 */
	public String GetAppVerisonName()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	public int GetAppVersionCode()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}

	public int GetAppTargetVersion()
	{
		return getApplicationInfo().targetSdkVersion;
	}
}
