/*
 * Bridges the Unity game layer and the Android host: calls from the game reach the single MUtils
 * instance, which forwards purchases, ads and exit to MainActivity, reports analytics through
 * StatService and a BI endpoint, and answers back through UnityPlayer.UnitySendMessage. It also
 * keeps a list of pending payment orders both in memory and in the "orderData" SharedPreferences
 * file. ReadOrderDatas loads that list, AddPayOrder appends to it, CheckLouDan queries one pending
 * order through OneSDK, and LouDanCallBack delivers that order's items and marks it done. Every
 * order method does nothing unless OneSDK reports support for "queryOrderDetail".
 */
package com.callato.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mgame.onesdk.OneSDK;
import com.giftsdk.sdk.HttpUtil;
import com.herocraft.game.free.superfarmers.DataUtils;
import com.herocraft.game.free.superfarmers.MainActivity;
import com.tencent.stat.StatGameUser;
import com.tencent.stat.StatService;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MUtils
{
	private static MUtils m_utils = null;
	
	public static MUtils getInstance() 
	{
		// Created on the first call and reused afterwards, so the user id, order map and cached
		// channel values below are shared by every caller.
		if(m_utils == null)
		{
			m_utils = new MUtils();
		}
		return m_utils;		
	}
	
	/**
	 * Differs from payByThird only in passing true instead of false as the fourth argument of
	 * MainActivity.Pay.
	 */
	public void pay(String sName, String pName, String pShortName, String adInf)
	{
		MainActivity.Pay(sName, pName, pShortName, true, adInf);
	}
	
	/**
	 * Starts as "0" until SetUserID runs; it is reused as the account in SetPlayer, the roleid in
	 * SendBiPostData and the userId in sendToMyPayCallBack.
	 */
	private String m_userId = "0";
	public void SetUserID(String userId)
	{
		m_userId = userId;
	}
	public String GetUserId()
	{
		return m_userId;
	}
	public void payByThird(String sName, String pName, String pShortName, String adInf)
	{
		MainActivity.Pay(sName, pName, pShortName, false, adInf);
	}
	
	public void ShowVideo(String adName)
	{
		MainActivity.getActivity().ShowVideo(adName);
	}

	public void moreGame()
	{
		Log.d("zanglengyu", ("moreGame"));
	}
	public void exitGame()
	{
		Log.d("zanglengyu", ("msg exitGame"));
		MainActivity.getActivity().quitMsg();
	}

	public int showAboutGame()
	{
		return 0;
	}

	public int showMoreGame()
	{
		return 0;
	}	

	public int HadAdState()
	{
		return 0;
	}

	public void PayEvent(int eventIndex)
	{
		String[] umengEvents = {
			};
		String[] eventItemName = new String[] 
		{
		    "item0", "item1", "item2", "item3", "item4", 
		    "item5", "item6", "item7", "item8", "item6", 
		    "item7", "item8" ,"item9", "item10", "item11"
		};
		
		// An index outside 0..14 or past the end of umengEvents returns before any array access.
		if(eventIndex < 0 || eventIndex > 14 || eventIndex >= umengEvents.length)
		{
			return;
		}
		String event = umengEvents[eventIndex];
		Log.d(MainActivity.m_myTag, "Umeng event" + event);
		
		if(eventIndex < 9 || eventIndex > 11)
		{
			String itemName = eventItemName[eventIndex];
		}
	}

	public void sendUmengEvent(String eventCategory, String eventName, String ext0, String ext1, String ext2)
	{
		// A category containing "298" also triggers role creation with ext0 before the event is
		// tracked.
		if(eventCategory != null && eventCategory.contains("298"))
		{
			MainActivity.getActivity().createRole(ext0);
		}
		
		Properties properties = null;
		// The extras nest: ext1 is added only when ext0 is non-empty, and ext2 only when ext1 is
		// too. For example, ("a", "", "c") yields just ext0=a, and an empty ext0 sends the event
		// with no properties.
		if(!ext0.equals(""))
		{
			properties = new Properties();
			properties.setProperty("ext0", ext0);
			if(!ext1.equals(""))
			{
				properties.setProperty("ext1", ext1);
				if(!ext2.equals(""))
				{
					properties.setProperty("ext2", ext2);
				}
			}
		}
		if(properties != null)
		{
			StatService.trackCustomKVEvent(MainActivity.getActivity(), eventCategory, properties);
		}
		else
		{
			StatService.trackCustomKVEvent(MainActivity.getActivity(), eventCategory, null);
		}
	}

	public int getOnLineState()
	{
		return 0;
	}
	
	public int getHykbState()
	{
		return 0;
	}
	
	public void ShowNative(boolean show)
	{
	}

	public void ShowCP(boolean show)
	{
		
	}

	private String m_playerLevel = "1";
	public void SetPlayer(int level)
	{
		Log.d("zanglengyu", ("level = " + level));
		// The level is kept as a string for GetPlayerLevel and reported alongside the current
		// m_userId, so SetUserID should run first for the report to carry the real account.
		m_playerLevel = "" + level; 
		StatGameUser stats = new StatGameUser();
		stats.setWorldName("test");
		stats.setAccount(m_userId);
		stats.setLevel(""+level);
		StatService.reportGameUser(MainActivity.getActivity(), stats);
	}
	public String GetPlayerLevel()
	{
		return m_playerLevel;
	}
	
	public void setLevelState(int id, String Name)
	{
		
	}
	public String getAboutInf()
	{
		return "ii";
	}
	
	
	public void NewRequestExchangeCode(String listener, String methodName, String exCode)
	{
		// Checks run in order: network first, then an empty or null code; each failure shows a
		// long toast on the UI thread and returns without contacting the server.
		if(!isNetworkConnected(MainActivity.getActivity()))
		{
			// 提示
			MainActivity.getActivity().runOnUiThread(new Runnable() 
			{
				public void run()
				{
					Toast.makeText(MainActivity.getActivity(), 
							"请检查网络", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		
		if("".equals(exCode)||null == exCode)
		{
			MainActivity.getActivity().runOnUiThread(new Runnable() 
			{
				public void run()
				{
					Toast.makeText(MainActivity.getActivity(), 
							"请输入兑换码", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		
		
		Log.d("zanglengyu", ("exCode is : " + exCode));
		String requestUrl = "http://203.0.113.10:8080/Game/VerifyCodeService?verifycode="+exCode;
		// Any exception from the request is caught below; it shows the network toast and returns,
		// so Unity gets no message in that case.
		String result = "0";
		try
		{
			result = 
					HttpUtil.get(requestUrl);
			
		}
		catch(Exception e)
		{
			Log.d("zanglengyu", ("Exception is : " + e.getStackTrace()));
			MainActivity.getActivity().runOnUiThread(new Runnable() 
			{
				public void run()
				{
					Toast.makeText(MainActivity.getActivity(), 
							"请检查网络", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		
		Log.d("zanglengyu", ("result is : " + result));
		// An empty, null or "0" reply counts as a rejected code and also leaves Unity without a
		// message.
		if("".equals(result)||null == result || "0".equals(result))
		{
			MainActivity.getActivity().runOnUiThread(new Runnable() 
			{
				public void run()
				{
					Toast.makeText(MainActivity.getActivity(), 
							"兑换码错误！", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		if(result == null)
		{
			UnityPlayer.UnitySendMessage(listener, methodName, "0");
		}
		else
		{
			// A successful reply is passed to Unity unchanged as the argument of
			// listener.methodName, and then a success toast is shown.
			UnityPlayer.UnitySendMessage(listener, methodName, result);
			MainActivity.getActivity().runOnUiThread(new Runnable() 
			{
				public void run()
				{
					Toast.makeText(MainActivity.getActivity(), 
							"兑换成功", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	
	public int HadExit()
	{
		// Returns 1 when OneSDK supports "exitSDK" and 0 otherwise.
		if(OneSDK.getInstance().isSupportFunction("exitSDK"))
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
	
	
	public static boolean isNetworkConnected(Context context)
	{
		// A null context, or no active network, yields false; otherwise the result is the active
		// network's isAvailable().
		if (context != null)
		{
			ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null)
			{
				return networkInfo.isAvailable();
			}
		}
		
		return false;
	}
	
	public void ShowBanner(boolean show)
	{
		MainActivity.getActivity().ShowBanner(show);
	}
	public void ScanFile(String path)
	{
		MainActivity.getActivity().ScanFils(path);
	}
	
	/**
	 * Maps keys "order0", "order1", … to either "orderId,itemSharpIda itemCount" for a pending
	 * order or "orderIdOK" once it is finished; the same pairs are mirrored in SharedPreferences
	 * together with "orderCount".
	 */
	private HashMap<String, String> m_orderItemData = new HashMap<String, String>();
	/**
	 * The index that the next stored order key will use; ReadOrderDatas restores it from
	 * "orderCount", so keys stay dense from order0 upward.
	 */
	private int m_orderCount = 0;
	public void AddPayOrder(String orderId, String itemSharpId, String itemCount)
	{
		if(!OneSDK.getInstance().isSupportFunction("queryOrderDetail"))
		{
			return;
		}
		Log.d("zanglengyu", ("AddPayOrder_++++"));
		// For example, orderId "123", itemSharpId "7" and itemCount "2" give "123,7a2", stored
		// under "order" + m_orderCount.
		String newOrderItemData = orderId + "," + itemSharpId + "a" + itemCount;
		String newOrderKey = "order"+m_orderCount;
		Log.d("zanglengyu", ("order = " + orderId + "itemData = " + newOrderItemData));
		boolean haveCheck = false;
		
		for(String orderKey : m_orderItemData.keySet())
		{
			String orderItemData = m_orderItemData.get(orderKey);
			// Duplicates are found by substring containment over every stored value, finished
			// "…OK" entries included, so an order id already seen is never queued twice.
			if(orderItemData.contains(orderId))
			{
				haveCheck = true;
			}
		}
		
		if(m_orderItemData.containsKey(newOrderKey) || haveCheck){
			return;  
		}
		m_orderItemData.put(newOrderKey, newOrderItemData);
		m_orderCount+=1;
		SharedPreferences sharePre = MainActivity.getActivity().getSharedPreferences("orderData", MainActivity.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharePre.edit();
		edit.putString(newOrderKey, newOrderItemData);
		edit.putInt("orderCount", m_orderCount);
		// commit writes synchronously, so the order survives a restart before the next
		// ReadOrderDatas.
		edit.commit();
	}
	
	public void ReadOrderDatas()
	{
		if(!OneSDK.getInstance().isSupportFunction("queryOrderDetail"))
		{
			return;
		}
		Log.d("zanglengyu", ("ReadOrderDatas------------"));
		SharedPreferences mySharePre = MainActivity.getActivity().getSharedPreferences("orderData", MainActivity.MODE_PRIVATE);
		m_orderCount = mySharePre.getInt("orderCount", 0);
		Log.d("zanglengyu", ("m_orderCount = " + m_orderCount));
		// Reloads order0 through order(count-1). A key missing from the file comes back as the
		// string "null", which has no comma and so is skipped by CheckLouDan.
		for(int i=0; i!=m_orderCount; i++)
		{
			String orderKey = "order"+i;
			String orderData = mySharePre.getString(orderKey, "null");
			m_orderItemData.put(orderKey, orderData);
			Log.d("zanglengyu", ("orderKey = " + orderKey + " order data = " + orderData));
		}
	}
	
	public void RemoveOrderDatas(String orderID)
	{
		if(!OneSDK.getInstance().isSupportFunction("queryOrderDetail"))
		{
			return;
		}
		String removeKey = "";
		for(String orderKey : m_orderItemData.keySet())
		{
			String orderItemData = m_orderItemData.get(orderKey);
			if(orderItemData.contains(orderID))
			{
				// The entry is overwritten rather than removed, so key numbering and orderCount
				// stay consistent; the new value has no comma, which takes it out of CheckLouDan's
				// search.
				m_orderItemData.put(orderKey, orderID+"OK");
				removeKey = orderKey;
			}
		}
		
		if(removeKey != "")
		{
			Log.d("zanglengyu", ("remove orderId = " + orderID + "removeKey = " + removeKey));
			SharedPreferences mySharePre = MainActivity.getActivity().getSharedPreferences("orderData", MainActivity.MODE_PRIVATE);
			SharedPreferences.Editor edit = mySharePre.edit();	
			edit.putString(removeKey, orderID+"OK");
			edit.commit();
		}
	}

	
	private String m_curCheckOrderKey = "0";
	public void CheckLouDan()
	{
		Log.d("zanglengyu", ("CheckLouDan"));
		// check order
		if(!OneSDK.getInstance().isSupportFunction("queryOrderDetail"))
		{
			return;
		}
		
		// queries only the first pending order that still carries item data
		for(String orderKey : m_orderItemData.keySet())
		{
			String orderItemData = m_orderItemData.get(orderKey);
			if(!orderItemData.contains(","))
			{
				
			}
			else
			{
				String[] datas = orderItemData.split(",");
				String orderId = datas[0];
				String itemData = datas[1];
				// Remembered so that LouDanCallBack can find this order again; a later CheckLouDan
				// call overwrites it.
				m_curCheckOrderKey = orderKey;
				
				Map<String, String> mapOrderNumber = new HashMap<String, String>();
		        mapOrderNumber.put("orderNumber", orderId);
		        
		        // Only the query is started here; items are granted later, in LouDanCallBack.
		        OneSDK.getInstance().callStringFunction("queryOrderDetail", mapOrderNumber);
				
		        Log.d("zanglengyu", ("CheckLouDan order id = " + orderId));
				break;
			}
		}
	}
	
	public void LouDanCallBack()
	{ 
		// Relies on CheckLouDan having set m_curCheckOrderKey to a pending entry. itemDatas[1] is
		// the "itemSharpIda itemCount" part, for example "7a2" from "123,7a2".
		String orderItemData = m_orderItemData.get(m_curCheckOrderKey);
		String[] itemDatas = orderItemData.split(",");
		String orderId = itemDatas[0];
		Log.d("zanglengyu", ("orderId = " + orderId));
		LouDanSuccess(orderId, itemDatas[1]);
		
		// Marking the order done after the items are sent to Unity keeps the next CheckLouDan from
		// picking it again.
		RemoveOrderDatas(orderId);
	}
	
	public void LouDanSuccess(String orderId, String itemInf)
	{
		Log.d("zanglengyu", ("lou dan Success item Inf = " + itemInf));
		Toast.makeText(MainActivity.getActivity(), "补单成功", Toast.LENGTH_SHORT).show();
		// Unity's GUI object receives the raw item string and must split the item id from the
		// count at the "a".
		UnityPlayer.UnitySendMessage("GUI", "LouDanSuccess", itemInf );
	}
	
	public void LoginSuccess()
	{
		Log.d("zanglengyu", ("LoginSuccess "));
		UnityPlayer.UnitySendMessage("ResourceFetcher", "LoginSuccessFromAndroid", "" );	
	}
	
	private String m_deviceId = "";
	public void SetDeviceId(String deviceId)
	{
		// A null id is stored as "" so that GetDeviceId falls back to OneSDK.
		m_deviceId = (deviceId == null ? "" : deviceId);
	}
	
	public String GetDeviceId()
	{
		if("".equals(m_deviceId))
		{
			// Fetched lazily and cached, so OneSDK is asked only while no id is stored.
			m_deviceId = OneSDK.getInstance().getDeviceId();
		}
		return m_deviceId;
		
	}
	
	
	public void SaveData()
	{
		UnityPlayer.UnitySendMessage("GUI", "SaveDataFromAndroidQuit", "Save");	
	}

	public String getMusicState()
	{
		return "0";
	}
	
	
	private String m_channelId = "";
	private String m_subChannelId = "";
	private String m_ua = "";
	public void SendBiPostData(String actionCode, String actionName, String actionResult, String roleInfo)
	{
        // 2.创建Map对象，存储消息维度信息  
        Map<String, String> paramMap = new HashMap<String, String>();  
        
        // 3.创建用户数据  
        JSONObject jsonObject = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strNow = sdf.format(new Date(System.currentTimeMillis()));
		String appVersion = MainActivity.getActivity().GetAppVerisonName();
		String deviceId = GetDeviceId();
		// Channel and sub-channel are fetched from OneSDK once and cached; an empty value is sent
		// as "default" but is not cached, so the next call asks again.
		if(TextUtils.isEmpty(m_channelId))
		{
			m_channelId = OneSDK.getInstance().callStringFunction("getSdkChannel");
		}
		String channel = m_channelId;
		if(TextUtils.isEmpty(m_subChannelId))
		{
			m_subChannelId = OneSDK.getInstance().callStringFunction("getSubSdkChannel");
		}
		String subChannel = m_subChannelId;
		
		if(TextUtils.isEmpty(channel))
		{
			channel= "default";
		}
		if(TextUtils.isEmpty(subChannel))
		{
			subChannel = "default";
		}
		
		if(m_ua == "")
		{
			m_ua = DeviceInfoModel.getInstance().getPhoneModel();
		}

		String ua = m_ua;
		String netStatus = DeviceInfoModel.getInstance().getNetMode(MainActivity.getActivity());
		String dataS = "";
        
        try 
        {
        	// roleInfo and actionResult must both be JSON object text; if either fails to parse,
        	// the exception leaves dataS empty and the post below still goes out with empty data.
        	JSONObject roleInfoJsonObj = new JSONObject(roleInfo);
        	JSONObject actionResultJsonObj = new JSONObject(actionResult);
			jsonObject.put("dt", strNow);
			jsonObject.put("action", actionCode);
			jsonObject.put("game", "lmxz");
			jsonObject.put("ver", appVersion);
			jsonObject.put("server", "android");
			jsonObject.put("serverip", "");
			jsonObject.put("sdkver", "8.0");
			jsonObject.put("user_ip", "");
			jsonObject.put("deviceid", deviceId);
			jsonObject.put("uid", MainActivity.getActivity().getSdkUid());
			
			jsonObject.put("fchannel", channel);
			jsonObject.put("channel", subChannel);
			jsonObject.put("roleid", m_userId);
			jsonObject.put("role_info", roleInfoJsonObj);
			jsonObject.put("platform", "android");
			jsonObject.put("carrier", "");
			jsonObject.put("ua", ua);
			jsonObject.put("mac_wifi", "");
			jsonObject.put("mac_3g", "");
			jsonObject.put("net_status", netStatus);
			jsonObject.put("action_name", actionName);
			jsonObject.put("action_result", actionResultJsonObj);
			
			
	        String json = jsonObject.toString(); 
	        // Removes every backslash from the serialized JSON, including the escapes that
	        // toString adds before "/".
	        json = json.replaceAll("[\\\\]", "");
	        
	        byte[] dataB = json.getBytes();
	        // Base64.DEFAULT inserts line breaks, which the next step removes so that the value
	        // forms one unbroken field in the form body.
	        dataS = Base64.encodeToString(dataB, Base64.DEFAULT); 
	        // 4.对数据进行base64，并去除 \s*\t\n\r  
	        dataS = dataS.replaceAll("[\\s*\t\n\r]", "");
		} 
        catch (JSONException e) 
        {
			Log.d("zanglengyu", ("jsonexception = " + e.toString()));
		}   
        
        paramMap.put("action", actionCode);
		paramMap.put("data", dataS);
		
		// The body is a form string "action=<code>&data=<base64>", built by plain concatenation.
		HttpUtil.post("http://state.duoku.com/alonedudailog",new StringBuffer()
		.append("action").append("=").append(actionCode).append("&")
		.append("data").append("=").append(dataS).toString());  
	}
	
	public void installApk(String apkPath)
	{
		MainActivity.getActivity().installApp(apkPath);
	}
	
	public String getVersionCode()
	{
		return "" + MainActivity.getActivity().GetAppVersionCode();
	}
	
	public String getTargetVersion()
	{
		return "" + MainActivity.getActivity().GetAppTargetVersion();
	}
	
	public int getIsAdEndless() 
	{
		return DataUtils.getInstance().isAdEndless();
	}
	
	public void sendToMyPayCallBack(final MainActivity.PInf pInf, final String pId, final String orderId)
	{
		// Runs on a new thread so the network post does not block the caller; the result of the
		// post is not read.
		new Thread(new Runnable() 
		{  
	        @Override  
	        public void run()  
	        {  
		    	// The sub-channel here comes from DataUtils, not from the OneSDK value cached by
		    	// SendBiPostData.
		    	String channelName  = DataUtils.getInstance().getSubChannelId();
		        
		        HttpUtil.post("http://203.0.113.11:8080/GamePayCallBack/lmxz/addPayInf",
		        		 new StringBuffer()  
		                .append("gameName").append("=").append("lmxz").append("&")  
		                .append("channelName").append("=").append(channelName).append("&")
		                .append("price").append("=").append(pInf.price).append("&")
		                .append("orderId").append("=").append(orderId).append("&")
		                .append("productName").append("=").append(pId).append("&")
		                .append("versionCode").append("=").append("" + MainActivity.getActivity().GetAppVersionCode()).append("&").
		                append("userId").append("=").append(GetUserId()).toString());
	        }  
	    }).start();
	}
	
	public void test()
	{
		new Thread(new Runnable() 
		{  
	        @Override  
	        public void run()  
	        {  
	        	Log.d("zanglengyu", ("test =" ));
		        StringBuffer buffer = new StringBuffer()  
		        .append("gameName").append("=").append("lmxz");
		        String ret = HttpUtil.get("http://192.168.1.23:8080/GamePayCallBack/lmxz/get/1");
		        Log.d("zanglengyu", ("gameName = aa" + ret));
		        ret = HttpUtil.post("http://192.168.1.23:8080/GamePayCallBack/lmxz/test", buffer.toString());
		        Log.d("zanglengyu", ("gameName = aa" + ret));
	        }  
	    }).start();
	}
}
