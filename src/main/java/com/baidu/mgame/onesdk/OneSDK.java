/*
 * Connects a shared game SDK base class to the HMS account, games and in-app purchase services.
 * Init checks permissions, starts the game service, gets a payment signing key and reports through
 * onCallBack and onLifeCallBack. Login tries silent sign-in, falls back to a sign-in activity,
 * fetches the player, has the backend verify its signature and starts a 15-minute anti-addiction
 * timer. Payment validates the game's parameters, registers an order, launches an IAP purchase,
 * then verifies the returned data, notifies the backend and only then consumes it. userId, token,
 * sessionId and the last pay call's fields are state later callbacks read, so login must come
 * first.
 */
package com.baidu.mgame.onesdk;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mgame.onesdk.callbacks.OneSdkFunListener;
import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.crash.CrashManager;
import com.baidu.mgame.onesdk.manager.PreventAddictionManager;
import com.baidu.mgame.onesdk.net.NConstants;
import com.baidu.mgame.onesdk.permissions.PermissionUtils;
import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.UtilTool;
import com.baidu.mgame.onesdk.utils.ViewUtils;
import com.huawei.android.hms.common.CipherUtil;
import com.huawei.android.hms.common.ConnectClientSupport;
import com.huawei.android.hms.common.IapRequestHelper;
import com.huawei.android.hms.common.SignInCenter;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSDK extends PreventAddictionManager {
	private static final String TAG = OneSDK.class.getSimpleName();
	private static final String TAG_LOGIN = TAG + "-LOGIN";
	private static final String TAG_PAY = TAG + "-PAY";
	/**
	 * Request code for the sign-in activity; onActivityResult routes it to handleSignInResult,
	 * apart from 6666 for purchase screens and 8888 for the login or agreement screens opened
	 * after a failed purchase intent.
	 */
	private static final int SIGN_IN_INTENT = 3000;
	/**
	 * Shared payment signing key, filled from Config.GET_PAY_PRIVATE_KEY or, when that is empty,
	 * from the pay_private_key field of the server reply; pay refuses to start while both are
	 * empty.
	 */
	public static String PAY_RSA_PRIVATE;
	/**
	 * Holds the last JSON parsed from a backend reply: the login verification result, or the error
	 * body of a 1053, 1054 or 1055 failure, which replaces it.
	 */
	private JSONObject userInfo = new JSONObject();
	private boolean isLogined = false;
	/**
	 * Player ID and player signature from getCurrentPlayer; an empty userId makes
	 * extendInfoSubmit, gamePlayExtra, gameBegin and gameEnd return early.
	 */
	private String userId = "";
	private String token = "";
	/**
	 * Values of the most recent pay call, read again later by notifyPayment and queryOrderDetail,
	 * so a delivery reports whatever the last started order set.
	 */
	private String extendInfo;
	private String cpOrderNo;
	private String money;
	private boolean hasInit = false;
	private static OneSDK mInstance;
	/**
	 * transactionId from the GAMEBEGIN event reply; gameEnd needs it and gamePlayExtra passes it
	 * to getPlayerExtraInfo, and it stays null until a GAMEBEGIN call has succeeded.
	 */
	private String sessionId = null;
	private String oneSDKOrderNumber = "";
	/**
	 * handler and heartbeatTimer form the anti-addiction heartbeat: the timer thread posts an
	 * empty Message and handleMessage calls gamePlayExtra.
	 */
	private Handler handler;
	private Timer heartbeatTimer;
	/**
	 * IAP client created in initHMS and used only to consume purchases after the backend has
	 * acknowledged them.
	 */
	private IapClient mClient;
	/**
	 * 15 * 60 * 1000 = 900000 ms, so the heartbeat first fires 15 minutes after a player fetch and
	 * then every 15 minutes.
	 */
	private static final int HEARTBEAT_TIME = 15 * 60 * 1000;

	/**
	 * Lazily creates one shared instance; synchronized so two threads calling at once cannot build
	 * two objects with separate login state.
	 */
	public static synchronized OneSDK getInstance() {
		if (mInstance == null) {
			mInstance = new OneSDK();
		}
		return mInstance;
	}

	/**
	 * Initialization waits for permissions: if every required permission in PermissionNameList is
	 * granted it continues at once, otherwise it asks, and onRequestPermissionsResult resumes with
	 * permissionAfterInit when the request succeeds.
	 */
	@Override
	public void init() {
		// 判断是否必须项全部允许
		if (PermissionUtils.getInstance(activity).checkPermission(
				PermissionNameList.getMustList(),
				PermissionNameList.getNormalList())) {
			permissionAfterInit();
		} else {
			PermissionUtils.requestPermission();
		}
	}

	public void permissionAfterInit() {

		preventAddictionData();

		// HMS is started before the key check, so mClient exists for later consumption whichever
		// branch follows.
		initHMS();
		PAY_RSA_PRIVATE = Config.GET_PAY_PRIVATE_KEY;
		// Without a configured key the init result depends on the server: only a code 0 reply with
		// a pay_private_key field leads on to the popup config and callback 1, and every other
		// path reports callback 2.
		if (TextUtils.isEmpty(PAY_RSA_PRIVATE)) {
			Log.e("onesdk", "privatekey=null");
			Map<String, String> initData = new HashMap<String, String>();
			initData.put("appKey", Config.appId);
			getSimpleDataFromServer(initData, NConstants.getPrivateKey_Url,
					new OneSdkHttpListener() {
						@Override
						public void onResponse(int code, String result) {
							if (code == 0 && !TextUtils.isEmpty(result)) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									PAY_RSA_PRIVATE = jsonObject
											.getString("pay_private_key");
									// The success callbacks wait for initPopConfig, so the game
									// hears init success only after its popup configuration has
									// loaded.
									initPopConfig(new OneSDKPopupCallBack() {
										@Override
										public void initPopupCallBack() {
											onLifeCallBack(
													5,
													OneSDKManager
															.buildEventMap("Init"));
											onCallBack(
													1,
													"初始化成功");
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
									onCallBack(2,
											"Get Secret from  server failed");
								}
							} else {
								onCallBack(2,
										"Get Secret from  server failed");
							}
						}

						@Override
						public void onError(int errorCode, String errorMessage) {
							onCallBack(2,
									"Get Secret from  server failed");
						}
					});
		} else {
			initPopConfig(new OneSDKPopupCallBack() {
				@Override
				public void initPopupCallBack() {
					onLifeCallBack(5,
							OneSDKManager.buildEventMap("Init"));
					onCallBack(1, "初始化成功");
					LogUtils.i("初始化成功 | init success");

				}
			});
		}
		// These two run immediately and do not wait for the key request above, so the update
		// dialog may appear before init success is reported.
		isOpenLogCos(Config.appId);
		checkUpdate();
	}

	/**
	 * Starts the HMS game service for this activity and creates the IAP client; hasInit lets
	 * showFloatWindowNewWay repeat this when resume comes before init.
	 */
	private void initHMS() {
		JosAppsClient appsClient = JosApps.getJosAppsClient(activity, null);
		/* open sdk初始化 */
		appsClient.init();
		mClient = Iap.getIapClient(activity);
		hasInit = true;
		Log.e(TAG, "hasInit  == " + hasInit);
	}

	/**
	 * Uploads role data to the players service. Values are built with "" + value, so a missing
	 * serverId, roleLevel or roleName is sent as the text null. Requires login, since playerId is
	 * taken from userId.
	 */
	public void extendInfoSubmit(Map<String, Object> paramMap) {
		if (TextUtils.isEmpty(userId)) {
			LogUtils.d("GetCurrentPlayer first.");
			return;
		}
		PlayersClient client = Games.getPlayersClient(activity,
				getAuthHuaweiId());
		AppPlayerInfo info = new AppPlayerInfo();
		info.area = "" + paramMap.get("serverId");
		info.rank = "" + paramMap.get("roleLevel");
		info.role = "" + paramMap.get("roleName");
		info.sociaty = "Red Cliff II";
		info.playerId = userId;

		// The outcome is only logged; nothing is reported back to the game.
		client.savePlayerInfo(info)
				.addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void result) {
						LogUtils.d("save player info successfully ");
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						if (e instanceof ApiException) {
							ApiException apiException = (ApiException) e;
							String errorMessage = "rtnCode:"
									+ apiException.getStatusCode();
							LogUtils.d(errorMessage + "extendInfoSubmit onFailure");
						}
					}
				});
	}

	/**
	 * Returns the account held by SignInCenter, which openLogin updates after silent sign-in;
	 * every players client call in this class passes it.
	 */
	protected AuthHuaweiId getAuthHuaweiId() {
		return SignInCenter.get().getAuthHuaweiId();
	}

	public HuaweiIdAuthParams getHuaweiIdParams() {
		// The input parameter is a constant of the HuaweiIdAuthParams class.
		HuaweiIdAuthParamsHelper authParamsHelper = new HuaweiIdAuthParamsHelper(
				HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
		// Sets the ID token to be obtained.
		authParamsHelper.setIdToken();
		return authParamsHelper.createParams();
	}

	public void openLogin() {
		openLogin(new HashMap<String, Object>());
	}

	private Map<String, Object> loginParamMap;

	/**
	 * Login starts with silent sign-in; if the account is already authorized the activity flow is
	 * skipped and the player is fetched directly. paramMap is kept in loginParamMap because the
	 * activity path cannot carry it and handleSignInResult needs it for getCurrentPlayer.
	 */
	public void openLogin(Map<String, Object> paramMap) {
		onLifeCallBack(7,
				OneSDKManager.buildEventMap("Login_begin"));
		LogUtils.d(TAG_LOGIN, "openLogin called. paramMap: " + paramMap);
		loginParamMap = paramMap;
		HuaweiIdAuthParams authParams = getHuaweiIdParams();
		HuaweiIdAuthService service = HuaweiIdAuthManager.getService(activity,
				authParams);
		Task<AuthHuaweiId> task = service.silentSignIn();
		task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
			@Override
			public void onSuccess(AuthHuaweiId authHuaweiId) {
				LogUtils.d("signIn success");
				LogUtils.d("display:" + authHuaweiId.getDisplayName());
				LogUtils.d("HuaweiAccount:"
						+ authHuaweiId.getHuaweiAccount());
				LogUtils.d("uid:" + authHuaweiId.getUid());
				LogUtils.d("OpenId:" + authHuaweiId.getOpenId());
				LogUtils.d("AgeRange:" + authHuaweiId.getAgeRange());
				LogUtils.d("UnionId:" + authHuaweiId.getUnionId());
				// Stores the account so getAuthHuaweiId returns it for the players client calls
				// that follow.
				SignInCenter.get().updateAuthHuaweiId(authHuaweiId);
				LogUtils.e("login by AuthHuaweiId");
				// isLogined becomes true here already; onError of loginSessionVerification sets it
				// back to false if the backend rejects the player.
				isLogined = true;
				getCurrentPlayer(paramMap);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				// Only ApiException failures fall back to the sign-in activity; other exception
				// types end the login with no callback.
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException) e;
					LogUtils.d("signIn failed:"
							+ apiException.getStatusCode());
					signInNewWay();
					LogUtils.e("login by signInNewWay");
				}
			}
		});
	}

	/**
	 * Launches the interactive sign-in screen; the result arrives in onActivityResult with request
	 * code SIGN_IN_INTENT.
	 */
	public void signInNewWay() {
		HuaweiIdAuthParams authParams = getHuaweiIdParams();
		HuaweiIdAuthService service = HuaweiIdAuthManager.getService(activity,
				authParams);
		activity.startActivityForResult(service.getSignInIntent(),
				SIGN_IN_INTENT);
	}

	/**
	 * A null intent or an empty HUAWEIID_SIGNIN_RESULT extra returns without any callback; a parse
	 * failure reports callback 12 and event 8, and success continues with the params saved by
	 * openLogin.
	 */
	private void handleSignInResult(Intent data) {
		if (data == null) {
			LogUtils.d("signIn inetnt is null");
			return;
		}
		String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
		if (TextUtils.isEmpty(jsonSignInResult)) {
			LogUtils.d("SignIn result is empty");
			return;
		}

		Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager
				.parseAuthResultFromIntent(data);
		authHuaweiIdTask
				.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
					@Override
					public void onSuccess(AuthHuaweiId authHuaweiId) {
						Log.i(TAG_LOGIN, "sign in success.");
						getCurrentPlayer(loginParamMap);
					}
				}).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						Log.i(TAG_LOGIN, "parseAuthResultFromIntent failed");
						LogUtils.d(TAG_LOGIN, "openLogin called fail.: ");
						onCallBack(12, "");
						onLifeCallBack(
								8,
								OneSDKManager
										.buildLoginChannelMap(
												"Login_channel_fail",
												"Login_channel_fail", ""));

					}
				});

	}

	/**
	 * Fetches the signed-in player, stores its ID and signature, then starts backend verification,
	 * the GAMEBEGIN event and the heartbeat; a failure is reported only as lifecycle event 8 with
	 * the return code.
	 */
	public void getCurrentPlayer(final Map<String, Object> paramMap) {
		LogUtils.e(TAG_LOGIN, "进入getCurrentPlayer方法");
		Games.getPlayersClient(activity,
				getAuthHuaweiId()).getCurrentPlayer()
				.addOnSuccessListener(new OnSuccessListener<Player>() {
					@Override
					public void onSuccess(Player player) {
						String playerInfo = "display:" + player.getDisplayName()
								+ "\nplayerId:" + player.getPlayerId()
								+ "\nplayerLevel:" + player.getLevel()
								+ "\ntimestamp:" + player.getSignTs()
								+ "\nplayerSign:" + player.getPlayerSign();
						Log.e(TAG_LOGIN, "getCurrentPlayer=" + playerInfo);

						userId = player.getPlayerId();
						token = player.getPlayerSign();
						// Verification and gameBegin start together and run independently;
						// gameBegin only needs userId, which is set just above.
						loginSessionVerification(player, paramMap);
						gameBegin();
						// A fresh handler is made on every successful fetch; the timer task reads
						// the field when it fires, so it always posts to the latest handler.
						handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								gamePlayExtra();

							}
						};

						// Cancelling the previous timer keeps repeated logins from stacking
						// several heartbeats that would each call gamePlayExtra.
						if (heartbeatTimer != null) {
							heartbeatTimer.cancel();
						}
						heartbeatTimer = new Timer();
						heartbeatTimer.schedule(new TimerTask() {
							@Override
							public void run() {

								Message msg = new Message();
								handler.sendMessage(msg);

							}
						}, HEARTBEAT_TIME, HEARTBEAT_TIME);
					}
				})

				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						LogUtils.e(TAG_LOGIN, "getCurrentPlayer onFailure");
						if (e instanceof ApiException) {
							ApiException apiException = (ApiException) e;
							String errorMessage = "rtnCode:"
									+ apiException.getStatusCode();
							LogUtils.e(TAG_LOGIN, errorMessage + "getCurrentPlayer onFailure");
							onLifeCallBack(8, OneSDKManager.buildLoginChannelMap("Login_channel_fail",errorMessage,""));

						}
					}
				});

	}

	/**
	 * Sends the player signature to the backend for checking. Example: with no extendInfo key in
	 * paramMap, ext becomes the text null through the + "" concatenation. token, playerSSign and
	 * cpSign all carry the same player signature.
	 */
	private void loginSessionVerification(Player player,
			final Map<String, Object> paramMap) {

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uapi_key", Config.appId);
		data.put("uid", userId);
		data.put("token", player.getPlayerSign());
		data.put("ext", paramMap.get("extendInfo") + "");
		data.put("method", "external.hms.gs.checkPlayerSign");

		data.put("appId", Config.appId);
		data.put("cpId", Config.cpId);

		data.put("ts", player.getSignTs());
		data.put("playerId", player.getPlayerId());
		data.put("playerLevel", player.getLevel() + "");
		data.put("playerSSign", player.getPlayerSign());

		data.put("cpSign", player.getPlayerSign());

		LogUtils.d(TAG_LOGIN, "sessionVerification called. data: " + data);

		sessionVerification(data, new OneSdkHttpListener() {

			@Override
			public void onResponse(int code, String result) {
				LogUtils.d(TAG_LOGIN, "sessionVerification called success. code: " + code
							+ " msg: " + result);
				// A reply that is not JSON or lacks uid only skips crash-reporting setup; the
				// login still completes below.
				try {
					userInfo = new JSONObject(result);
					CrashManager.Config(userInfo.getString("uid"), Config.appId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Completion order: the game gets callback 11 with the raw reply, then the H5 page
				// loads, the Login event fires, uid and token are persisted, history is saved, and
				// gamePlayExtra runs an anti-addiction check.
				onCallBack(11, result);


				loadingH5webAfterLogin(userId);
				onLifeCallBack(
						1,
						OneSDKManager.buildLoginChannelMap("Login", userId,
								token));
				setSPUid(userId);
				setToken(token);
				// The trim check records the text null instead of a blank uid, for example when
				// userId is two spaces.
				saveHistory(
						"login",
						"null",
						"null",
						TextUtils.isEmpty(userId.trim()) ? "null"
								: userId);
				isLogined = true;
				gamePlayExtra();
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				Log.d(TAG_LOGIN, "sessionVerification called fail. code: " + errorCode
							+ " errorMessage: " + errorMessage);
				isLogined = false;
				onLifeCallBack(
						10,
						OneSDKManager.buildLoginChannelMap(
								"Login_onesdk_fail",
								String.valueOf(errorCode), errorMessage));
				// 1053 and 1054 show a blocking dialog whose texts come from the error body when
				// it is JSON with titleText, buttonText and dialogText; if any field is missing
				// the built-in texts are used. Other codes give callback 12.
				if (errorCode == 1053 || errorCode == 1054) {
					String titleText = "";
					String buttonText = "";
					String dialogText = "";
					try {
						userInfo = new JSONObject(errorMessage);
						titleText = userInfo.getString("titleText");
						buttonText = userInfo.getString("buttonText");
						dialogText = userInfo.getString("dialogText");
					} catch (JSONException e) {
						e.printStackTrace();
						titleText = "登录失败";
						buttonText = "关闭";
						dialogText = "因当前渠道违规操作，暂停该渠道用户登录游戏，给您带来的不便深表歉意。";
					}
					ViewUtils.showDialog(activity, titleText, buttonText, dialogText,
							errorCode, errorMessage, new LoginListener());

				} else {
					onCallBack(12, "登录验证失败！");

				}
			}
		});
	}

	public boolean isLogined() {
		return isLogined;
	}

	/**
	 * Queries real-name and adult status for the current session and applies the anti-addiction
	 * rules: a verified minor gets a time limit, an unverified player is sent to certification,
	 * and a verified adult needs nothing.
	 */
	public void gamePlayExtra() {
		LogUtils.e(TAG, "进入gamePlayExtra.");
		if (TextUtils.isEmpty(userId)) {
			LogUtils.d("GetCurrentPlayer first.");
			return;
		}
		PlayersClient client = Games.getPlayersClient(activity,
				getAuthHuaweiId());
		client.getPlayerExtraInfo(sessionId)
				.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
					@Override
					public void onSuccess(PlayerExtraInfo playerExtraInfo) {
						if (playerExtraInfo != null) {
							LogUtils.d("IsRealName: " + playerExtraInfo.getIsRealName()
									+ ", IsAdult: " + playerExtraInfo.getIsAdult()
									+ ", PlayerId: " + playerExtraInfo.getPlayerId()
									+ ", PlayerDuration: " + playerExtraInfo.getPlayerDuration());
							if (playerExtraInfo.getIsRealName()){
								if (playerExtraInfo.getIsAdult() == false) {
									// Converts the reported duration to seconds for setSPTime: a
									// value of 90 gives 90 * 60 = 5400.
									int playerDuration = playerExtraInfo.getPlayerDuration();
									int durationSeconds = playerDuration*60;
									LogUtils.d("playerDruation = " + playerDuration + " final = " + durationSeconds);
									setSPTime(durationSeconds);
									setSPHasAdult(5);
									getVerifiedIsOpen("NO_VERIFIED");
								}
							}else{
								getCertificateIntent();
							}
						} else {
							LogUtils.d("Player extra info is empty.");
						}
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						if (e instanceof ApiException) {
							ApiException apiException = (ApiException) e;
							String errorMessage = "rtnCode:"
									+ apiException.getStatusCode();
							LogUtils.d(errorMessage + "gamePlayExtra onFailure");
						}
					}
				});
	}


	/**
	 * Reports a GAMEBEGIN event under a fresh random UUID and keeps the transactionId from the
	 * JSON reply in sessionId. It runs after login and on every onStart, so each start replaces
	 * the session ID; a null or unparseable reply leaves the previous one.
	 */
	public void gameBegin() {
		if (TextUtils.isEmpty(userId)) {
			LogUtils.d("GetCurrentPlayer first.");
			return;
		}
		String gameBegin = UUID.randomUUID().toString();
		PlayersClient playersClient = Games.getPlayersClient(activity,
				getAuthHuaweiId());
		playersClient.submitPlayerEvent(userId,gameBegin,"GAMEBEGIN")
              .addOnSuccessListener( new OnSuccessListener<String>() {
                  @Override
							public void onSuccess(String jsonRequest) {
                  	if (jsonRequest == null) {
							LogUtils.d("jsonRequest is null");
							return;
						}

                  	try {
							JSONObject jsonObject = new JSONObject(jsonRequest);
							sessionId = jsonObject.getString("transactionId");
						} catch (JSONException jE) {
							LogUtils.d("parse jsonArray meet json exception");
							return;
						}

						LogUtils.d("submitPlayerEvent traceId: " + jsonRequest);
                  }
               })
               .addOnFailureListener( new OnFailureListener() {
                  @Override
							public void onFailure(Exception e) {
                  	if (e instanceof ApiException) {
							ApiException apiException = (ApiException) e;
							LogUtils.d("rtnCode:" + apiException.getStatusCode());
						}
                  }
               });
	}

	/**
	 * Closes the session opened by gameBegin with a GAMEEND event; it does nothing before login or
	 * before a GAMEBEGIN reply has supplied sessionId.
	 */
	public void gameEnd() {
		if (TextUtils.isEmpty(userId)) {
			LogUtils.d("GetCurrentPlayer first.");
			return;
		}

		if (TextUtils.isEmpty(sessionId)) {
			LogUtils.d("SessionId is empty.");
			return;
		}

		PlayersClient playersClient = Games.getPlayersClient(activity,
				getAuthHuaweiId());
		playersClient.submitPlayerEvent(userId,sessionId,"GAMEEND")
              .addOnSuccessListener( new OnSuccessListener<String>() {
                  @Override
							public void onSuccess(String traceId) {
                     LogUtils.d("submitPlayerEvent traceId: " + traceId);
                  }
               })
               .addOnFailureListener( new OnFailureListener() {
                  @Override
							public void onFailure(Exception e) {
                  	if (e instanceof ApiException) {
							ApiException apiException = (ApiException) e;
							String errorMessage = "rtnCode:"
									+ apiException.getStatusCode();
							LogUtils.d(errorMessage + "gameEnd onFailure");
						}
                  }
               });
	}

	/**
	 * Connects a HuaweiApiClient and opens the real-name certification screen when the status code
	 * is 0 and an intent is supplied; a null client sends nothing, and a non-zero code is only
	 * logged.
	 */
	public void getCertificateIntent() {
		ConnectClientSupport.get().connect(activity, new ConnectClientSupport.IConnectCallBack() {
			@Override
			public void onResult(final HuaweiApiClient client) {
				if (client != null) {
					HuaweiGame.HuaweiGameApi.getPlayerCertificationIntent(client)
							.setResultCallback(new ResultCallback<CertificateIntentResult>() {
								@Override
								public void onResult(CertificateIntentResult result) {
									if (result != null && result.getStatus() != null) {
										int code = result.getStatus().getStatusCode();
										if (code == 0) {
											Intent intent = result.getCertificationIntent();
											if (intent != null) {
												activity.startActivity(intent);
											}
										} else {
											LogUtils.e(TAG, "result:" + code);
										}
									} else {
										LogUtils.e(TAG, "result is null");
									}
								}
							});
				}
			}
		});
	}

	/**
	 * super runs first; the sign-in and the two purchase request codes are handled here and
	 * return, and every other code goes on to PermissionUtils.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (SIGN_IN_INTENT == requestCode) {
			handleSignInResult(data);
		} else if (requestCode == 6666) {
			LogUtils.e(TAG_PAY, "PAY_INTENT—6666");
			if (data == null) {
				LogUtils.e("onActivityResult", "data is null");
				return;
			}
			IapClient iapClient = Iap.getIapClient(activity);
			PurchaseResultInfo purchaseResultInfo = iapClient
					.parsePurchaseResultInfoFromIntent(data);
			// ORDER_PRODUCT_OWNED falls through to ORDER_STATE_FAILED, so both query the owned
			// purchases and deliver any that were left unconsumed.
			switch (purchaseResultInfo.getReturnCode()) {
				// 支付成功
				case OrderStatusCode.ORDER_STATE_SUCCESS:
					LogUtils.e(TAG_PAY, "支付成功_ORDER_STATE_SUCCESS");

					// Delivery goes through deliverProduct, which checks the signature again
					// before telling the backend.
					deliverProduct(purchaseResultInfo.getInAppPurchaseData(),
							purchaseResultInfo.getInAppDataSignature());
					break;
				// 用户取消
				case OrderStatusCode.ORDER_STATE_CANCEL:
					LogUtils.e(TAG_PAY, "pay cancel");
					onCallBack(42, "");
					break;
				// 支付失败, 一个商品只能购买一次
				case OrderStatusCode.ORDER_PRODUCT_OWNED:

					// 支付失败, 支付流程中断
				case OrderStatusCode.ORDER_STATE_FAILED:
					Map<String, Object> paramMap = new HashMap<String, Object>();
					queryOrderDetail(paramMap);
					LogUtils.e(TAG_PAY, "queryOrderDetail 查单 paramMap"
							+ paramMap.toString());
					break;
			}
			return;

		} else if (requestCode == 8888) {
			// The game always gets callback 33 here; both listed codes reopen login rather than
			// retry the purchase.
			onCallBack(33, "");
			LogUtils.e(TAG_PAY, "支付失败_8888");
			int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
			switch (returnCode) {
				case OrderStatusCode.ORDER_HWID_NOT_LOGIN:
					LogUtils.e(TAG_PAY, "支付失败_8888_未登录");
					openLogin();// 打开登录界面
					break;
				case OrderStatusCode.ORDER_AGREEMENT_NOT_SIGNED:
					LogUtils.e(TAG_PAY, "支付失败_8888_未同意支付协议");
					openLogin();// 打开登录界面
					break;
			}
			return;
		}
		PermissionUtils.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Checks the game's order parameters in a fixed order, stops at the first problem with
	 * callback -1 and a message, then hands off to realPay. Login is required only when
	 * Config.isNetGame is 0; if it is missing, callback 33 is sent and login opens.
	 */
	public void pay(Map<String, Object> paramMap) {
		onLifeCallBack(11,
				OneSDKManager.buildPayChannelMap("shopping_begin", this.userId));
		LogUtils.e("onesdk", "isLogined=" + isLogined);
		if (!isLogined&&Config.isNetGame==0) {
			onCallBack(33, "未登录");
			openLogin();
			return;
		}
		if (paramMap.get("orderNo") == null) {
			onCallBack(
					-1,
					"参数不合法，请检查orderNo是否设置！");
			return;
		} else {
			cpOrderNo =  (String) paramMap.get("orderNo");
		}
		if (paramMap.get("productName") == null) {
			onCallBack(
					-1,
					"参数不合法，请检查productName是否设置！");
			return;
		}
		String tmpProductName = (String) paramMap.get("productName");
		LogUtils.e("productName", tmpProductName);
		// Rejects names containing any of # $ ^ & * ) = | " , / < > ? :. For example "Gem#5"
		// fails, "Gem-5" passes, and "Gem (5)" fails on its closing parenthesis, though "(" is
		// allowed.
		boolean isSpecial = Pattern.compile("[#\\$\\^&*)=|\",/<>\\?:]").matcher(tmpProductName).find();
		if (isSpecial){
			onCallBack(
					-1,
					"参数不合法，道具名称不能存在  #$^&*)=|\",/<>\\?:");
			return;
		}
		LogUtils.e("productDesc", (String) paramMap.get("productDesc"));
		if (paramMap.get("productDesc") == null) {
			onCallBack(
					-1,
					"参数不合法，请检查productDesc是否设置！");
			return;
		}
		if (paramMap.get("productId") == null) {
			onCallBack(
					-1,
					"参数不合法，请检查productId是否设置！");
			return;
		}

		String tmpProductId = (String) paramMap.get("productId");
		String tmpProductDesc = (String) paramMap.get("productDesc");
		LogUtils.e("productDesc", tmpProductDesc);

		if (paramMap.get("money") == null) {
			onCallBack(
					-1,
					"参数不合法，请检查money是否设置！");
			return;
		}
		// Stored as text through concatenation, so an Integer 600 becomes "600"; this raw value is
		// what the backend receives as payfee.
		money = "" + paramMap.get("money");

		// Payment needs a signing key from Config or from the server; with both empty the order is
		// refused with callback 33.
		if (!TextUtils.isEmpty(Config.GET_PAY_PRIVATE_KEY) || !TextUtils.isEmpty(PAY_RSA_PRIVATE)) {
		} else {
			onCallBack(33,
					"支付签名私钥为空！");
			return;
		}
		String tmpServerId;
		// An absent serverId becomes a single space; a key present with a null value stays null.
		if (paramMap.containsKey("serverId")) {
			tmpServerId = (String) paramMap.get("serverId");
		} else {
			tmpServerId = " ";
		}
		// String.valueOf turns a missing extendInfo into the text null, which notifyPayment later
		// sends as ext.
		extendInfo = String.valueOf(paramMap.get("extendInfo"));
		// Both branches call realPay with the same arguments; the first also copies the Config key
		// into PAY_RSA_PRIVATE when the static is still empty.
		if (TextUtils.isEmpty(PAY_RSA_PRIVATE)) {
			PAY_RSA_PRIVATE = Config.GET_PAY_PRIVATE_KEY;
			realPay(cpOrderNo, money, tmpProductId, tmpProductName,
						tmpProductDesc, extendInfo, tmpServerId);

		} else {
			realPay(cpOrderNo, money, tmpProductId, tmpProductName,
					tmpProductDesc, extendInfo, tmpServerId);
		}

	}

	/**
	 * Registers the order with the backend and, on success, starts one of two IAP flows chosen by
	 * Config.isTrustProduct: a catalog purchase by product code, or a price-based purchase whose
	 * product ID is the backend order number.
	 */
	private void realPay(String cpOrderNumber, String amount,
						 final String productCode, final String productName, String productdsc,
						 final String extendInfo, String serverId) {

		// money is the amount after UtilTool.fromFenToYuan with 2 as its second argument and goes
		// into the IAP request; the unconverted amount goes to the backend as payfee.
		final String money = UtilTool.fromFenToYuan(amount, 2);
		HashMap<String, String> paramMap = new HashMap<String, String>();

		paramMap.put("orderNo", cpOrderNumber);
		paramMap.put("gameKey", Config.appId);


		paramMap.put("userToken", token);
		paramMap.put("userId", userId);

		System.out.println(productCode + "-----------");
		paramMap.put("productcode", productCode);

		paramMap.put("serverId", serverId);

		paramMap.put("payfee", amount);
		paramMap.put("ext", extendInfo);

		LogUtils.d(TAG_PAY, "syncOrderNoNetWork called. data: " + paramMap);

		syncOrderNoNetWork(paramMap, new OneSdkHttpListener() {

			@Override
			public void onResponse(int code, String orderNumber) {
				// Callback 44 hands the backend order number to the game before any purchase
				// screen appears.
				onCallBack(44,
						orderNumber);
				LogUtils.e(TAG_PAY, "下单成功--SYNCORDER_SUCCESS:" + orderNumber);
				if (Config.isTrustProduct) {
					obtainProductInfo(productCode, extendInfo);
				} else {
					LogUtils.d(TAG_PAY, "syncOrderNoNetWork called success. code: " + code
								+ " orderNumber: " + orderNumber);
					PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();

					req.setCountry("CN");
					req.setCurrency("CNY");
					// Using the backend order number as the IAP product ID lets deliverProduct
					// read it back from the purchase data as onesdk_orderid.
					req.setProductId(orderNumber);
					req.setProductName(productName);
					req.setDeveloperPayload(extendInfo);

					req.setAmount(money);
					req.setPriceType(0);
					req.setSdkChannel("1");
					req.setServiceCatalog("X6");
					Task<PurchaseIntentResult> task = Iap.getIapClient(activity)
							.createPurchaseIntentWithPrice(req);

					LogUtils.e("productCode=" + productCode + " productName="
							+ productName + " extendInfo=" + extendInfo
							+ " money" + money);
					task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
						@Override
						public void onSuccess(PurchaseIntentResult result) {
							LogUtils.e(TAG_PAY, "支付成功-onSuccess");
							String paymentData = result.getPaymentData();
							String paymentSignature = result.getPaymentSignature();
							if (result == null) {
								LogUtils.e(TAG_PAY, "支付失败-result is null");
								return;
							}
							Status status = result.getStatus();
							if (status == null || status.getResolution() == null) {
								LogUtils.e(TAG_PAY, "支付失败-result is null");
								return;
							}
							// The purchase screen opens only when the payment data and its
							// signature are both present and pass CipherUtil.doCheck against
							// Config.IAP_PUBLIC_KEY; its result returns with request code 6666.
							if (!TextUtils.isEmpty(paymentSignature)
									&& !TextUtils.isEmpty(paymentData)) {
								boolean success = CipherUtil.doCheck(paymentData,
										paymentSignature, Config.IAP_PUBLIC_KEY);
								LogUtils.e(TAG_PAY, "publicKey==" + Config.IAP_PUBLIC_KEY);
								if (success) {
									LogUtils.e(TAG_PAY, "验签成功-result is success");
									IapRequestHelper.startResolutionForResult(activity, status, 6666);
								} else {
									LogUtils.e(TAG_PAY, "验签失败-fail");
									onCallBack(33, "支付失败");
								}
							} else {
								onCallBack(33, "支付失败");
							}
						}
					})
							.addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(Exception e) {
									LogUtils.e(TAG_PAY, "支付失败-onFailure");
									if (e instanceof IapApiException) {
										IapApiException apiException = (IapApiException) e;
										int returnCode = apiException.getStatusCode();
										LogUtils.e(TAG_PAY, "支付失败-onFailure  returnCode="
												+ returnCode);
										// FAILED and OWNED report callback 33 and then look for
										// owned, undelivered purchases under this order number;
										// the not-logged-in and unsigned-agreement states open the
										// resolution screen with 8888. Any other code ends with
										// only the log.
										switch (returnCode) {
											case OrderStatusCode.ORDER_STATE_FAILED:
											case OrderStatusCode.ORDER_PRODUCT_OWNED:
												onCallBack(33,
														"支付失败");
												Map<String, Object> paramMap = new HashMap<String, Object>();
												paramMap.put(
														"orderNumber",
														orderNumber);
												queryOrderDetail(paramMap);
												LogUtils.e(
														TAG_PAY,
														"支付失败-onFailure  returnCode="
																+ returnCode
																+ " ORDER_PRODUCT_OWNED or ORDER_STATE_FAILED");
												break;
											// 未登录或未同意支付协议时拉起华为处理界面
											case OrderStatusCode.ORDER_HWID_NOT_LOGIN:
											case OrderStatusCode.ORDER_AGREEMENT_NOT_SIGNED:
												Status status = apiException.getStatus();
												if (status.hasResolution()) {
													try {
														// 启动IAP返回的界面
														status.startResolutionForResult(
																activity,
																8888);
													} catch (IntentSender.SendIntentException exp) {
													}
												}
										}
									}
								}
							});
				}
			}

			@Override
			public void onError(int code, String errorMessage) {
				LogUtils.d(TAG_PAY, "syncOrderNoNetWork called fail. code: " + code
						+ " errorMessage: " + errorMessage);
				// 1055 shows the payment-restriction dialog, with texts from the JSON error body
				// or the built-in defaults; other codes pass the message to the game as callback
				// 34. Event 9 is reported in both cases.
				if (code == 1055) {
					String titleText = "";
					String buttonText = "";
					String dialogText = "";
					try {
						userInfo = new JSONObject(errorMessage);
						titleText = userInfo.getString("titleText");
						buttonText = userInfo.getString("buttonText");
						dialogText = userInfo.getString("dialogText");
					} catch (JSONException e) {
						e.printStackTrace();
						titleText = "支付限制";
						buttonText = "关闭";
						dialogText = "因当前渠道违规操作，暂停该渠道用户在游戏内的付费操作，给您带来的不便深表歉意。";
					}
					ViewUtils.showDialog(activity, titleText, buttonText, dialogText, code, errorMessage, new LoginListener());
				} else {
					LogUtils.i("pay", code + "&" + errorMessage);
					onCallBack(34, errorMessage);
				}
				onLifeCallBack(9,
						OneSDKManager.buildPayChannelMap("Pay_onesdk_fail",
								userId, String.valueOf(code), errorMessage));
			}
		});
	}

	/**
	 * Empty data or signature returns without a callback; a failed signature check or unparseable
	 * JSON gives callback 39; a state other than PURCHASED returns silently. Otherwise the
	 * purchase fields go to the backend as payment type 1.
	 */
	public void deliverProduct(String inAppPurchaseDataStr, String signature) {
		if (TextUtils.isEmpty(inAppPurchaseDataStr)
				|| TextUtils.isEmpty(signature)) {
			LogUtils.i(TAG, "puchase data is error");
			return;
		}
		final boolean success = CipherUtil.doCheck(inAppPurchaseDataStr,
				signature, Config.IAP_PUBLIC_KEY);
		if (success) {
			Log.e(TAG, "inAppPurchaseDataStr===="
					+ inAppPurchaseDataStr);
			try {
				final InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(
						inAppPurchaseDataStr);
				if (inAppPurchaseDataBean.getPurchaseState() != InAppPurchaseData.PurchaseState.PURCHASED) {
					LogUtils.i(TAG,
							" inAppPurchaseDataBean.getPurchaseState() != InAppPurchaseData.PurchaseState.PURCHASED");
					return;
				}
				String tmpPurchaseToken = inAppPurchaseDataBean
						.getPurchaseToken();
				String tmpProductId = inAppPurchaseDataBean.getProductId();
				LogUtils.i(TAG, "tmpProductId:" + tmpProductId
						+ " purchaseToken：" + tmpPurchaseToken);

				HashMap<String, String> payData = new HashMap<String, String>();

				payData.put("productId", tmpProductId);
				payData.put("purchaseToken", tmpPurchaseToken);
				// onesdk_orderid repeats the product ID, which in the price-based flow is the
				// backend order number set in realPay.
				payData.put("onesdk_orderid", tmpProductId);
				payData.put("paystatus", "success");
				payData.put("payType", inAppPurchaseDataBean.getPayType());
				payData.put("productname",
						inAppPurchaseDataBean.getProductName());

				payData.put("uid", userId);

				payData.put("appid", Config.appId);

				payData.put("ext", extendInfo);
				payData.put("ordertype", "");
				payData.put("packageName",
						inAppPurchaseDataBean.getPackageName());
				payData.put("payfee", inAppPurchaseDataBean.getPrice()
						+ "");
				payData.put("orderstatus", "success");
				payData.put("orderid", inAppPurchaseDataBean.getOrderID());
				payData.put("source", inAppPurchaseDataStr);
				notifyPayment(payData, inAppPurchaseDataBean, 1);

			} catch (JSONException e) {
				LogUtils.e(TAG, "delivery:" + e.getMessage());
				onCallBack(39, "");
			}

		} else {
			LogUtils.e(TAG, "delivery: 验签失败");
			onCallBack(39, "");
		}
	}

	/**
	 * Reports a verified purchase to the backend. payType 1 is a direct purchase and leads to
	 * callback 31 through notifyPaymentSuccess; any other value is the replacement path from
	 * queryOrderDetail and leads to callback 32 with the product ID.
	 */
	private void notifyPayment(HashMap<String, String> payData,
							   final InAppPurchaseData inAppPurchaseDataBean, final int payType) {

		getSimpleDataFromServer(payData,
				NConstants.notifyPaymentForHuaWei_Url,
				new OneSdkHttpListener() {

					@Override
					public void onResponse(int code, String result) {
						LogUtils.d(TAG_PAY, "getSimpleDataFromServer called success. code: "
								+ code + " msg: " + result);

						if (payType == 1) {
							notifyPaymentSuccess(cpOrderNo, extendInfo,
									payData.get("productId"),
									inAppPurchaseDataBean.getOrderID(),
									money);
						} else {
							Log.e(TAG_PAY, "补单成功！");
							onCallBack(32,
									inAppPurchaseDataBean.getProductId());
							LogUtils.log_release(
									"下行ACT=2",
									"PAYMENT_SUCCESS通知cp： " + result.toString());
						}

						// Consumption happens only after the backend has accepted the payment; on
						// error the purchase stays owned, so a later queryOrderDetail can find it
						// and send it again.
						IapRequestHelper.consumeOwnedPurchase(mClient,
								inAppPurchaseDataBean.getPurchaseToken());

					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						LogUtils.d(TAG_PAY, "getSimpleDataFromServer called fail. code: "
								+ errorCode + " errorMessage: " + errorMessage);
						// A backend rejection yields callback 33 and leaves the purchase
						// unconsumed.
						onCallBack(33,
								"用户透传数据不合法");
					}
				});
	}

	/**
	 * Builds the JSON the game receives as callback 31, holding the game's order number, the IAP
	 * order ID, the SDK order number and extendInfo, then records the shopping event and the pay
	 * history.
	 */
	private void notifyPaymentSuccess(String gameTradeNo,
									  String extendInfo, String oneSDKTradeNo,
									  String channelTradeNo, String payFee) {
		JSONObject returnResult = new JSONObject();
		try {
			returnResult.put(
					"gameTradeNo", gameTradeNo);
			returnResult.put(
					"channelTradeNo", channelTradeNo);
			returnResult.put(
					"oneSDKTradeNo", oneSDKTradeNo);
			returnResult.put("extendInfo", extendInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		onCallBack(31, returnResult.toString());
		LogUtils.e(TAG_PAY, "cp发货成功！");
		LogUtils.log_release(
				"下行ACT=2",
				"PAYMENT_SUCCESS通知cp： " + returnResult.toString());
		onLifeCallBack(3,
				OneSDKManager.buildPayChannelMap("shopping", userId,
						oneSDKTradeNo, payFee));
		saveHistory("pay", gameTradeNo, payFee,
				TextUtils.isEmpty(userId.trim()) ? "null"
						: userId);
	}

	/*******************************************非续费商品查单补单后操作**********************************************/

	/**
	 * 补单
	 */
	public void queryOrderDetail(final Map<String, Object> orderRequestMap) {
		// Lists the purchases the IAP service still holds as owned and sends each verified,
		// purchased one to the backend again, so an order whose delivery or consumption was cut
		// short can still be completed.
		Log.e(TAG_PAY, "进入补单方法" + "paramMap=" + orderRequestMap.toString());
		OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
		ownedPurchasesReq.setPriceType(0);
		Task<OwnedPurchasesResult> task = Iap.getIapClient(activity)
				.obtainOwnedPurchases(ownedPurchasesReq);

		task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
			@Override
			public void onSuccess(OwnedPurchasesResult result) {
				Log.e(TAG_PAY, "补单方法 = " + " result= " + result.toString());
				// 获取InAppPurchaseData的json格式的数据列表
				// 获取InAppSignature的签名数据列表
				// 查询是否存在商品

				if (result != null && result.getInAppPurchaseDataList() != null) {
					LogUtils.e(TAG_PAY, "result = " + result + " result size = "
							+ result.getInAppPurchaseDataList().size());
					// An empty list means nothing waits for delivery: callback 39 with
					// REPLACEMENT_FAIL and event 13. A null result or list gives callback 33
					// instead.
					if (result.getInAppPurchaseDataList().size() <= 0) {
						// 当前无应发货商品信息，直接返回商品查询失败
						LogUtils.e(TAG_PAY, "result = " + "补单失败");
						onCallBack(39,
								"REPLACEMENT_FAIL");
						onLifeCallBack(
								13,
								OneSDKManager.buildPayChannelMap(
										"Pay_channel_fail", userId, "-1",
										"购买失败"));
						return;
					}
				} else {
					onCallBack(33,
							"REPLACEMENT_FAIL");
					LogUtils.e(TAG_PAY, "补单 else = " + " 失败");
					return;
				}

				// The purchase data list and the signature list are paired by index, so item i is
				// checked with signature i. Items that fail the signature check or JSON parsing
				// are skipped with no callback.
				for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
					String inAppPurchaseData = result.getInAppPurchaseDataList()
							.get(i);
					String inAppSignature = result.getInAppSignature().get(i);

					LogUtils.e(TAG_PAY, "补单方法   inAppPurchaseData= "
								+ inAppPurchaseData + " InAppSignature=  "
								+ inAppSignature);

					// 利用IAP公钥验证签名
					boolean success = CipherUtil.doCheck(inAppPurchaseData,
							inAppSignature, Config.IAP_PUBLIC_KEY);
					// 验签通过
					if (success) {
						LogUtils.e(TAG_PAY,
									"补单方法 =  " + "验签成功！");
						InAppPurchaseData inAppPurchaseDataBean;
						try {
							inAppPurchaseDataBean = new InAppPurchaseData(
									inAppPurchaseData);
							int purchaseState = inAppPurchaseDataBean
									.getPurchaseState();
							String tmpOrderid = (String) orderRequestMap
									.get("orderNumber");
							LogUtils.e(TAG_PAY, "orderNumber=" + tmpOrderid
										+ " ProductId = "
										+ inAppPurchaseDataBean.getProductId());
							HashMap<String, String> payData = new HashMap<String, String>();
							payData.put("productId", inAppPurchaseDataBean.getProductId());
							payData.put("purchaseToken", inAppPurchaseDataBean.getPurchaseToken());
							payData.put("onesdk_orderid", inAppPurchaseDataBean.getProductId());
							payData.put("paystatus", "success");
							payData.put("payType", inAppPurchaseDataBean.getPayType());
							payData.put("productname",inAppPurchaseDataBean.getProductName());
							payData.put("uid", userId);
							payData.put("appid", Config.appId);
							payData.put("ext", extendInfo);
							payData.put("ordertype", "");
							payData.put("packageName",inAppPurchaseDataBean.getPackageName());
							payData.put("payfee", inAppPurchaseDataBean.getPrice() + "");
							payData.put("orderstatus", "success");
							payData.put("orderid", inAppPurchaseDataBean.getOrderID());
							payData.put("source", inAppPurchaseData);
							// Only PURCHASED items go on as payment type 2; any other state
							// reports callback 33 with its product ID and event 13.
							if (purchaseState == InAppPurchaseData.PurchaseState.PURCHASED) {
								notifyPayment(payData, inAppPurchaseDataBean, 2);
							} else {
								LogUtils.e(TAG_PAY, "补单失败！");
								onCallBack(33,
										inAppPurchaseDataBean.getProductId());
								onLifeCallBack(13,
										OneSDKManager.buildPayChannelMap(
												"Pay_channel_fail", userId, "-1",
												"购买失败"));
							}
							LogUtils.e(TAG_PAY, "purchaseState="
										+ purchaseState + "  OrderID="
										+ inAppPurchaseDataBean.getOrderID());
						} catch (JSONException e) {

						}
					}
				}
			}
		});

		// Any failure of the owned-purchase query ends with callback 33 and an empty message.
		task.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				LogUtils.e(TAG_PAY, "补单异常");
				// 处理失败异常
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException) e;
					Status status = apiException.getStatus();
					int returnCode = apiException.getStatusCode();
					LogUtils.e(TAG_PAY, "补单异常 status=" + status);
					onCallBack(33, "");
				} else {
					onCallBack(33, "");
					LogUtils.e(TAG_PAY, "补单异常" + "else");
				}
			}
		});
	}

	/*******************************************查询商品**********************************************/

	private void obtainProductInfo(final String productCode, final String extendInfo) {
		// Looks up the catalog entry for productCode and, if at least as many products come back
		// as were requested, creates a purchase intent for each and opens its screen with request
		// code 6666; fewer results or any failure give callback 33.
		List<String> productIdList = new ArrayList<String>();
		productIdList.add(productCode);
		ProductInfoReq req = new ProductInfoReq();
		req.setPriceType(0);
		req.setProductIds(productIdList);
		Task<ProductInfoResult> task = Iap.getIapClient(activity).obtainProductInfo(req);
		task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
			@Override
			public void onSuccess(ProductInfoResult result) {
				// 获取支持的商品信息
				List<ProductInfo> productList = result.getProductInfoList();
				if (productList == null || productList.size() < productIdList.size()) {
					onCallBack(33, "支付失败");
					return;
				}
				// The list holds only productCode, so this loop runs once.
				for(int i = 0 ; i <productIdList.size();i++) {
					PurchaseIntentReq purchaseIntentReq = new PurchaseIntentReq();
					purchaseIntentReq.setProductId(productList.get(i).getProductId());
					purchaseIntentReq.setPriceType(0);
					purchaseIntentReq.setDeveloperPayload(extendInfo);
					Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(purchaseIntentReq);
					task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
						@Override
						public void onSuccess(PurchaseIntentResult result) {
							// 获取拉起支付页面Intent，拉起IAP提供的支付页面
							Status status = result.getStatus();
							if (status.hasResolution()) {
								try {
									status.startResolutionForResult(activity, 6666);
								} catch (IntentSender.SendIntentException exp) {
								}
							}
						}
					}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							// Handle error
							if (e instanceof IapApiException) {
								IapApiException apiException = (IapApiException) e;
								Status status = apiException.getStatus();
								int returnCode = apiException.getStatusCode();
								onCallBack(33, "");
							} else {
								// Other external errors
								onCallBack(33, "");
							}
						}
					});
				}

			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				// Handle error
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException) e;
					int returnCode = apiException.getStatusCode();
					onCallBack(33, "");
				} else {
					// Other external errors
					onCallBack(33, "");
				}
			}
		});
	}



	/**
	 * Relays the result of the blocking dialogs shown for codes 1053, 1054 and 1055 to the game's
	 * onCallBack.
	 */
	class LoginListener implements OneSdkFunListener {

		@Override
		public void onLoginFail(int code, String msg) {
			onCallBack(code, msg);
		}
	}

	/**
	 * onStop and onStart pair with gameEnd and gameBegin, so each foreground period is reported as
	 * its own play session.
	 */
	@Override
	public void onStop() {
		gameEnd();
		Log.e(TAG, "onStop");
	}

	/**
	 * The floating window is hidden on pause and shown again on resume.
	 */
	@Override
	public void onPause() {
		hideFloatWindowNewWay();
	}

	@Override
	public void onStart() {
		gameBegin();
		Log.e(TAG, "onStart");
	}

	@Override
	public void onResume() {
		showFloatWindowNewWay();
		Log.e(TAG, "onResume");
	}

	/**
	 * Runs initHMS again when resume comes before init, since the floating window needs the game
	 * service; nothing happens without an activity.
	 */
	private void showFloatWindowNewWay() {
		if (activity != null) {
			if (!hasInit) {
				initHMS();
			}
			Games.getBuoyClient(activity).showFloatWindow();
		}
	}

	private void hideFloatWindowNewWay() {
		if (activity != null) {
			Games.getBuoyClient(activity).hideFloatWindow();
		}
	}

	@Override
	public String getSdkChannel() {
		return Config.sdkChannel;
	}

	@Override
	public String getSubSdkChannel() {
		return Config.channelName;
	}

	@Override
	public String getSdkVersion() {
		return Config.sdkVersion;
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only a successful permission request resumes initialization through permissionAfterInit.
		PermissionUtils.onRequestPermissionsResult(
				requestCode, permissions, grantResults,
				new PermissionUtils.OnRequestResultNotifyListener() {
					@Override
					public void notifySuccess() {
						permissionAfterInit();
					}
				});
	}

	/**************************************检查更新实现方式**********************************************************/

	private ApkUpgradeInfo apkUpgradeInfo;

	/**
	 * Asks the update service whether a newer build exists; UpdateCallBack stores any
	 * ApkUpgradeInfo, and checkUpdatePop then shows the update dialog for it.
	 */
	public void checkUpdate() {
		JosApps.getAppUpdateClient(activity).checkAppUpdate(activity,
				new UpdateCallBack(this));
	}

	/**
	 * Relies on apkUpgradeInfo having been set by UpdateCallBack just before.
	 */
	public void checkUpdatePop() {
		JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, apkUpgradeInfo, false);
	}



	/**
	 * Receives the update check result; oneSDK is the same object as OneSDK.this, since
	 * checkUpdate passes this.
	 */
	private class UpdateCallBack implements CheckUpdateCallBack {

		private OneSDK oneSDK;

		private UpdateCallBack(OneSDK oneSDK) {
			this.oneSDK = oneSDK;
		}

		@Override
		public void onUpdateInfo(Intent intent) {
			if (intent != null) {
				// The defaults -202 and -101 are what gets logged when the status or failcause
				// extra is absent.
				int status = intent.getIntExtra("status", -202);
				Log.w("AppUpdateManager", "status=" + status);

				int rtnCode = intent.getIntExtra("failcause", -101);
				Log.w("AppUpdateManager", "rtnCode=" + rtnCode);

				String rtnMessage = intent.getStringExtra("failreason");

				Serializable info = intent
						.getSerializableExtra("updatesdk_update_info");

				// Only an ApkUpgradeInfo payload triggers the dialog; any other result is just
				// logged.
				if (info instanceof ApkUpgradeInfo) {
					oneSDK.apkUpgradeInfo = (ApkUpgradeInfo) info;
					OneSDK.this.checkUpdatePop();
					Log.w("AppUpdateManager", "There is a new update");
				}
				Log.w("AppUpdateManager", "onUpdateInfo status: " 
							+ status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
			} else {
				Log.w("AppUpdateManager", "check update failed");
			}
		}

		@Override
		public void onMarketInstallInfo(Intent intent) {
			Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");
		}

		@Override
		public void onMarketStoreError(int responseCode) {
			Log.w("AppUpdateManager", "check update failed");
		}

		@Override
		public void onUpdateStoreError(int responseCode) {
			Log.w("AppUpdateManager", "check update failed");
		}
	}
}
