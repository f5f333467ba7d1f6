/*
 * Abstract base behind OneSDK, the object MainActivity calls for setActivity, init and the
 * lifecycle methods. It holds the activity and the listener that carries results back to the game.
 * It posts form requests to the OneSDK server on a worker thread and answers on the main thread.
 * It keeps uid, token, pay history, device id and anti-addiction state in the "onesdk"
 * preferences. setActivity must come first, because the UI, preference and callback code uses
 * activity and listener without checking them. preventAddictionData loads the state that
 * getVerifiedIsOpen checks.
 */
package com.baidu.mgame.onesdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.OneSDKPopupCallBack;
import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.utils.LogUtils;
import com.giftsdk.sdk.HttpUtil;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneSDK's base: the activity and the way back to it, the OneSDK server calls, the state kept
 * on the device and the anti-addiction rule for minors.
 */
public abstract class PreventAddictionManager {
	private static final String TAG = "PreventAddiction";
	private static final String SP_NAME = "onesdk";
	// setSPHasAdult's mark for a real-named minor
	private static final int MINOR = 5;
	// a minor's play time a day, in seconds
	private static final int MINOR_DAILY_SECONDS = 90 * 60;
	protected Activity activity;
	private OneSDKListener listener;
	/**
	 * Bound to the main looper, so server answers and dialogs run on the UI thread whichever
	 * thread created this object.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * In-memory copies of the stored play time and adult mark. getVerifiedIsOpen reads these
	 * fields, not the preferences, so preventAddictionData or the setters must run before it.
	 */
	private int spTime;
	private int spHasAdult;

	/**
	 * onCallBack carries a result code and a message, and MainActivity switches on the code.
	 * onLifeCallBack carries an event map such as the ones OneSDKManager builds.
	 */
	public interface OneSDKListener {
		void onCallBack(int code, String msg);

		void onLifeCallBack(int code, Map<String, String> data);
	}

