/*
 * Adapts the game's Lua layer to a channel SDK through the SdkBase hooks: login, logout, purchase,
 * sharing, role reporting and activity lifecycle events. Callers reach it through the lazily built
 * singleton from getInstance, which also opens the "data" preferences that keep a random
 * per-device id. Login returns that id to Lua as both uid and session token. Results go back
 * through luaCallBack, which turns a string map plus an errorCode into JSON. initByMainActivity
 * must run before exit, and getInstance before getMyUUID, since each reads static state the other
 * call sets.
 */
package com.pelrenia.sdk.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrenia.sdk.SdkBase;
import com.pelrenia.utils.CommonUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseChannelSdk extends SdkBase {

	// 这里替换为SDK渠道的名称
	private final static String HUYU_CUSTOM_CHANNEL_NAME = "huyu";
	/**
	 * sChannel starts from this value, and getChannel returns whatever sChannel holds.
	 */
	private final static String BASE_SDK_CHANNEL_NAME = "sys";
	
	/**
	 * Set by initByMainActivity and null until then; exitImp builds its dialog on this activity's
	 * UI thread and finishes it.
	 */
	public static Activity content;
	private static String sChannel = BASE_SDK_CHANNEL_NAME;
	/**
	 * logout and buyQuickSdk compare this against fixed ids to choose channel-specific branches;
	 * while it stays empty, neither branch is taken.
	 */
	private static String sChannelId = "";
	private static BaseChannelSdk m_BaseChannelSdk = null;
	private boolean m_bInited = false;	// 是否已经初始化
	/**
	 * Copied from the EXT field of the latest purchase before any defaults are applied, so it
	 * holds exactly what the caller sent, null included; FLPayFailed keys its failure record on
	 * it.
	 */
	private String m_orderId = "";
	private String m_strBuyString = "";
	/**
	 * FLPayFailed resets this after a single use, so one manual cancel suppresses only the next
	 * failure report.
	 */
	private boolean m_bIsCancelInPaying = false;	//是否是在充值的时候，手动取消充值的(若非手动充值失败，需要游戏方进行补单！！！)
	private boolean mNeedCreateAfterInit = false;
	/**
	 * Ids of orders already reported as failed; a set, so each id is recorded once, and nothing
	 * here ever removes entries.
	 */
	private Set<String> failedOrderList = new HashSet<String>();
	private static boolean m_bIsDelayLogin = false;
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor mEditor;

	// 延迟登录
	private Handler m_delayLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseChannelSdk.this.login("");
		}
	};

	public BaseChannelSdk() {
		
	}

	@Override
	public void setBuyCallback(int callback) {
		super.setBuyCallback(callback);
	}

	/**
	 * Not synchronized. The first call reads AppActivity.mMainActivity, so that activity must
	 * already exist, and the preference fields are opened only alongside the first instance.
	 */
	public static BaseChannelSdk getInstance() {
		if (null == m_BaseChannelSdk) {
			m_BaseChannelSdk = new BaseChannelSdk();
			mSharedPreferences = AppActivity.mMainActivity.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			mEditor = mSharedPreferences.edit();
		}
		
		return m_BaseChannelSdk;
	}
	
	public boolean IsSdkInited() {
		return m_bInited;
	}
	
	@Override
	public boolean isQuickSdk() {
		return true;
	}
	
	/**
	 * 获取渠道名字
	 */
	@Override
	public String getChannel() {
		return sChannel;
	}
	
	@Override
	public String getChannelId() {
		return sChannelId;
	}
	

	/**
	 * Installs the user, pay and share listeners in that order, then logs the channel, channel id
	 * and the login URL held by SdkBase.
	 */
	@Override
	public void sdkUrlInited()
	{
		InitUserFuncListener();		// 初始化用户方法监听
		InitPayFuncListener();		// 初始化支付方法监听
		InitShareFuncListener();	// 初始化分享方法监听		
	
		Log.i("quicksdk", "edward sChannel:" + sChannel + "; sChannelId:" + sChannelId + "; oauthLoginServer:" + m_strLoginUrl);
	}
	
	/**
	 * Input that is not a JSON object is wrapped instead of rejected: the text "timeout" becomes
	 * {"msg":"timeout"}, so callers always get a non-null object.
	 */
	private JSONObject CreateJsonObject(String jsonString) {
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e1) {
		}
		
		if (json == null) {
			json = new JSONObject();
			try {
				json.put("msg", jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return json;
	}
	
	/**
	 * The integer code is written last and replaces any "errorCode" already in the map; login's
	 * map, for example, becomes {"code":"1","uid":…,"sessionToken":…,"errorCode":0}.
	 */
	private void luaCallBack(int code, Map<String, String> info, int handle) {
		JSONObject jobj = new JSONObject(info);
		try {
			jobj.put("errorCode", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A handle of zero or below means no Lua callback is registered, and the result is
		// dropped.
		if (handle > 0)
			CommonUtils.runLuaCallback(handle, jobj.toString());
	}
	
	/**
	 * A manual cancel consumes the flag and records nothing. Otherwise the current order id is
	 * logged once, and later failures for the same id return early.
	 */
	private void FLPayFailed() {
		if (m_bIsCancelInPaying) {
			m_bIsCancelInPaying = false;
			return ;
		}
		
		if (failedOrderList.contains(m_orderId)) {
			return ;
		}
		
		failedOrderList.add(m_orderId);//避免多次失败回调 造成客户多次补单
		Log.i("quicksdk", "FLVirtualCurrency.payFailed");
	}
	
	/**
	 * 初始化发布相关参数(这里留给渠道完成)
	 */
	public static void selectChannel(Map<String, String> opt, ArrayList<String> config) {
		
	}
	
	/**
	 * 初始化用户方法监听(这里留给渠道完成)
	 */
	private void InitUserFuncListener() {
		
	}
	
	/**
	 * 初始化支付方法监听(这里留给渠道完成)
	 */
	private void InitPayFuncListener() {
		
	}
	
	/**
	 * 初始化分享方法监听(这里留给渠道完成)
	 */
	private void InitShareFuncListener() {
		
	}
	//*****************************User As Follow*****************************//
	@Override
	public void realNamRegister() {
		
	}
	
	@Override
	public void antiAddictionQuery() {
		
	}
	
	/**
	 * Parses the role JSON, hands placeholder values for each expected key to
	 * makeSureValueBeSetted, stamps the modification time, then reads the fields into locals with
	 * getMapValue.
	 */
	@Override
	public void submitLoginGameRole(String roleJson) {
		Log.i("quicksdk", "submitLoginGameRole = " + roleJson);
		Map<String, String> info = CommonUtils.ParseJsonParam(roleJson);
		
		// 异常处理,正常的时候可以删除
		CommonUtils.makeSureValueBeSetted(info, "dataType", "1");
		CommonUtils.makeSureValueBeSetted(info, "roleId", "123456");
		CommonUtils.makeSureValueBeSetted(info, "roleName", "test");
		CommonUtils.makeSureValueBeSetted(info, "roleLevel", "1");
		CommonUtils.makeSureValueBeSetted(info, "zoneId", "1");
		CommonUtils.makeSureValueBeSetted(info, "zoneName", "test");
		CommonUtils.makeSureValueBeSetted(info, "balance", "1");
		CommonUtils.makeSureValueBeSetted(info, "partyName", "test");
		CommonUtils.makeSureValueBeSetted(info, "vipLevel", "1");
		CommonUtils.makeSureValueBeSetted(info, "roleCTime", "1480318110");

		// Always overwritten with the current time in milliseconds, whatever the caller sent.
		info.put("roleLevelMTime", String.valueOf(System.currentTimeMillis()));

		// Integer.valueOf throws NumberFormatException for text that is not a whole number, such
		// as "1.5".
		int roleLvl = Integer.valueOf(getMapValue(info, "roleLevel", "1"));
		String roleId = getMapValue(info, "roleId", "1");
		String roleName = getMapValue(info, "roleName", "1");
		String zoneId = getMapValue(info, "zoneId", "1");
		String zoneName = getMapValue(info, "zoneName", "1");
		String type = getMapValue(info, "dataType", "1");
		//角色扩展字段
		String balance = getMapValue(info, "balance", "0");
		String vip = getMapValue(info, "vipLevel", "0");
		String partyName = getMapValue(info, "partyName", "");
		String roleCTime = getMapValue(info, "roleCTime", "1480318110");
        String partyId = getMapValue(info, "partyId", "0");
        String gender = getMapValue(info, "gender", "0");
        String power = getMapValue(info, "power", "0");
	}
	
	public void printMap(String name, Map<String, String> info) {
		JSONObject json = new JSONObject(info);
		Log.i("quicksdk", name + " = " + json.toString());
	}
	
	//快速接入
	private Map<String, String> buyQuickSdk(String param) {		
		// The raw parameter string is kept in m_strBuyString before the map is changed, so it
		// still matches what Lua sent.
		Map<String, String> info = CommonUtils.ParseJsonParam(param);
		printMap("pay1", info);
		m_strBuyString = param; 

		String coinRate = info.get(COIN_RATE);
		m_orderId = info.get("EXT");
				
		// 异常处理,正常的时候可以删除
		CommonUtils.makeSureValueBeSetted(info, "Product_Id", "1");
		CommonUtils.makeSureValueBeSetted(info, "Product_Name", "10元宝");
		CommonUtils.makeSureValueBeSetted(info, "Product_Price", "1");
		CommonUtils.makeSureValueBeSetted(info, "Product_Count", "1");                 // iap
		CommonUtils.makeSureValueBeSetted(info, "Product_Desc", "gold");
		CommonUtils.makeSureValueBeSetted(info, "Coin_Name", "元宝");                     //iab
		CommonUtils.makeSureValueBeSetted(info, "Coin_Rate", "10");                     //iab与联通基地，其他的不需要   
		CommonUtils.makeSureValueBeSetted(info, "Role_Id", "123456");
		CommonUtils.makeSureValueBeSetted(info, "Role_Name", "test");
		CommonUtils.makeSureValueBeSetted(info, "Role_Grade", "1");
		CommonUtils.makeSureValueBeSetted(info, "Role_Balance", "1");                 //iap
		CommonUtils.makeSureValueBeSetted(info, "Vip_Level", "1");
		CommonUtils.makeSureValueBeSetted(info, "Party_Name", "test");
		CommonUtils.makeSureValueBeSetted(info, "Server_Id", "1");
		CommonUtils.makeSureValueBeSetted(info, "Server_Name", "test");
		CommonUtils.makeSureValueBeSetted(info, "EXT", "test");                     //iap

		printMap("pay2", info);

		// 如果是测试模式,价格为0.01元
		if (m_bIsDebugModel)
		{
			// Debug mode replaces whatever price was sent, and buy then computes an amount of 1
			// from "0.01".
			info.put("Product_Price", "0.01");
		}

		// For this channel id the coin rate is dropped from the map, so buy() reads a null coin
		// rate for it.
		if (sChannelId.equals("A160136"))
		{
			info.remove(COIN_RATE);
		}

		// Integer.valueOf and Double.valueOf throw on malformed text, so a bad Role_Grade,
		// Product_Count or Product_Price stops the purchase here.
		int roleLvl = Integer.valueOf(getMapValue(info, "Role_Grade", "1"));
		String roleId = getMapValue(info, "Role_Id", "1");
		String roleName = getMapValue(info, "Role_Name", "1");
		String serverId = getMapValue(info, "Server_Id", "1");
		String serverName = getMapValue(info, "Server_Name", "1");
		//角色扩展字段
		String balance = getMapValue(info, "Role_Balance", "0");
		String vip = getMapValue(info, "Vip_Level", "0");
		String partyName = getMapValue(info, "Party_Name", "");
		String coinName = getMapValue(info, "Coin_Name", "");
		String productId = getMapValue(info, "Product_Id", "1");
		int productCount = Integer.valueOf(getMapValue(info, "Product_Count", "1"));
		double productPrice = Double.valueOf(getMapValue(info, "Product_Price", "1"));


		// Returns the same map it parsed, carrying the placeholder fills, the debug price and any
		// coin-rate removal.
		return info;
	}
	
	private static final String COIN_RATE = "Coin_Rate";

	@Override
	public void buy(String param) {

		// buy depends on buyQuickSdk for its map, so the channel and debug adjustments there
		// decide the price and coin rate read below.
		Map<String, String> info = buyQuickSdk(param);
				
		String coinRate = info.get(COIN_RATE);
		double price = Double.valueOf(info.get("Product_Price"));
		// The price in cents: "6.5" gives 650, and the debug price "0.01" gives 1.
		int cost_price = (int)(price);
		// Rounding rather than casting guards against binary fractions: 0.29 * 100 is
		// 28.999999999999996, which a cast would cut to 28, while Math.round gives 29.
		int amount = (int) Math.round(price * 100);
		
		Log.i("quicksdk", "FLVirtualCurrency.payRequest before price = " + amount + " amount = " + String.valueOf(amount) + " Coin_Rate = " + coinRate);

	}
	
	@Override
	public void logCustomEvent(String param) {

		Map<String, String> value = new HashMap<String, String>();
		value.put("test", "123");
		String attributes = CommonUtils.CreateJsonResoult(value);
		
	}
	
	@Override
	public void share(String param) {
		// Parses the share JSON and passes placeholder text for each documented field to
		// makeSureValueBeSetted. type, shareTo and extenal get no placeholder, so each reads as
		// empty when absent.
		Map<String, String> info = CommonUtils.ParseJsonParam(param);
		
		// title                 标题
		// titleUrl              标题网址
		// site                  分享此内容的网站名称
		// siteUrl               分享此内容的网站地址
		// imagePath             分享的图片路径
		// imageUrl              分享的图片网址
		// url                   分享的网址
		// text                  描述
		// comment               评论 可为空
		
		// 异常处理,正常的时候可以删除
		CommonUtils.makeSureValueBeSetted(info, "title", "横扫三国是一个神奇的游戏");
		CommonUtils.makeSureValueBeSetted(info, "titleUrl", "http://sharesdk.cn");
		CommonUtils.makeSureValueBeSetted(info, "site", "ShareSDK");
		CommonUtils.makeSureValueBeSetted(info, "siteUrl", "http://sharesdk.cn");
		CommonUtils.makeSureValueBeSetted(info, "imagePath", "/sdcard/test.png");
		CommonUtils.makeSureValueBeSetted(info, "imageUrl", "http://www.baidu.com/img/bdlogo.png?tn=63090008_1_hao_pg");
		CommonUtils.makeSureValueBeSetted(info, "url", "http://sharesdk.cn");
		CommonUtils.makeSureValueBeSetted(info, "text", "ShareSDK支持如微信、新浪微博、腾讯微博等社交平台");
		CommonUtils.makeSureValueBeSetted(info, "comment", "无");
		
		// 用户自定义分享类型
		String mshare_title = getMapValue(info, "title", "");
		String mshare_desc = getMapValue(info, "text", "");
		String mshare_img = getMapValue(info,"imagePath", "");
		String mshare_imgUrl = getMapValue(info, "imageUrl", "");
		String mshare_url = getMapValue(info, "url", "");
		String mshare_type = getMapValue(info, "type", "");
		String mshare_shareTo = getMapValue(info, "shareTo", "");
		String mshare_extenal = getMapValue(info, "extenal", "");
	}

	// ********************************* quick *************************************
	/**
	 * 获得用户Id
	 * @return 用户id
	 */
	@Override
	public String getUserId(){
		// m_uid comes from SdkBase and is filled in by login; before the first login it holds
		// whatever SdkBase starts it with.
		return m_uid;
	}
	
	@Override
	public void runCustomFunc(String param) {
		
	}
	
	@Override
    public void login(String info) {
		// Clearing the delay flag here covers logins started both directly and through
		// m_delayLoginHandler.
		m_bIsDelayLogin = false;
		
		Map<String, String> map = new HashMap<String, String>();
		// The id is stored in preferences, so the same uid comes back on every launch until the
		// app's data is cleared.
		m_uid = getMyUUID(AppActivity.mMainActivity);
		
		map.put("code", "1");
		map.put("uid", "" + m_uid);
		map.put("sessionToken", "" + m_uid);
		Log.i("quicksdk", "login uid " + m_uid);

		// code "1" inside the map and errorCode 0 are separate fields; Lua receives both.
		luaCallBack(0, map, this.mLuaCallback_Login); 
    }

	/**
	 * 通过sharepreference保存一个随机 uuid, 用来唯一标识本设备上的用户
	 * @param context
	 * @return
	 */
	public static String getMyUUID(Activity context) {
		// The context argument is not read; the static preference fields set in getInstance are,
		// so getInstance must already have run.
		String uuid = mSharedPreferences.getString("myUuid", "");
		// A missing or empty value triggers a new 32-character id, and commit writes it
		// synchronously before the method returns.
		if (uuid == null ||uuid.length()==0) {
			uuid = getRandomString(32);
			mEditor.putString("myUuid", uuid);
			mEditor.commit();
		}
		return uuid;
	}

	public static String getRandomString(int length){
		// 62 symbols, so a 32-character id is one of 62^32 values; a length of zero gives an empty
		// string.
		String base = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
		Random random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// nextInt(62) picks each index uniformly from 0 to 61, so every symbol is equally
			// likely at each position.
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}
	
	/**
	 * 一键登陆界面左上角返回
	 */
	public void accountSwitch() {
		Log.i("quicksdk", "accountSwitch called");
		// The map is empty, so the logout callback receives only {"errorCode":0}.
		Map<String, String> map = new HashMap<String, String>();
		luaCallBack(0, map, this.mLuaCallback_logout);
	}

	@Override
	public void logout() {
		Log.i("quicksdk", "logout-quicksdk");
		
		// For this channel id logout goes through accountSwitch; both paths send the same empty
		// result to the logout callback and differ only in their log lines.
		if(sChannelId.equals("A000914")) {
			accountSwitch();
			return ;
		}
		
		Log.i("quicksdk", "logout-quicksdk called");
		
		Map<String, String> map = new HashMap<String, String>();

		luaCallBack(0, map, this.mLuaCallback_logout);
	}
	
	@Override
	public void onPause() {
		Log.i("quicksdk", "统计游戏关闭成功;" + "onPause");
	}
	
	@Override
	public void onResume() {
		Log.i("quicksdk", "统计游戏启动成功;" + "onResume");
	}
	
	@Override
	public boolean exit() {
		// Always returns true, because exitImp returns true without waiting for the user's answer.
		return exitImp();
	}
	
	public boolean exitImp() {
		// 当没有第三方退出弹框时需要实现此方法
		// 显示退出界面
		Log.i("quicksdk", "quit-quicksdk");
		
		
		// 如需自定义退出界面,调用此方法
		content.runOnUiThread(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			public void run() {
				// Shown on the UI thread since dialogs cannot be built from the game thread.
				// Cancel has a null listener, so it only dismisses the dialog.
				new AlertDialog.Builder(content).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The activity is finished first, then the process kills itself,
								// so no later lifecycle callback can be relied on after
								// confirming.
								content.finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		return true;
	}
	
	//
	// 桥接方法功能如下:
	// 1、初始化
	// 2、统计
	//
	@Override
	public void initByMainActivity(Activity instance) {
		// Stored statically and shared by every caller; exitImp reads it.
		BaseChannelSdk.content = instance;
	}
	 
	
	@Override
	public void finishTask(String task) {
		
	}
	
	@Override
	public void startTask(String task) {
		
	}
	
	@Override
	public void failTask(String task) {

	}
	
	@Override
	public void startLevel(String level) {
		
	}
	
	@Override
	public void finishLevel(String level) {
		
	}
	
	@Override
	public void failLevel(String level) {
		
	}
	
	@Override
	public void setAccount(String accountInfo) {
		
	}
	
	@Override
	public void onPurchase(String item) {
		
	}
	
	@Override
	public void onUse(String item) {
		
	}
	
	@Override
	public void onReward(String reward) {
		
	}
	
	public String getMapValue(Map<String, String> maps, String key, String defaultValue) {
		// Uses containsKey, so a key present with a null value returns null rather than the
		// default: {"roleId": null} gives null, while a map without roleId gives the default.
		return maps.containsKey(key) ? maps.get(key) : defaultValue;
	}
	
	/**
	 * Created at class initialization; messages posted here are discarded, since handleMessage is
	 * empty.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		}
	};
		
	@Override
	public void onStart() {

	}
	
	@Override
	public void onBackPressed() {
		// This and the following lifecycle hooks only log, and only while m_bInited, the flag
		// IsSdkInited reports, is true.
		if (m_bInited) {
			Log.i("quicksdk", "anysdk onBackPressed");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (m_bInited) {
			Log.i("quicksdk", "anysdk onConfigurationChanged");
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (m_bInited) {
			Log.i("quicksdk", "anysdk onRestoreInstanceState");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (m_bInited) {
			Log.i("quicksdk", "anysdk onSaveInstanceState");
		}
	}

	@Override
	public void HiddenToolBar() {
		
	}

	@Override
	public void ShowToolBar() {
		
	}

	@Override
	public void onRestart() {
		if (m_bInited) {
			Log.i("quicksdk", "quicksdk onRestart");
		}
	}
	
	@Override
	public void onStop() {
		if (m_bInited) {
			Log.i("quicksdk", "quicksdk onStop");
		}
	}
	
	@Override
	public void onDestroy() {
		if (m_bInited) {
			Log.i("quicksdk", "quicksdk onDestroy");
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		if (m_bInited) {
			Log.i("quicksdk", "quicksdk onNewIntent");
		}
	}
	  
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (m_bInited) {
			Log.i("quicksdk", "quicksdk onActivityResult");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onChargeRequest(String data) {
	}

	@Override
	public void onChargeSuccess(String data) {
	}

	@Override
	public void onChargeFail(String data) {
	}
}
