/*
 * Gathers device facts for reporting: brand, model and OS strings, screen size, a SIM operator
 * label, the connection type and a device number. The device-number path first makes sure
 * READ_PHONE_STATE is granted through checkReadPhoneStatePermission, which asks the user with
 * request code 10 when the permission is missing. onRequestPermissionsResult handles that code
 * and, on denial, stores the ANDROID_ID setting through MUtils instead. getDeviceNo tries a
 * reflective slot lookup, then getMEID, getIMEI, getIMEI2 and finally ANDROID_ID, moving on
 * whenever a result is null or empty. One lazily created instance is shared through getInstance.
 */
package com.callato.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.herocraft.game.free.superfarmers.MainActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceInfoModel {

	/**
	 * Created by the first getInstance call and reused after that.
	 */
	private static DeviceInfoModel instance;
	private static final String TAG = "devtag";

	/**
	 * Creates the shared instance on first use; later calls return the same object.
	 */
	public static DeviceInfoModel getInstance() {
		if (instance == null) {
			instance = new DeviceInfoModel();
		}
		return instance;
	}

	public String getPhoneModel() {
		// Brand, model and release version joined by single spaces.
		return android.os.Build.BRAND + " " + android.os.Build.MODEL+ " " + android.os.Build.VERSION.RELEASE;
	}

	public String getOS() {
		// There is no space between the prefix and the release, so release 9 gives "Android9".
		return "Android" + android.os.Build.VERSION.RELEASE;
	}

	/**
	 * The context is cast to Activity, so it must be one; the result is width*height of the
	 * default display, e.g. 1080*1920.
	 */
	public String getResolution(Context context) {
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		return display.getWidth() + "*" + display.getHeight();
	}

	/**
	 * Receives results for request code 10, the code checkReadPhoneStatePermission uses; other
	 * codes are ignored, and a grant stores nothing here.
	 */
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 10:
				// If request is cancelled, the result arrays are empty.
				// 拒绝授权时，使用 ANDROID_ID 作为设备号
				if (grantResults.length <= 0
						|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					// On denial or cancel, reads ANDROID_ID through the activity that MainActivity
					// returns and hands it to MUtils as the device id.
					String deviceid = Settings.System.getString(MainActivity.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
					MUtils.getInstance().SetDeviceId(deviceid);
				}
				break;
		}
	}

	/**
	 * 获取唯一设备号imei
	 *
	 * @param context
	 * @return
	 */
	public String getDeviceNo(Context context) {

        // Without the permission this returns "" at once; the check has already started a
        // permission request, whose outcome goes to onRequestPermissionsResult.
        if (!checkReadPhoneStatePermission(context)) {
            return "";
        }
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = "";
		try {
			//*****************通过反射调用 获取imei序列号********************************************************
			Method method = telephonyManager.getClass().getMethod("getDeviceId", new Class[]{int.class});//获取
			String imei1 = telephonyManager.getDeviceId();
			//TelephonyManager类通过getDeviceId()方法来获取IMEI,或者直接通过getDeviceId()去获取,
			imei1 = (String) method.invoke(telephonyManager, new Object[]{0});//通过传入slotID，获取第1个IMEI号
			// Only the slot 1 result is kept in imei; an exception thrown by a later call leaves
			// the value already assigned.
			imei = (String) method.invoke(telephonyManager, new Object[]{1});//通过传入slotID，获取第2个IMEI号
			String imei3 = (String) method.invoke(telephonyManager, new Object[]{2});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.w(TAG, "唯一设备号imei-InvocationTargetException: " + e.getMessage());
		} catch (SecurityException e) {
			Log.w(TAG, "唯一设备号imei-SecurityException: " + e.getMessage());
		}
		//=======================================================================================
		if (imei == null || "".equals(imei)) {//防止上面代码假设失败,加以正常获取imei序列号的作为替补
			// The fallbacks run in order MEID, slot 0 IMEI, slot 1 IMEI, then ANDROID_ID, each
			// only while imei is still null or empty.
			imei = getMEID(context);
			Log.d(TAG, "getMEID = :" + imei);
		}
		if (imei == null || "".equals(imei)) {//防止上面代码假设失败,加以正常获取imei序列号的作为替补
			imei = getIMEI(context);
			Log.d(TAG, "getIMEI = :" + imei);
		}
		if (imei == null || "".equals(imei)) {//防止上面代码假设失败,加以正常获取imei序列号的作为替补
			imei = getIMEI2(context);//双卡手机SIM2
		}
		if (imei == null || "".equals(imei)) {
			//如上获取imei方法假设失败,则获取Android的设备ID,属于硬件备用方案
			imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		Log.d(TAG, "imei2 ANDROID_ID = :" + imei);
		return imei;
	}


	/**
	 * 获取运营商
	 *
	 * @param context
	 * @return
	 */
	public String getNetOperator(Context context) {
		// getSimOperator gives the SIM operator code as digits, or an empty string when there is
		// none.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String netOperator = telephonyManager.getSimOperator();
		// Four known codes map to three fixed labels, with two codes sharing one label; any other
		// non-empty code gets the unknown label, and an empty code returns "".
		if (netOperator.length() > 0) {
			if (netOperator.equals("46000") || netOperator.equals("46002")) {
				netOperator = "中国移动";
			} else if (netOperator.equals("46003")) {
				netOperator = "中国电信";
			} else if (netOperator.equals("46001")) {
				netOperator = "中国联通";
			} else {
				netOperator = "未知";
			}
		} else {
			netOperator = "";
		}
		return netOperator;
	}

	/**
	 * 获取上网方式
	 *
	 * @param context
	 * @return
	 */
	public String getNetMode(Context context) {
		// Starts as the unknown label; a connected network that is neither Wi-Fi nor mobile keeps
		// it.
		String netmode = "未知";
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		// With no active network, or one that is not connected, the unknown label is returned at
		// once.
		if (networkInfo == null || !networkInfo.isConnected()) {
			netmode = "未知";
			return netmode;
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			netmode = "WIFI";
		} else {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				// For mobile data the subtype picks the generation; for example NETWORK_TYPE_LTE
				// gives "4G" and NETWORK_TYPE_EDGE gives "2G".
				nType = networkInfo.getSubtype();
				switch (nType) {
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						netmode = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_CDMA:
						netmode = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
						netmode = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
						netmode = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						netmode = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						netmode = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						netmode = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						netmode = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:
						netmode = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						netmode = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						netmode = "4G";
						break;
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						netmode = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_IDEN:
						netmode = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						netmode = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
						netmode = "3G";
						break;
					default:
						// Unlisted subtypes return the platform's subtype name, except for three
						// names that are reported as "3G".
						netmode = networkInfo.getSubtypeName();
						if (netmode.equalsIgnoreCase("TD-SCDMA") ||
								netmode.equalsIgnoreCase("WCDMA") ||
								netmode.equalsIgnoreCase("CDMA2000")) {
							netmode = "3G";
						}
						break;
				}
			}
		}
		return netmode;
	}

    /**
     * Returns true only when READ_PHONE_STATE is already granted. Otherwise it casts the context
     * to Activity, asks for the permission with code 10 and returns false right away; the answer
     * arrives later in onRequestPermissionsResult. An IllegalArgumentException also yields false.
     */
    public boolean checkReadPhoneStatePermission(Context context) {
        try {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 10);
                return false;
            }
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

	/**
	 * 获取MEID
	 *
	 * @param context
	 * @return
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String getMEID(Context context) {
        if (!checkReadPhoneStatePermission(context)) {
            return "";
        }
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String meid = "";
		if (tm != null) {
			try {
				// API 26 and up has getMeid; older releases fall back to getDeviceId.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					meid = tm.getMeid(); // API 26 sdk_v=26
				} else {
					meid = tm.getDeviceId();
				}
			} catch (SecurityException e) {
				Log.e(TAG, "get meid fail: " + e.toString());
			}
		}
		// A null from the platform becomes "" so that callers can compare with equals.
		if (meid == null) {
			meid = "";
		}
		return meid;
	}

	/**
	 * 获取 IMEI 号
	 *
	 * @param context
	 * @return
	 */
	@SuppressLint("MissingPermission")
	public String getIMEI(Context context) {
        if (!checkReadPhoneStatePermission(context)) {
            return "";
        }
		String imei = "";
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			// API 26 and up reads slot 0 directly; older releases try the reflective
			// getDeviceIdGemini(int) first and, if that throws, getDeviceId(int).
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
					imei = tm.getImei(0);
				} catch (SecurityException e) {
					Log.e(TAG, "get imei fail: " + e.toString());
				}
			} else {
				// 如果是双卡, imei有两个
				try {
					// 双卡的话, 通过反射获取
					imei = this.getDoubleImei(tm, "getDeviceIdGemini", 0);
				} catch (Exception e) {
					try {
						imei = this.getDoubleImei(tm, "getDeviceId", 0);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					Log.e(TAG, "get device id fail: " + e.toString());
				}
			}
		}
		// getDoubleImei can return null, so this may be null, which getDeviceNo treats the same as
		// empty.
		return imei;
	}

	/**
	 * 获取IMEI2
	 *
	 * @param context
	 * @return
	 */
	@SuppressLint("MissingPermission")
	public String getIMEI2(Context context) {
        if (!checkReadPhoneStatePermission(context)) {
            return "";
        }
		String imei = "";
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm != null) {
			// Same steps as getIMEI, but for slot 1.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
					imei = tm.getImei(1);
					tm.getMeid();
				} catch (SecurityException e) {
					Log.e(TAG, "get imei fail: " + e.toString());
				}
			} else {
				// 如果是双卡, imei有两个
				try {
					// 双卡的话, 通过反射获取
					imei = getDoubleImei(tm, "getDeviceIdGemini", 1);
				} catch (Exception e) {
					try {
						imei = getDoubleImei(tm, "getDeviceId", 1);
					} catch (Exception e1) {
						Log.e(TAG, "get device id fail: " + e.toString());
					}
				}
			}
		}
		return imei;
	}
	/**
	 * 反射获取序列号
	 *
	 * @param manager
	 * @param methodName        getDeviceIdGemini|getDeviceId
	 * @param slotIndex 卡槽序号
	 * @return
	 * @throws Exception
	 */
	private String getDoubleImei(TelephonyManager manager, String methodName, int slotIndex) throws Exception {
		// Resolves the named method taking one int on the manager's runtime class and invokes it
		// with the slot index. It returns the result's toString, or null when the call returns
		// null; lookup and invocation failures propagate to the caller.
		String ret = null;
		// 双卡的话, 通过反射获取
		Class<?> clazz = Class.forName(manager.getClass().getName());
		Method method = clazz.getMethod(methodName, new Class[]{int.class});
		Object object = method.invoke(manager, slotIndex);
		if (object != null) {
			ret = object.toString();
		}
		return ret;
	}
	/**
	 * @return 手机的序列号
	 */
	@SuppressLint({"NewApi", "MissingPermission"})
	public static String getSerialNumber() {
		String serialNumber = "";
		try {
			// API 25 reads Build.SERIAL, API 24 and below read the ro.serialno system property by
			// reflection, API 26 on asks Build.getSerial(). Any exception leaves the empty default.
			if (android.os.Build.VERSION.SDK_INT > 24 && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				serialNumber = Build.SERIAL;
			} else if (android.os.Build.VERSION.SDK_INT <= 24) {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				serialNumber = (String) get.invoke(c, "ro.serialno");
			} else {
				serialNumber = Build.getSerial();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("e", "读取设备序列号异常：" + e.toString());
		}
		// A null result, for example from the property lookup, is returned as "".
		if (serialNumber == null) {
			serialNumber = "";
		}
		return serialNumber;
	}

}