	public void setActivity(Activity activity, OneSDKListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public abstract void init();

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onRestart();

	public abstract void onDestroy();

	public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	public abstract String getSdkChannel();

	public abstract String getSubSdkChannel();

	public abstract String getSdkVersion();

	/**
	 * Only logs. A subclass overrides this when it needs activity results.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
	}

	/**
	 * Throws NullPointerException if setActivity has not set a listener.
	 */
	protected void onCallBack(int code, String msg) {
		LogUtils.d(TAG, "onCallBack code=" + code + " msg=" + msg);
		listener.onCallBack(code, msg);
	}

	protected void onLifeCallBack(int code, Map<String, String> data) {
		listener.onLifeCallBack(code, data);
	}

	/**
	 * Posts data to the OneSDK server off the main thread; its answer {"code", "data"} comes
	 * back on the main thread: code 0 to onResponse, any other to onError with the server's data.
	 */
	public void getSimpleDataFromServer(final Map<String, String> data, final String url,
			final OneSdkHttpListener httpListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The body is form-encoded as key=value pairs joined by &, each part URL-encoded
				// as UTF-8; for example uid "a b" becomes uid=a+b. Pairs follow the map's
				// iteration order.
				StringBuilder body = new StringBuilder();
				// These defaults reach onError when the post fails, the answer is not JSON, or the
				// answer has no integer code.
				int code = -1;
				String result = "网络连接失败";
				try {
					for (Map.Entry<String, String> entry : data.entrySet()) {
						// String.valueOf sends a null value as the text "null". A null key throws,
						// and the request ends with the defaults.
						body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
								.append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
					}
					JSONObject answer = new JSONObject(HttpUtil.post(url, body.toString()));
					code = answer.getInt("code");
					// optString gives "" when the answer has no data field.
					result = answer.optString("data");
				} catch (Exception e) {
					LogUtils.e(TAG, url + ": " + e);
				}
				final int finalCode = code;
				final String finalResult = result;
				// The listener always runs on the main thread, so it can touch views.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (finalCode == 0) {
							httpListener.onResponse(finalCode, finalResult);
						} else {
							httpListener.onError(finalCode, finalResult);
						}
					}
				});
			}
		}).start();
	}

	public void sessionVerification(HashMap<String, String> data, OneSdkHttpListener httpListener) {
		getSimpleDataFromServer(data, NConstants.sessionVerification_Url, httpListener);
	}

	public void syncOrderNoNetWork(HashMap<String, String> data, OneSdkHttpListener httpListener) {
		getSimpleDataFromServer(data, NConstants.syncOrder_Url, httpListener);
	}

	/**
	 * Base request for popConfig, h5AfterLogin and logCos: Config.appId as appKey plus uid, which
	 * callers pass as "" when there is no player yet.
	 */
	private Map<String, String> appData(String uid) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("appKey", Config.appId);
		data.put("uid", uid);
		return data;
	}

	/**
	 * Parses leniently: text that is not a JSON object gives an empty object, so optString and
	 * optInt then return their defaults.
	 */
	private static JSONObject json(String result) {
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * Shows the init notice that the server has set up, if any, then goes on.
	 */
	public void initPopConfig(final OneSDKPopupCallBack callBack) {
		getSimpleDataFromServer(appData(""), NConstants.popConfig_Url, new OneSdkHttpListener() {
			@Override
			public void onResponse(int code, String result) {
				String content = json(result).optString("content");
				// A missing or empty content means there is no notice, so init goes on at once.
				if (TextUtils.isEmpty(content)) {
					callBack.initPopupCallBack();
					return;
				}
				// The dialog cannot be cancelled, so the button is the only way on and callBack
				// runs exactly once.
				new AlertDialog.Builder(activity).setMessage(content).setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callBack.initPopupCallBack();
							}
						}).show();
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// A failed request does not hold up init.
				callBack.initPopupCallBack();
			}
		});
	}

	/**
	 * Opens the H5 page that the server names for this player after login, if any.
	 */
	public void loadingH5webAfterLogin(String uid) {
		getSimpleDataFromServer(appData(uid), NConstants.h5AfterLogin_Url, new OneSdkHttpListener() {
			@Override
			public void onResponse(int code, String result) {
				String url = json(result).optString("url");
				// With no url nothing opens. Otherwise the url goes to whatever app handles
				// ACTION_VIEW for it.
				if (!TextUtils.isEmpty(url)) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				LogUtils.d(TAG, "h5 after login: " + errorCode + " " + errorMessage);
			}
		});
	}

	/**
	 * Asks the server whether release logs are on for this app.
	 */
	public void isOpenLogCos(String appId) {
		getSimpleDataFromServer(appData(""), NConstants.logCos_Url, new OneSdkHttpListener() {
			@Override
			public void onResponse(int code, String result) {
				// Only open equal to 1 turns release logs on. A missing or different value turns
				// them off.
				LogUtils.openLogCos = json(result).optInt("open") == 1;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// A failed request also leaves them off.
				LogUtils.openLogCos = false;
			}
		});
	}

	/**
	 * Needs activity. All the state below is kept in this one preferences file.
	 */
	private SharedPreferences sp() {
		return activity.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
	}

	/**
	 * Day key from the device clock. A stored play time counts only while this key stays the same.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public void setSPUid(String uid) {
		sp().edit().putString("uid", uid).apply();
	}

	public void setToken(String token) {
		sp().edit().putString("token", token).apply();
	}

	/**
	 * Appends the line type,orderNo,money,uid,millis to a history string whose lines are separated
	 * by newlines. Fields are joined as they are, without quoting.
	 */
	public void saveHistory(String type, String orderNo, String money, String uid) {
		String line = type + "," + orderNo + "," + money + "," + uid + "," + System.currentTimeMillis();
		String history = sp().getString("history", "");
		sp().edit().putString("history", history.isEmpty() ? line : history + "\n" + line).apply();
	}

	public void setSPTime(int seconds) {
		spTime = seconds;
		// The seconds are stored with today's key, so preventAddictionData trusts them only on the
		// same day.
		sp().edit().putInt("time", seconds).putString("timeDay", today()).apply();
	}

	public void setSPHasAdult(int hasAdult) {
		// 5 (MINOR) is the only mark that getVerifiedIsOpen restricts.
		spHasAdult = hasAdult;
		sp().edit().putInt("hasAdult", hasAdult).apply();
	}

	/**
	 * Loads the state at start. A time saved on another day counts as 0; for example, 6000 s saved
	 * yesterday reads as 0 today. The adult mark carries over.
	 */
	public void preventAddictionData() {
		spHasAdult = sp().getInt("hasAdult", 0);
		spTime = today().equals(sp().getString("timeDay", "")) ? sp().getInt("time", 0) : 0;
	}

	/**
	 * The anti-addiction rule: a minor whose play time of the day is used up is told, and the
	 * game closes.
	 */
	public void getVerifiedIsOpen(String type) {
		LogUtils.d(TAG, "getVerifiedIsOpen " + type + " hasAdult=" + spHasAdult + " time=" + spTime);
		// Both conditions must hold. For example, mark 5 with 5400 s or more closes the game,
		// while 5399 s, or any time with another mark, lets play go on. type is only logged.
		if (spHasAdult == MINOR && spTime >= MINOR_DAILY_SECONDS) {
			Toast.makeText(activity, "您今日的游戏时间已用完，请注意休息", Toast.LENGTH_LONG).show();
			activity.finish();
		}
	}

	/**
	 * Generated once and kept in preferences, so it stays the same until the app's data is
	 * cleared.
	 */
	public String getDeviceId() {
		String deviceId = sp().getString("deviceId", "");
		if (deviceId.isEmpty()) {
			deviceId = UUID.randomUUID().toString();
			sp().edit().putString("deviceId", deviceId).apply();
		}
		return deviceId;
	}

	/**
	 * Matches any public method name, inherited ones included and with any parameters; for
	 * example, "getDeviceId" and "toString" both give true.
	 */
	public boolean isSupportFunction(String functionName) {
		for (Method method : getClass().getMethods()) {
			if (method.getName().equals(functionName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same as the map form with no map, so only a method with no parameters is looked up.
	 */
	public String callStringFunction(String functionName) {
		return callStringFunction(functionName, null);
	}

	/**
	 * Calls this SDK's public method of that name, with the map when one is given, and answers
	 * what it returns as a string ("" for nothing, or when there is no such method).
	 */
	public String callStringFunction(String functionName, Map<String, ?> paramMap) {
		// The lookup is exact: with a map, the method must take exactly one Map parameter. A
		// failed lookup, or an exception thrown inside the method, gives "" and a log line.
		try {
			Object result = paramMap == null ? getClass().getMethod(functionName).invoke(this)
					: getClass().getMethod(functionName, Map.class).invoke(this, paramMap);
			return result == null ? "" : result.toString();
		} catch (Exception e) {
			LogUtils.e(TAG, "callStringFunction " + functionName + ": " + e);
			return "";
		}
	}
}
