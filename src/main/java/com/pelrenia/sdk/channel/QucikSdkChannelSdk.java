/*
 * Bridges the game's channel SDK calls to QuickSDK. It reads channel metadata from the manifest,
 * starts QuickSDK init once the phone-state and storage permissions are checked, and registers
 * notifiers whose results go back to Lua as JSON. initByMainActivity must run first, then
 * sdkUrlInited, which installs the notifiers and starts init. A login that arrives before init
 * succeeds sets a static delay flag, and the init success notifier then performs that login. Every
 * login path ends in checkAccountToServer, which checks uid and token against the login server on
 * a worker thread before Lua hears the result, and lifecycle hooks that reach QuickSDK do so only
 * after init has succeeded.
 */
package com.pelrenia.sdk.channel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.pelrenia.sdk.SdkBase;
import com.pelrenia.sdk.SdkManager;
import com.pelrenia.utils.CommonUtils;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.ShareInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects the game's SdkBase calls to QuickSDK. The activity, the preferences and the delay-login
 * flag are static and shared across the process. Results reach Lua through
 * CommonUtils.runLuaCallback, with errorCode 0 for success and 2 for a failed or cancelled login
 * or payment.
 */
public class QucikSdkChannelSdk extends SdkBase
{
	/**
	 * Serves as the log tag for every message here and as the channel name; getChannel always ends
	 * up returning this value, because initByMainActivity assigns it to sChannel last.
	 */
	private static final String QUICK_SDK_CHANNEL_NAME   = "quicksdk";
	/**
	 * Matched as a substring of the ASC_ChannelID_HUYU metadata value in initByMainActivity.
	 */
	private static final String HUYU_CUSTOM_CHANNEL_NAME = "huyu";
	//悬浮窗权限请求码
	private static final int REQUEST_CODE = 1998;
	/**
	 * initByMainActivity overwrites this several times, but its final assignment there sets it
	 * back to QUICK_SDK_CHANNEL_NAME.
	 */
	private static String sChannel = QUICK_SDK_CHANNEL_NAME;
	/**
	 * Written from manifest metadata at init and again from the Extend channel type on every
	 * getChannelId call; logout and buyQuickSdk compare it with fixed ids, so they see whichever
	 * value was written last.
	 */
	private static String sChannelId = ""; //渠道号
	/**
	 * Activity used by every QuickSDK call in this class; initByMainActivity sets it, and every
	 * method that touches it needs that to have happened first.
	 */
	public static Activity  content;
	/**
	 * Singleton created lazily by getInstance.
	 */
	private  static QucikSdkChannelSdk m_QuickSdkChannelSdk = null;

	/**
	 * Private "data" preferences of the main activity, opened only when getInstance creates the
	 * singleton; the static auto-login helpers below need getInstance to have run first.
	 */
	private static SharedPreferences mSharedPreferences; 
	/**
	 * Shared editor; each write path commits before it returns.
	 */
	private static SharedPreferences.Editor mEditor; 
	
    /**
     * Creates the instance on the first call only, and only then opens the preferences file and
     * its editor, so later calls return the same object without reopening anything.
     */
    public static QucikSdkChannelSdk getInstance()
    {
        if (m_QuickSdkChannelSdk == null)
        {

        	m_QuickSdkChannelSdk = new QucikSdkChannelSdk();
        	Log.i(QUICK_SDK_CHANNEL_NAME, "===============QucikSdkChannelSdk_getInstance================");
	    	//创建一个用于存储标识的文件		
			mSharedPreferences = AppActivity.mMainActivity.getSharedPreferences("data", Activity.MODE_PRIVATE); 
			Log.i(QUICK_SDK_CHANNEL_NAME, "===============允许应用授权读写================");
			mEditor = mSharedPreferences.edit(); 
			Log.i(QUICK_SDK_CHANNEL_NAME, "===============mEditor=mSharedPreferences.edit()================");
        }
        return m_QuickSdkChannelSdk;
    }
    
    
  //存储uid、token、userName，用于自动登录
 	public static void saveUidToken(String uid, String token, String userName){
 		// Setting auto_login to "1" makes login and the init success path skip the SDK dialog and
 		// reuse these values; commit writes synchronously, so the logs that follow read back the
 		// new values.
 		mEditor.putString("auto_login", "1"); 
 		mEditor.putString("auto_uid", uid);
 		mEditor.putString("auto_token", token); 
 		mEditor.putString("auto_userName", userName); 
 		mEditor.commit();   
 		Log.i(QUICK_SDK_CHANNEL_NAME, "===============saveUidToken_auto_login================"+mSharedPreferences.getString("auto_login","0"));
 		Log.i(QUICK_SDK_CHANNEL_NAME, "===============saveUidToken_auto_uid================"+mSharedPreferences.getString("auto_uid",""));
 		Log.i(QUICK_SDK_CHANNEL_NAME, "===============saveUidToken_auto_token================");
 		Log.i(QUICK_SDK_CHANNEL_NAME, "===============saveUidToken_userName================"+mSharedPreferences.getString("auto_userName",""));
 	}
 	//是否支持自动登录，是：1，否：0
 	public static String getCanAutoLogin(){
 		// Any value other than "1", including the default "0" when the key is missing, means the
 		// SDK login dialog or session is used instead.
 		return mSharedPreferences.getString("auto_login","0");
 	}	
 	//获取uid
 	public static String getAutoLoginUid(){
 		// Empty when nothing has been saved; the same holds for the token and user name getters.
 		return mSharedPreferences.getString("auto_uid","");
 	}	
  	//获取token
 	public static String getAutoLoginToken(){
 		return mSharedPreferences.getString("auto_token","");
 	}
 	//获取userName
 	public static String getAutoLoginUserName(){
 		return mSharedPreferences.getString("auto_userName","");
 	}
	
    /**
     * Whole-unit part of the last buy price, taken by truncation in buy: "6.9" stores 6 and "0.01"
     * stores 0.
     */
    private int mPay_money = 0;
    /**
     * Raw JSON string of the most recent buy call, kept by buyQuickSdk.
     */
    private String m_strBuyString = "";

    /**
     * When true, the next FLPayFailed clears it and returns before the order is recorded in
     * failedOrderList.
     */
    private boolean m_bIsCancelInPaying = false;

    /**
     * False until the init notifier reports success, and reset to false by initByMainActivity; it
     * decides whether login runs now or is deferred, and whether lifecycle hooks reach QuickSDK.
     */
    private boolean m_bInited = false;

    @Override
    public void setBuyCallback(int callback)
    {
    	super.setBuyCallback(callback);
    }

    public boolean IsSdkInited()
    {
    	Log.i(QUICK_SDK_CHANNEL_NAME, "===============IsSdkInited_m_bInited================"+m_bInited);
    	return m_bInited;
    }

    @Override
    public boolean isQuickSdk()
    {
    	Log.i(QUICK_SDK_CHANNEL_NAME, "===============isQuickSdk_true================");
        return true;
    }

    @Override
    public String getChannel()
    {
    	Log.i(QUICK_SDK_CHANNEL_NAME, "===============getChannel================"+sChannel);
        return sChannel;
    }

    @Override
    public String getChannelId()
    {
    	// Queries Extend on every call and caches the result in the static sChannelId, replacing
    	// the manifest value; the decimal text it returns is what login success and logout compare
    	// with "32".
    	sChannelId = "" + Extend.getInstance().getChannelType();
    	Log.i(QUICK_SDK_CHANNEL_NAME, "====getChannelId()======sChannelId:" + sChannelId);
    	return sChannelId;
    }

    /**
     * EXT value of the most recent buy, reported by the pay notifier and FLPayFailed; it is read
     * before defaults are filled, so a buy without EXT leaves it null and callbacks then send the
     * text "null".
     */
    private String m_orderId   = "";
    /**
     * Static, set true by login when init has not finished and cleared at the start of every login
     * call; the init success notifier performs the login when it sees true.
     */
    private static boolean m_bIsDelayLogin = false;
    
	/**
	 * Set when onStart arrives before init; the init success notifier then forwards the missed
	 * onStart to QuickSDK. Nothing resets it afterwards.
	 */
	private boolean mNeedCreateAfterInit = false;
	/**
	 * Order ids already recorded as failed; FLPayFailed adds each id at most once and nothing
	 * removes them.
	 */
	private Set<String> failedOrderList = new HashSet<String>();

	/**
	 * Passed together with content to every Sdk init call in this class, along with productKey.
	 */
	String productCode = "YOUR_PRODUCT_CODE"; // QuickSDK productCode
	String productKey = "YOUR_PRODUCT_KEY"; // QuickSDK productKey

	//延迟登录：不带参数调用login
	private Handler m_delayLoginHandler = new Handler() {
		// Any message runs login with empty custom data, on the looper of the thread that created
		// this instance.
		@Override
		public void handleMessage(Message msg) {
			login("");
			Log.i(QUICK_SDK_CHANNEL_NAME, "handleMessage_Login不带参数运行login");
		}
	};
		
    /**
     * Reads ASC_ChannelID and ASC_ChannelID_HUYU from the application meta-data, stores the
     * activity, clears m_bInited and forwards onCreate to QuickSDK; notifiers and init come later,
     * in sdkUrlInited.
     */
    @Override
    public void initByMainActivity(Activity content)
    {
    	
    	//读取清单中配置的渠道号
		String channelId=null;
		String is_huyu=null;
		
    	PackageManager manager;
		ApplicationInfo info;
		// If the package lookup fails, both ids stay null and the channel fields keep their
		// earlier values.
		try {
			manager = content.getPackageManager();
			String packageName = content.getPackageName();
			System.out.println("packageName:" + packageName);
			info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			channelId = meta.getString("ASC_ChannelID");
			is_huyu = meta.getString("ASC_ChannelID_HUYU");
			Log.i(QUICK_SDK_CHANNEL_NAME,"ASC_ChannelID:"+channelId+"; ASC_ChannelID_HUYU:"+is_huyu);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
        QucikSdkChannelSdk.content = content;
        m_bInited = false;
        Log.i(QUICK_SDK_CHANNEL_NAME,"===============initByMainActivity_m_bInited================:"+m_bInited);
		// Only a present ASC_ChannelID replaces the id, and it sets both the channel name and the
		// channel id.
		if(null != channelId) {
			sChannel = channelId;
			sChannelId = channelId;
			Log.i(QUICK_SDK_CHANNEL_NAME,"===============ASC_ChannelID=!null================:"+channelId);
		}
		
		// Example: "huyu_a" gives "huyu", "abc" gives "abc" and "test" gives "quicksdk"; the
		// unconditional assignment after this block then replaces each of these with "quicksdk".
		if(null != is_huyu && !is_huyu.isEmpty()) {
        	//自定义渠道号在此判断
        	if(is_huyu.indexOf(HUYU_CUSTOM_CHANNEL_NAME) != -1) {
        		sChannel = HUYU_CUSTOM_CHANNEL_NAME;
        		Log.i(QUICK_SDK_CHANNEL_NAME,"===============is_huyu.indexOf(HUYU_CUSTOM_CHANNEL_NAME)===sChannel================:"+sChannel);
        	} else {
        		sChannel = is_huyu;
        		Log.i(QUICK_SDK_CHANNEL_NAME,"===============is_huyu != null====sChannel================:"+sChannel);
        	}
        	if(is_huyu.equals("test")) {
        		sChannel = QUICK_SDK_CHANNEL_NAME;
        		Log.i(QUICK_SDK_CHANNEL_NAME,"===============is_huyu.equals(test)====sChannel================:"+sChannel);
        	}
        }
		
		//最终统一使用quicksdk渠道名
		sChannel = QUICK_SDK_CHANNEL_NAME;
		Log.i(QUICK_SDK_CHANNEL_NAME,"=============sChannel================"+sChannel);

		Log.i(QUICK_SDK_CHANNEL_NAME, "init被调到了");
		// Only onCreate is forwarded here; init itself is started from sdkUrlInited after the
		// permission check.
		Sdk.getInstance().onCreate(content);
    }
    
    @Override
    //申请权限后回调
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	// Only the answer to this class's request (code 1) is handled. Only the first result is
    	// examined, and init runs in both branches, so QuickSDK starts even when the permissions
    	// are refused or the request was cancelled (no results).
    	if (requestCode != 1) return;
    	Log.i(QUICK_SDK_CHANNEL_NAME, "onRequestPermissionsResult-"+Arrays.toString(grantResults));
    	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    		// Init is posted to the UI thread, as in sdkUrlInited and the init retry.
    		content.runOnUiThread(new Runnable()
    		{
    			@SuppressLint("SetJavaScriptEnabled")
    			@Override
    			public void run() {
    				Log.i(QUICK_SDK_CHANNEL_NAME, "申请权限成功");
    				Sdk.getInstance().init(content,productCode,productKey);   
    				Log.i(QUICK_SDK_CHANNEL_NAME, "===request====content:"+content+"; productCode:"+productCode); 
    			}
    		});
    	}else
    	{
    		content.runOnUiThread(new Runnable()
    		{
    			@SuppressLint("SetJavaScriptEnabled")
    			@Override
    			public void run() {
    				Log.i(QUICK_SDK_CHANNEL_NAME, "申请权限失败");
    				Sdk.getInstance().init(content,productCode,productKey);   
    			}
    		});
    	}
    	
    }

	/**
	 * Installs the init and exit notifiers, then the user and pay notifiers, and only then starts
	 * init or the permission request, so a result from init or from a later login or payment finds
	 * its handler already in place.
	 */
	@Override
    public void sdkUrlInited() {
Log.i(QUICK_SDK_CHANNEL_NAME, "sdkUrlInited-1");           
        //设置初始化监听
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

            // Marks init done, then performs a deferred login if one was requested and replays a
            // deferred onStart; with the saved flag "1" it rebuilds UserInfo from preferences and
            // goes straight to the server check, otherwise it opens the SDK login dialog.
            @Override
            public void onSuccess() {
                Log.i(QUICK_SDK_CHANNEL_NAME,"quick init Success");
                Log.i(QUICK_SDK_CHANNEL_NAME, "初始化成功");
                Log.i(QUICK_SDK_CHANNEL_NAME,"===========Init_before_m_bInited=========:"+m_bInited);
                m_bInited = true;
                Log.i(QUICK_SDK_CHANNEL_NAME,"===========Init_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
                Log.i(QUICK_SDK_CHANNEL_NAME,"===========Init_m_bInited=========:"+m_bInited);
                // True only when login ran before init finished; the next login call clears it.
                if (m_bIsDelayLogin)
                {
                	//根据标识位canAutoLogin实现自动登录
                	String canAutoLogin = getCanAutoLogin();
            		Log.i(QUICK_SDK_CHANNEL_NAME, "===============m_bIsDelayLogin_canAutoLogin================"+canAutoLogin);
                	if("1".equals(canAutoLogin)) {
                		Log.i(QUICK_SDK_CHANNEL_NAME, "应用宝 自动登录2");
                		m_uid = getAutoLoginUid();
                		m_token = getAutoLoginToken();
                		String userName = getAutoLoginUserName();
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUID(m_uid);                   //用户Id
                        userInfo.setToken(m_token);                 //Token
                        userInfo.setUserName(userName);          //用户名
                        // Giving QuickSDK the saved UserInfo makes later getUserId calls return
                        // the saved uid.
                        User.getInstance().setUserInfo(userInfo);
                		Log.i(QUICK_SDK_CHANNEL_NAME, "===============m_bIsDelayLogin_m_uid================"+m_uid);
                		Log.i(QUICK_SDK_CHANNEL_NAME, "===============m_bIsDelayLogin_m_token================");
                		Log.i(QUICK_SDK_CHANNEL_NAME, "===============m_bIsDelayLogin_m_userName================"+userName);
                		//用保存的uid登录游戏服务器
                		checkAccountToServer();
                	}else {
                		//在UI线程中调起登录窗口
                		content.runOnUiThread(new Runnable()
                		{
                			@SuppressLint("SetJavaScriptEnabled")
                			@Override
                			public void run() {
                				User.getInstance().login(content);
                				Log.i(QUICK_SDK_CHANNEL_NAME,"===========InitSuccess_run_login=========");
                				Log.i(QUICK_SDK_CHANNEL_NAME,"===========InitSuccess_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
                				Log.i(QUICK_SDK_CHANNEL_NAME,"===========InitSuccess_m_bInited=========:"+m_bInited);
                			}
                		});
                	}
                   
                 }
                
                // Replays the onStart that arrived before init, which onStart itself skipped.
                if (mNeedCreateAfterInit)
                {
                	Log.i(QUICK_SDK_CHANNEL_NAME,"=======mNeedCreateAfterInit_onStart_run=================");
                	Sdk.getInstance().onStart(content);
                	Log.i(QUICK_SDK_CHANNEL_NAME,"===========mNeedCreateAfterInit_m_bInited=========:"+m_bInited);
                	Log.i(QUICK_SDK_CHANNEL_NAME,"===========mNeedCreateAfterInit_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
                 }
            }

            // Each failure posts another init with the same arguments, so init repeats until it
            // reports success.
            @Override
            public void onFailed(String code, String message) {
                Log.i(QUICK_SDK_CHANNEL_NAME,"quick init fail");
                Log.i(QUICK_SDK_CHANNEL_NAME,"初始化失败");
                Log.i(QUICK_SDK_CHANNEL_NAME,"===========InitFail_m_bInited=========:"+m_bInited);
                Log.i(QUICK_SDK_CHANNEL_NAME,"===========InitFail_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
                Log.i(QUICK_SDK_CHANNEL_NAME,"===========重新初始化=========:");
                //初始化失败，重新初始化
				content.runOnUiThread(new Runnable() {
					@SuppressLint("SetJavaScriptEnabled")
					@Override
					public void run() {
						Sdk.getInstance().init(content, productCode, productKey);
						Log.i(QUICK_SDK_CHANNEL_NAME, "===re_runOnUiThread()====content:" + content + "; productCode:" + productCode);
					}
				});
            }
        });
        
        //设置退出监听
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            //退出成功
            @Override
            public void onSuccess() {
            	// After QuickSDK confirms exit, finishes the activity, kills every other process
            	// the activity manager lists for this app, and kills its own process last.
            	Log.i(QUICK_SDK_CHANNEL_NAME,"Exit suc");
            	Log.i(QUICK_SDK_CHANNEL_NAME,"退出成功，游戏在此做自身的退出逻辑处理");
            	Log.i(QUICK_SDK_CHANNEL_NAME,"===========Exit_m_bInited=========:"+m_bInited);
                Log.i(QUICK_SDK_CHANNEL_NAME,"===========Exit_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
                // finish is wrapped so that an exception there does not stop the process kills
                // below.
                try {   
                	//此处关闭content，即关闭该MainActivity  
                	content.finish();  
                	Log.i(QUICK_SDK_CHANNEL_NAME,"========content_finish==========");   
                	} catch (Exception e) {   
                		e.printStackTrace(); 
                	} 
            	//kill所有运行进程，包括依赖进程
            	 ActivityManager am=(ActivityManager)(content.getSystemService(Context.ACTIVITY_SERVICE));
            	 List<ActivityManager.RunningAppProcessInfo> list=am.getRunningAppProcesses();
            	 for(ActivityManager.RunningAppProcessInfo appProcess : list){
            		 // The current process is skipped in the loop so that it is killed last, after
            		 // the others.
            		 if(appProcess.pid != android.os.Process.myPid()){
            			 Log.i(QUICK_SDK_CHANNEL_NAME,"========find_context_PidInfo==========");
            			 android.os.Process.killProcess(appProcess.pid);
            			 Log.i(QUICK_SDK_CHANNEL_NAME,"========killed_runningApp_PidInfo==========");
            		 }
            		 Log.i(QUICK_SDK_CHANNEL_NAME,"========find_list_ProcessInfo==========");
            		}
            	 Log.i(QUICK_SDK_CHANNEL_NAME,"======kill_runOnUiThread_process=======");
            	 android.os.Process.killProcess(android.os.Process.myPid()); 
            	 Log.i(QUICK_SDK_CHANNEL_NAME,"退出销毁进程完毕");	 
            }
            //退出失败
            @Override
            public void onFailed(String code, String message) {
                //失败了不做处理
            	Log.i(QUICK_SDK_CHANNEL_NAME,"退出失败不做处理");
            }
		});
        
		requestAlertWindowPermission();
        
        //设置用户账号监听
        //设置充值监听
        this.InitUserFuncListener();
        // The user and pay notifiers are set before init starts, so results from the login dialog
        // and from payments always reach luaCallBack.
        this.InitPayFuncListener();
        //分享
        this.InitShareFuncListener();
        Log.i(QUICK_SDK_CHANNEL_NAME,"morgan sChannel:"+sChannel+"; sChannelId:"+sChannelId+ "; oauthLoginServer:"+m_strLoginUrl);
        //初始化前申请读取手机状态、写文件权限
        try {
        	// Init starts directly only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are
        	// granted; otherwise both are requested with code 1 and onRequestPermissionsResult
        	// starts init instead.
        	if (ContextCompat.checkSelfPermission(content, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED 
        			&&ContextCompat.checkSelfPermission(content, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        	{
Log.i(QUICK_SDK_CHANNEL_NAME, "sdkUrlInited-3");           
        		Log.i(QUICK_SDK_CHANNEL_NAME,"有权限执行初始化 ");
        		content.runOnUiThread(new Runnable()
        		{
        			@SuppressLint("SetJavaScriptEnabled")
        			@Override
        			public void run() {
        		    	//传入productCode，productKey参数进行初始化
        		    	 Sdk.getInstance().init(content,productCode,productKey);  
        		    	 Log.i(QUICK_SDK_CHANNEL_NAME, "===runOnUiThread()====content:"+content+"; productCode:"+productCode); 
        			}
        		});
        		
        	}else
        		
        	{
Log.i(QUICK_SDK_CHANNEL_NAME, "sdkUrlInited-2");           
        	Log.i(QUICK_SDK_CHANNEL_NAME,"没有权限执行申请权限");
    		//申请权限
    			ActivityCompat.requestPermissions(content,
    					new String[] { Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    			
    		}
		} catch (Exception e) { 
			// Any exception from the permission checks falls back to the same request, so init
			// still starts from the permission result.
			Log.i(QUICK_SDK_CHANNEL_NAME,"异常继续申请 ");
    			ActivityCompat.requestPermissions(content,
    					new String[] { Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
    }

    //将字符串解析为json，无法解析时封装到msg字段
    private JSONObject CreateJsonObject(String jsonString) {
        // Example: "{\"a\":1}" parses as is, while "ok" is wrapped as {"msg":"ok"}.
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e1) {
        }
        if (null == json) {
            json = new JSONObject();
            try {
                json.put("msg", jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    //将数据和状态码封装为json回调给lua
    private void luaCallBack(int code, Map<String, String> data, int handle)
    {
        // errorCode is added after the map's entries, so it replaces any "errorCode" key in data.
        // For example, code 2 with an empty map gives {"errorCode":2}. A handle of 0 or less sends
        // nothing.
        JSONObject json = new JSONObject(data);
        try {
            json.put("errorCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(handle > 0)
            CommonUtils.runLuaCallback(handle, json.toString());
    }
    
    //设置用户账号监听
    private void InitUserFuncListener()
    {
    	//设置登录监听
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            // Stores uid and token in the fields that checkAccountToServer reads, saves them for
            // auto login only when the channel id is "32", then starts the server check; Lua hears
            // about the login only after that check.
            @Override
            public void onSuccess(UserInfo userInfo) {
                //登录成功，获取用户信息userInfo
            	Log.i(QUICK_SDK_CHANNEL_NAME,"login suc");
            	Log.i(QUICK_SDK_CHANNEL_NAME,"登录成功，获取到用户信息userInfo");

                //悬浮窗
                ShowToolBar();
                    
     	       	m_uid = userInfo.getUID();          //用户Id
     	       	m_token = userInfo.getToken();      //用户验证Token
     	       	String userName = userInfo.getUserName();   //用户名
     	       	// getChannelId queries Extend again here, which also refreshes the static
     	       	// sChannelId.
     	       	if ("32".equals(getChannelId())){//应用宝自动登录
     	       		Log.i(QUICK_SDK_CHANNEL_NAME,"应用宝 保存 登录uid token");		
     	       		//调用本地存储登录状态的方法
     	       		saveUidToken(m_uid,m_token,userName);
     	       		Log.i(QUICK_SDK_CHANNEL_NAME,"==========saveUidToken_end=============");
     	       	}
                
                //远程登录接口
                checkAccountToServer();
                
            }

            // Cancel and failure both report errorCode 2 with no other fields on the login
            // callback.
            @Override
            public void onCancel() {
                //登录取消
            	Log.i(QUICK_SDK_CHANNEL_NAME,"login cancel");  
            	Log.i(QUICK_SDK_CHANNEL_NAME,"login cancel登录取消");  
                Map<String, String> data = new HashMap<String, String>();
                luaCallBack(2, data, mLuaCallback_Login);
            }

            @Override
            public void onFailed(String code, String message) {
                //登录失败
            	Log.i(QUICK_SDK_CHANNEL_NAME,"login fail");  
            	Log.i(QUICK_SDK_CHANNEL_NAME,"login fail登录失败");  
                Map<String, String> data = new HashMap<String, String>();
                luaCallBack(2, data, mLuaCallback_Login);
            }
        });
        //设置注销（退出登录）监听
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            // On channel "32" only the auto_login flag is reset to "0"; the saved uid, token and
            // name stay stored but go unused, because only the flag is checked.
            @Override
            public void onSuccess() {
                //注销（退出登录）成功，在这里做处理
            	Log.i(QUICK_SDK_CHANNEL_NAME,"logout suc");          
            	Log.i(QUICK_SDK_CHANNEL_NAME,"logout suc注销成功");    
	     		if ("32".equals(getChannelId())){
		     		//切换账号清除应用宝自动登录信息
	     			Log.i(QUICK_SDK_CHANNEL_NAME,"===========切换账号清除应用宝信息开始=========");
	     			mEditor.putString("auto_login", "0"); 
	    	 		mEditor.commit();
	    	 		Log.i(QUICK_SDK_CHANNEL_NAME,"===========accountSwitch_auto_login=========:"+mSharedPreferences.getString("auto_login","0"));
	     			Log.i(QUICK_SDK_CHANNEL_NAME,"===========切换账号清除应用宝信息结束=========");
	     		} 
                // Reports errorCode 0 on the logout callback, for every channel.
                Map<String, String> data = new HashMap<String, String>();
                luaCallBack(0, data, mLuaCallback_logout);
            }

            // No Lua callback is sent on failure, so the logout callback fires only on success
            // here.
            @Override
            public void onFailed(String code, String message) {
            	Log.i(QUICK_SDK_CHANNEL_NAME,"onFailed注销失败，不做处理");  
            }
        });
   
        //设置切换账号监听
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            // Sends code 0 on the logout callback first, then checks the new uid and token; the
            // check's result arrives later on the login callback.
            @Override
            public void onSuccess(UserInfo userInfo) {
                //切换账号成功的回调，返回新账号的userInfo
            	Map<String, String> data = new HashMap<String, String>();
                luaCallBack(0, data, mLuaCallback_logout);
            	
                // The new account is not saved to the auto-login preferences, so a saved flag of
                // "1" still points at the earlier account.
                m_uid = userInfo.getUID();
                m_token = userInfo.getToken();
                checkAccountToServer();
            	Log.i(QUICK_SDK_CHANNEL_NAME, "切换账号成功的回调，返回新账号的userInfo");

            }

            // Cancel sends the same code 0 logout result as a successful switch, with no login
            // check.
            @Override
            public void onCancel() {
            	//切换账号取消
            	Map<String, String> data = new HashMap<String, String>();
            	luaCallBack(0, data, mLuaCallback_logout);
            	Log.i(QUICK_SDK_CHANNEL_NAME, "onCancel切换账号取消");
                
            }

            // Failure also sends code 0 on the logout callback and starts no login check.
            @Override
            public void onFailed(String code, String message) {
                //切换账号失败
            	Map<String, String> data = new HashMap<String, String>();
            	luaCallBack(0, data, mLuaCallback_logout);
            	Log.i(QUICK_SDK_CHANNEL_NAME, "onFailed换账号失败");
           
            }
        });
        
    }

    /**
     * On a new thread, sends a GET to m_strLoginUrl with pid, uid and token, reads the whole body
     * and parses it as JSON; a nonzero "code" passes code, uid and the returned token to the login
     * callback with errorCode 0, and anything else gives errorCode 2, with luaCallBack called from
     * the worker thread.
     */
    private  void checkAccountToServer() {
		
		Log.i(QUICK_SDK_CHANNEL_NAME,"checkAccountToServer");  
		Log.i(QUICK_SDK_CHANNEL_NAME,"needCheck Account");  
		Log.i(QUICK_SDK_CHANNEL_NAME,"needCheck Account开启线程，发送请求");  
	    new Thread(new Runnable(){
			@Override
			public void run() {
				  String uid = "",sessionToken = "";
		 		 HttpURLConnection conn = null; 
		 		BufferedReader reader = null;                            
		 		// flag stays 0 unless the body parsed and its code was nonzero, so any caught
		 		// exception ends in the failure callback.
		 		int flag = 0, code = 0;
				try {
			    	String channelId = getChannelId();
			    	// Example: pid 7, uid u1 and token t1 give the login URL followed by
			    	// ?pid=7&uid=u1&token=t1; the log line that follows leaves the token out.
			    	String strUrl = m_strLoginUrl + "?pid=" + channelId + "&uid=" + m_uid + "&token=" + m_token;
			    	
			    	Log.i(QUICK_SDK_CHANNEL_NAME,"检测登录链接");  
			    	Log.i(QUICK_SDK_CHANNEL_NAME, "checkUrl:" + m_strLoginUrl + "?pid=" + channelId + "&uid=" + m_uid);		
					URL url = new URL(strUrl);
					conn = (HttpURLConnection) url.openConnection(); //根据URL生成HttpURLConnection对象
					
					conn.setRequestMethod("GET");//默认为GET，其他方法：POST，put,delete
					InputStream is = conn.getInputStream();
		            reader = new BufferedReader(new InputStreamReader(is));
		            StringBuilder sb = new StringBuilder();
		            String s;
		            while ((s = reader.readLine()) != null) {
		                sb.append(s);
		            }
		            String resultMsg = sb.toString();
		            Log.i(QUICK_SDK_CHANNEL_NAME, "resultMsg received");
		            JSONObject obj = CommonUtils.CreateJsonObject(resultMsg);
		            // Example: {"code":1,"uid":"u9","token":"s"} sets flag 1, and {"code":0} keeps
		            // flag 0; a missing code, uid or token throws JSONException before flag
		            // becomes 1, so the result counts as a failure.
		            code = obj.getInt("code");
		            if (code == 0) {
		                flag = 0;
		            } else {
		                uid = obj.getString("uid");
		                sessionToken = obj.getString("token");
		                flag = 1;
		            }
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
		            // The finally block closes the reader and connection, then makes exactly one
		            // luaCallBack call, success or failure.
		            if (reader != null) {
		                try {
		                    reader.close();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
					if(conn != null){
					conn.disconnect();//关闭连接
					Log.i(QUICK_SDK_CHANNEL_NAME,"关闭连接");  
					}
					
					//校验成功回调uid和token，否则回调失败
					if(flag != 0){
						Map<String, String> data = new HashMap<String, String>();
			            data.put("code", "" + code);
			            data.put("uid", "" + uid);
			            data.put("sessionToken", "" + sessionToken);
						Log.i(QUICK_SDK_CHANNEL_NAME,"login uid "+uid);
			            
			            luaCallBack(0, data, mLuaCallback_Login);
					}else{
			            Map<String, String> data = new HashMap<String, String>();
						luaCallBack(2, data, mLuaCallback_Login);
					}
				}
			}
	    }).start();

	}
    
    private void FLPayFailed()
    {
        // Lua learns of every cancel and failure, with the order of the latest buy call.
        Map<String, String> data = new HashMap<String, String>();
        data.put("order", "" + m_orderId);
        luaCallBack(2, data, mLuaCallback_Buy);

        // A cancel marked by m_bIsCancelInPaying is still reported to Lua above, but is not
        // recorded in failedOrderList.
        if (m_bIsCancelInPaying)
        {
            m_bIsCancelInPaying = false;
            return;
        }

        // A repeat for the same order is still reported to Lua; only the recording and the log are
        // skipped.
        if (failedOrderList.contains(m_orderId))
            return;

        failedOrderList.add(m_orderId);
        Log.i(QUICK_SDK_CHANNEL_NAME, "FLVirtualCurrency.payFailed");
    }
    
    private void InitPayFuncListener()
    {
        //设置充值监听
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            // sdkOrderId, channelOrderId and extrasParams are not forwarded; Lua gets only order
            // and errorCode 0.
            @Override
            public void onSuccess(String sdkOrderId, String channelOrderId, String extrasParams) {
            	//充值成功，sdkOrderId为QuickSDK的订单号channelOrderId为渠道的订单号，extrasParams为自定义的额外参数
            	Log.i(QUICK_SDK_CHANNEL_NAME,"pay suc");       
            	
            	// The order reported is the one from the latest buy call, not sdkOrderId, so only one
            	// payment should be in flight at a time.
            	Map<String, String> data = new HashMap<String, String>();
        		data.put("order", "" + m_orderId);

                luaCallBack(0, data, mLuaCallback_Buy);
            }

            // Cancel and failure both go through FLPayFailed, so Lua sees errorCode 2 for either
            // one.
            @Override
            public void onCancel(String sdkOrderId) {
                //支付取消，sdkOrderId为QuickSDK的订单号
            	Log.i(QUICK_SDK_CHANNEL_NAME,"pay cancel");      
            	Log.i(QUICK_SDK_CHANNEL_NAME,"pay cancel支付取消");   
            	FLPayFailed();
            }

            @Override
            public void onFailed(String sdkOrderId, String channelOrderId, String extrasParams) {
                //支付失败,sdkOrderId为QuickSDK的订单号，channelOrderId为渠道的订单号，extrasParams为自定义的额外参数
            	Log.i(QUICK_SDK_CHANNEL_NAME,"pay fail");    
            	Log.i(QUICK_SDK_CHANNEL_NAME,"pay fail支付失败");   
            	FLPayFailed();
            }
        });   
    }
    
    //仅读取系统版本，未实际申请悬浮窗权限
    private void requestAlertWindowPermission() {
        int sdkVersion = Build.VERSION.SDK_INT;
    }
    
    //QuickSDK登录
    @Override
    public void login(String customData)
    {
    	// customData is not read. The delay flag is cleared first; then, if init is done, the
    	// saved auto login, an existing QuickSDK session and the login dialog are tried in that
    	// order, and every path reaches checkAccountToServer, the dialog path by way of the login
    	// notifier.
    	Log.i(QUICK_SDK_CHANNEL_NAME,"===========login_before_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
    	m_bIsDelayLogin = false;
    	Log.i(QUICK_SDK_CHANNEL_NAME,"m_bIsDelayLogin延迟登录false");      
        Log.i(QUICK_SDK_CHANNEL_NAME,"===========login_m_bInited=========:"+m_bInited);
        Log.i(QUICK_SDK_CHANNEL_NAME,"===========login_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
        // Example: before init, login sets the delay flag and reruns initialization; when the init
        // notifier later reports success, it sees the flag and performs the login.
        if (m_bInited)
        {
            Log.i(QUICK_SDK_CHANNEL_NAME, "User.getInstance().login()");
        	Log.i(QUICK_SDK_CHANNEL_NAME,"User.getInstance().login()调用登录");  
        	
        	//标识位canAutoLogin为1时使用保存的账号自动登录
        	String canAutoLogin = getCanAutoLogin();
    		Log.i(QUICK_SDK_CHANNEL_NAME, "================login_String_canAutoLogin========================"+canAutoLogin);
    		// The saved flag takes priority even over a session that QuickSDK already holds.
    		if("1".equals(canAutoLogin)) {
        		Log.i(QUICK_SDK_CHANNEL_NAME, "应用宝 自动登录1");
        		m_uid = getAutoLoginUid();
        		m_token = getAutoLoginToken();
        		String userName = getAutoLoginUserName();
                UserInfo userInfo = new UserInfo();
                userInfo.setUID(m_uid);                   //用户Id
                userInfo.setToken(m_token);                 //Token
                userInfo.setUserName(userName);          //用户名
                User.getInstance().setUserInfo(userInfo);
        		Log.i(QUICK_SDK_CHANNEL_NAME, "================login_String m_uid========================"+m_uid);
        		Log.i(QUICK_SDK_CHANNEL_NAME, "================login_String m_token========================");
        		Log.i(QUICK_SDK_CHANNEL_NAME, "================login_String m_token========================");
        		//用保存的uid登录游戏服务器
        		checkAccountToServer();
			}else if (User.getInstance().isLogin(content)) {
				//用户已登录
                Log.i(QUICK_SDK_CHANNEL_NAME,"quick 自动登录1");
        		// Reuses the session QuickSDK already holds instead of showing the dialog.
        		UserInfo userInfo = User.getInstance().getUserInfo();
                m_uid = userInfo.getUID();              //获取用户Id
                m_token = userInfo.getToken();          //获取Token
                checkAccountToServer();
            }else //用户未登录
            {
            	//在UI线程中弹出登录界面
            	content.runOnUiThread(new Runnable()
            	{
            		@SuppressLint("SetJavaScriptEnabled")
            		@Override
            		public void run() {
            			User.getInstance().login(content);
            			Log.i(QUICK_SDK_CHANNEL_NAME,"===========login_run_login=========");
                		Log.i(QUICK_SDK_CHANNEL_NAME,"===========login_run_m_bInited=========:"+m_bInited);
                		Log.i(QUICK_SDK_CHANNEL_NAME,"===========login_run_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
            		}
            	});
            }
        }else //没有初始化完成，执行延时登录，将登录调用未成功记录下来
        {
        	// Recorded so the init success notifier performs this login; calling login again
        	// before then clears and re-sets the flag and posts another initialization.
        	m_bIsDelayLogin = true;
        	content.runOnUiThread(new Runnable()
        	{
        		@SuppressLint("SetJavaScriptEnabled")
        		@Override
        		public void run() {
        			// Asks SdkManager to rerun initialization on the UI thread, which leads back
        			// to initByMainActivity and init.
        			SdkManager.initByMainActivity(content);
        		}
        	});
        	Log.i(QUICK_SDK_CHANNEL_NAME,"m_bIsDelayLogin延迟登录true"); 
        	Log.i(QUICK_SDK_CHANNEL_NAME,"===========login_norun_m_bInited=========:"+m_bInited);
        	Log.i(QUICK_SDK_CHANNEL_NAME,"===========login_norun_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
        }   
    }
    
    /**
     * Only asks QuickSDK to log out and starts no new login itself; the result arrives through the
     * logout notifier.
     */
    public void accountSwitch()
    {
    	//切换账号：先注销当前账号
    	Log.i(QUICK_SDK_CHANNEL_NAME,"accountSwitch called");      
    	Log.i(QUICK_SDK_CHANNEL_NAME,"用户系统调用切换账号功能");    
    	Log.i(QUICK_SDK_CHANNEL_NAME,"===========accountSwitch_before_m_bInited=========:"+m_bInited);
        Log.i(QUICK_SDK_CHANNEL_NAME,"===========accountSwitch_before_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
        User.getInstance().logout(content);
        Log.i(QUICK_SDK_CHANNEL_NAME,"===========accountSwitch_run_logout=========");
		Log.i(QUICK_SDK_CHANNEL_NAME,"===========accountSwitch_run_m_bInited=========:"+m_bInited);
		Log.i(QUICK_SDK_CHANNEL_NAME,"===========accountSwitch_run_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
    }
    
    //QuickSDK注销
    @Override
    public void logout()
    {
   	 Log.i(QUICK_SDK_CHANNEL_NAME, "logout-quicksdk");
	 Log.i(QUICK_SDK_CHANNEL_NAME, "logout()退出登录");  
	 Log.i(QUICK_SDK_CHANNEL_NAME,"===========logout_before_m_bInited=========:"+m_bInited);
	 Log.i(QUICK_SDK_CHANNEL_NAME,"===========logout_before_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
    	// Only channel id "A000914" is routed through accountSwitch; both paths end in User.logout
    	// with the same activity, so they differ only in what they log.
    	if (sChannelId.equals("A000914")) {
    	//该渠道注销时改为切换账号
    	 accountSwitch();
		Log.i(QUICK_SDK_CHANNEL_NAME, "accountSwitch()退出登录调用账号切换");  
         }else{  
        	 Log.i(QUICK_SDK_CHANNEL_NAME, "logout-quicksdk called");   
        	 Log.i(QUICK_SDK_CHANNEL_NAME, "logout-quicksdk退出登录已调用");  
		 User.getInstance().logout(content);     
    	 Log.i(QUICK_SDK_CHANNEL_NAME,"===========logout_run_logout=========");
		 Log.i(QUICK_SDK_CHANNEL_NAME,"===========logout_run_m_bInited=========:"+m_bInited);
		 Log.i(QUICK_SDK_CHANNEL_NAME,"===========logout_run_m_bIsDelayLogin=========:"+m_bIsDelayLogin);
         } 
        }

    //QuickSDK进入游戏
    @Override
    public void enterPlatform()
    {
        // Only logs; nothing is sent to QuickSDK.
        Log.i(QUICK_SDK_CHANNEL_NAME, "enterPlatform check");   
        Log.i(QUICK_SDK_CHANNEL_NAME,"检查进入游戏");  
    }

    //QuickSDK退出游戏
    @Override
    public boolean exit()
    {	
        // Always returns true, since exitImp does.
        return exitImp();
    }
	
	private static Handler handler = new Handler() {  
    		@Override
    		public void handleMessage(Message msg) {     
    			}  
    	};  

    /**
     * Returns true at once, while the dialog and the exit run later on the UI thread, and the
     * process ends only through the exit notifier; when QuickSDK shows its own exit dialog,
     * Sdk.exit is called directly, otherwise a local dialog calls it on confirm and does nothing
     * on cancel.
     */
    public boolean exitImp()
    {
    	Log.i(QUICK_SDK_CHANNEL_NAME, "quit-quicksdk");    
       	Log.i(QUICK_SDK_CHANNEL_NAME,"extiImp()，退出游戏调用");  
       	
       	content.runOnUiThread(new Runnable()
    	 {
    		@SuppressLint("SetJavaScriptEnabled")
    		@Override
    		public void run() {
    			if (QuickSDK.getInstance().isShowExitDialog())
                {
    				//sdk Dialog来处理退出逻辑
    				Sdk.getInstance().exit(content);
    				Log.i(QUICK_SDK_CHANNEL_NAME, "===============sdkExitDialog_run_exit================");
                }else {
                	//自定义Dialog来处理退出逻辑　　
                	 new AlertDialog.Builder(content)
                     .setTitle("退出") 
                     .setMessage("是否退出游戏?") 
                     .setPositiveButton("确定", new AlertDialog.OnClickListener() 
                     { 
                      @Override 
                         public void onClick(DialogInterface dialog, int which) {                                                 
                              //调用SDK实现的退出方法 
                             Sdk.getInstance().exit(content);
                             Log.i(QUICK_SDK_CHANNEL_NAME, "===============AlertDialog_run_exit================");
                              } 
                     })
                     .setNegativeButton("取消", null) 
                     .show();
                	 
                }
    		}
    	 });
    	
		return true;  
    }

    @Override
    //实名注册
	public void realNamRegister() {
		content.runOnUiThread(new Runnable()
    	 {
    		@SuppressLint("SetJavaScriptEnabled")
    		@Override
    		public void run() {
			 // Function 105 is called only when Extend reports it as supported; otherwise the call
			 // does nothing.
			 if (Extend.getInstance().isFunctionSupported(105)) {
			 	Extend.getInstance().callFunction(content, 105);
			 }
    		}
         });
	}

    //提交角色信息
    @Override
    public void submitLoginGameRole(String roleJson)
    {
        // Parses the role JSON, fills missing keys through CommonUtils, builds GameRoleInfo and
        // hands it to QuickSDK; roleLevel must be integer text, or Integer.valueOf throws before
        // anything is sent.
        Log.i(QUICK_SDK_CHANNEL_NAME, "submitLoginGameRole = " + roleJson);    

        Map<String, String> data = CommonUtils.ParseJsonParam(roleJson);
	    
        CommonUtils.makeSureValueBeSetted(data, "dataType", "1");
        CommonUtils.makeSureValueBeSetted(data, "roleId", "0");
        CommonUtils.makeSureValueBeSetted(data, "roleName", "test");
        CommonUtils.makeSureValueBeSetted(data, "roleLevel", "1");
        CommonUtils.makeSureValueBeSetted(data, "zoneId", "1");
        CommonUtils.makeSureValueBeSetted(data, "zoneName", "test");
        CommonUtils.makeSureValueBeSetted(data, "balance", "1");
        CommonUtils.makeSureValueBeSetted(data, "partyName", "test");
        CommonUtils.makeSureValueBeSetted(data, "vipLevel", "1");
        CommonUtils.makeSureValueBeSetted(data, "roleCTime", "1480318110");
        
        data.put("roleLevelMTime", String.valueOf(System.currentTimeMillis()));
        
	    int roleLevelInt = Integer.valueOf(getMapValue(data, "roleLevel", "1"));

      	String roleId = getMapValue(data, "roleId", "0");
      	String roleName = getMapValue(data, "roleName", "1");
      	String serverId = getMapValue(data, "zoneId", "1");
      	String serverName = getMapValue(data, "zoneName", "1");
      	String dataType = getMapValue(data, "dataType", "1");
      	String roleBalance = getMapValue(data, "balance", "0");
      	String vipLevel = getMapValue(data, "vipLevel", "0");
      	String partyName = getMapValue(data, "partyName", "");
      	
      	String roleCreateTime = getMapValue(data, "roleCTime", "1480318110");
      	String partyId = getMapValue(data, "partyId", "0");
      	
      	String roleGender = getMapValue(data, "gender", "0");
      	String rolePower = getMapValue(data, "power", "0");

      	// A roleId of "0" returns before anything is sent to QuickSDK.
      	if("0".equals(roleId)){
      		return;
      	}
      	
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverId);
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setGameRoleName(roleName);
        gameRoleInfo.setGameRoleID(roleId);
        gameRoleInfo.setGameBalance(roleBalance);
        gameRoleInfo.setVipLevel(vipLevel);
        gameRoleInfo.setGameUserLevel(""+roleLevelInt);
        gameRoleInfo.setPartyName(partyName);
        gameRoleInfo.setRoleCreateTime(roleCreateTime);
        gameRoleInfo.setPartyId(partyId);
        gameRoleInfo.setGameRoleGender(roleGender);
        gameRoleInfo.setGameRolePower(rolePower);
        // Party role, profession and friend list get fixed values rather than data from the role
        // JSON.
        gameRoleInfo.setPartyRoleId(""); 
        gameRoleInfo.setPartyRoleName("");
        gameRoleInfo.setProfessionId(""); 
        gameRoleInfo.setProfession("");
        gameRoleInfo.setFriendlist("无"); 
        
        // dataType "2" is sent as role creation; any other value, including "1", is sent as an
        // update.
        boolean isCreate = dataType.equals("2");//dataType为2时表示创建角色

        User.getInstance().setGameRoleInfo(content, gameRoleInfo, isCreate);
    }
    
  //打印支付信息
    public  void printMap(String label, Map<String, String> data)
    {
        // Logs the map as a JSON object under the given label.
        JSONObject jsonBody = new JSONObject(data);
        Log.i(QUICK_SDK_CHANNEL_NAME, label+" = " + jsonBody.toString());    
    }
    
    /**
     * Parses the buy JSON, records the raw string and the EXT order id before defaults are
     * applied, builds the order and role info, and posts Payment.pay to the UI thread; it returns
     * the adjusted map, whose Product_Price buy then reads.
     */
    private Map<String, String> buyQuickSdk(String buyString)
    {
        Map<String, String> data = CommonUtils.ParseJsonParam(buyString);
        printMap("pay1",data);
        
	    m_strBuyString = buyString;
	    // Coin_Rate is read before defaults and before the channel-specific removal, so
	    // extrasParams carries the caller's own value, or null when there is none.
	    String buyCoinRate = data.get("Coin_Rate");
	    
	    m_orderId = data.get("EXT");

        CommonUtils.makeSureValueBeSetted(data, "Product_Id", "1");
        CommonUtils.makeSureValueBeSetted(data, "Product_Name", "10元宝");
        CommonUtils.makeSureValueBeSetted(data, "Product_Price", "1");
        CommonUtils.makeSureValueBeSetted(data, "Product_Count", "1");
        CommonUtils.makeSureValueBeSetted(data, "Product_Desc", "gold");
        CommonUtils.makeSureValueBeSetted(data, "Coin_Name", "元宝");
        CommonUtils.makeSureValueBeSetted(data, "Coin_Rate", "10");
        CommonUtils.makeSureValueBeSetted(data, "Role_Id", "123456");
        CommonUtils.makeSureValueBeSetted(data, "Role_Name", "test");
        CommonUtils.makeSureValueBeSetted(data, "Role_Grade", "1");
        CommonUtils.makeSureValueBeSetted(data, "Role_Balance", "1");
        CommonUtils.makeSureValueBeSetted(data, "Vip_Level", "1");
        CommonUtils.makeSureValueBeSetted(data, "Party_Name", "test");
        CommonUtils.makeSureValueBeSetted(data, "Server_Id", "1");
        CommonUtils.makeSureValueBeSetted(data, "Server_Name", "test");
        CommonUtils.makeSureValueBeSetted(data, "EXT", "test");
        printMap("pay2",data);

    	// In debug mode both the price sent to QuickSDK and the price buy logs become 0.01.
    	if(m_bIsDebugModel){
              data.put("Product_Price", "0.01");
          }
    	
        // For channel id "A160136" Coin_Rate is dropped from the returned map, so buy logs it as
        // null, but extrasParams keeps the value read earlier.
        if(sChannelId.equals("A160136")){
             data.remove("Coin_Rate");
            }
        
        // Role_Grade and Product_Count must be integer text and Product_Price decimal text, or
        // valueOf throws before the payment is posted.
        final int roleGrade = Integer.valueOf(getMapValue(data, "Role_Grade", "1"));
     	final String roleId = getMapValue(data, "Role_Id", "1");
     	final String roleName = getMapValue(data, "Role_Name", "1");
     	final String serverId = getMapValue(data, "Server_Id", "1");
     	final String serverName = getMapValue(data, "Server_Name", "1");

     	String roleBalance = getMapValue(data, "Role_Balance", "0");
     	String vipLevel = getMapValue(data, "Vip_Level", "0");
     	final String partyName = getMapValue(data, "Party_Name", "");
     	final String coinName = getMapValue(data, "Coin_Name", "");
     	final String productId = getMapValue(data, "Product_Id", "1");
     	
     	final int productCount = Integer.valueOf(getMapValue(data, "Product_Count", "1"));
     	
     	// Product_Price may have a fractional part, such as the debug price "0.01".
     	final double productPrice = Double.valueOf(getMapValue(data, "Product_Price", "1"));//string转换成double类型
        
        final GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverId);           //角色所在游戏区服ID
        gameRoleInfo.setServerName(serverName);       //游戏区服名称
        gameRoleInfo.setGameRoleName(roleName);    //角色名称
        gameRoleInfo.setGameRoleID(roleId);         //角色ID
        gameRoleInfo.setGameUserLevel(""+roleGrade);     //当前等级
        gameRoleInfo.setVipLevel(vipLevel);           //当前VIP等级
        gameRoleInfo.setGameBalance(roleBalance);          //当前金额
        gameRoleInfo.setPartyName(partyName);         //工会、帮派

        // The goods name comes from Coin_Name; Product_Name and Product_Desc are not sent.
        final OrderInfo orderInfo = new OrderInfo();       
        //游戏订单号
        orderInfo.setCpOrderID(m_orderId);
        //商品名称
        orderInfo.setGoodsName(coinName);    
        //购买商品的数量
        orderInfo.setCount(productCount);             
        //商品价格
        orderInfo.setAmount(productPrice);        
        //游戏配置的商品id
        orderInfo.setGoodsID(productId);    
        //额外参数
        orderInfo.setExtrasParams(buyCoinRate);
         
        
        //启动充值
        content.runOnUiThread(new Runnable()
	    {
	        // orderInfo and gameRoleInfo are final so the posted runnable can use them after
	        // buyQuickSdk returns.
	        @SuppressLint("SetJavaScriptEnabled")
	        @Override
	        public void run() {
	        	//参数 1 上下文环境 2 支付订单信息 3 游戏当前角色信息
		        Payment.getInstance().pay(content,orderInfo, gameRoleInfo);
			}
        });

        // The map is returned before the posted payment has run.
        return data;
    }

    @Override
    public void buy(String buyString)
    {
    	// The payment starts inside buyQuickSdk; the rest of buy only records and logs the price.
    	Map<String, String> data = buyQuickSdk(buyString);
    	
		String buyCoinRate = data.get("Coin_Rate");
        double payMoney = Double.valueOf(data.get("Product_Price"));
        
        mPay_money = (int) payMoney;
        
        // The price in cents: "6.9" gives 690, and the debug price "0.01" gives 1.
        int amount = (int) Math.round(payMoney*100);
		Log.i(QUICK_SDK_CHANNEL_NAME,"FLVirtualCurrency.payRequest before price = " + amount + " amount = " + String.valueOf(amount) + " Coin_Rate = " + buyCoinRate);
    }

    //渠道自定义行为收集
    @Override
    public void logCustomEvent(String functionName)
    {
        // functionName is ignored; every call uploads the same fixed map as node "1".
        Map<String, String> map = new HashMap<String, String>();
        map.put("test", "123");
        
        String functionParam = CommonUtils.CreateJsonResoult(map);
        Extend.getInstance().uploadNode(content,"1",functionParam);
    }
    
    
    //分享
    @Override
    public void share(String shareJson)
    {
        // Copies title, text, image path, image url, url, type, shareTo and extenal into ShareInfo
        // and calls Extend function 108 with it; titleUrl, site, siteUrl and comment are set in
        // the map but never copied, and missing type, shareTo and extenal become empty strings.
        Map<String, String> data = CommonUtils.ParseJsonParam(shareJson);
        CommonUtils.makeSureValueBeSetted(data, "title", "横扫三国是一个神奇的游戏");
        CommonUtils.makeSureValueBeSetted(data, "titleUrl", "http://sharesdk.cn");
        CommonUtils.makeSureValueBeSetted(data, "site", "ShareSDK");
        CommonUtils.makeSureValueBeSetted(data, "siteUrl", "http://sharesdk.cn");
        CommonUtils.makeSureValueBeSetted(data, "imagePath", "/sdcard/test.png");
        CommonUtils.makeSureValueBeSetted(data, "imageUrl", "http://www.baidu.com/img/bdlogo.png?tn=63090008_1_hao_pg");
        CommonUtils.makeSureValueBeSetted(data, "url", "http://sharesdk.cn");
        CommonUtils.makeSureValueBeSetted(data, "text", "ShareSDK支持如微信、新浪微博、腾讯微博等社交平台");
        CommonUtils.makeSureValueBeSetted(data, "comment", "无");
        
        //use quicksdk interface
        String strTitle = getMapValue(data, "title", "");
        String strText = getMapValue(data, "text", "");
        String strImagePath = getMapValue(data, "imagePath", "");
        String strImageUrl = getMapValue(data, "imageUrl", "");
        
        String shareUrl = getMapValue(data, "url", "");
        String type = getMapValue(data, "type", "");
        String shareTo = getMapValue(data, "shareTo", "");
        
        String extenal = getMapValue(data, "extenal", "");
        
        ShareInfo shareInfo = new ShareInfo();
        
        shareInfo.setTitle(strTitle);
        shareInfo.setContent(strText);
        shareInfo.setImgPath(strImagePath);
        shareInfo.setImgUrl(strImageUrl);
        shareInfo.setUrl(shareUrl);
        shareInfo.setType(type);
        shareInfo.setShareTo(shareTo);
        shareInfo.setExtenal(extenal);
		
        Extend.getInstance().callFunctionWithParams(content,108, shareInfo);

    }
    
    //用户ID
    @Override
    public String getUserId()
    {
        // Reads QuickSDK's current UserInfo rather than m_uid, so after a saved auto login it
        // returns the uid given to setUserInfo.
        return User.getInstance().getUserInfo().getUID();
    }
    
    @Override
    public void onStart()
    {
        // Before init, onStart is only remembered, and the init success notifier forwards it
        // later.
        if (m_bInited) {
            Log.i(QUICK_SDK_CHANNEL_NAME, "quicksdk onStart");
            Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk onStart开始");
            Sdk.getInstance().onStart(content);
            Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk_onStart_run");
        } else {
            Log.i(QUICK_SDK_CHANNEL_NAME, "quicksdk onStart -- fail - not init");
            Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk onStart失败");
            mNeedCreateAfterInit = true;
            Log.i(QUICK_SDK_CHANNEL_NAME, "===============mNeedCreateAfterInit==================" + mNeedCreateAfterInit); 
        }  
    }

    /**
     * Only logs, and only after init; nothing is forwarded to QuickSDK.
     */
    @Override
    public void onBackPressed()
    {
        if (m_bInited) {
            Log.i(QUICK_SDK_CHANNEL_NAME, "anysdk onBackPressed");
            Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk onStart失败");
        }
    }

    @Override
    public void onRestart()
    {
        // Unlike onStart, a restart that arrives before init is dropped, not replayed.
        if (m_bInited) {
            Log.i(QUICK_SDK_CHANNEL_NAME, "quicksdk onRestart");
            Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk onRestart重新开始");
            Sdk.getInstance().onRestart(content);
            Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk onRestart重新开始");
        }

    }

    @Override
    public void onResume()
    {
        // The closing log runs whether or not init has finished; onPause behaves the same way.
        if (m_bInited) {
        	Sdk.getInstance().onResume(content);
        	Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk onResume唤起");
        }
        Log.i(QUICK_SDK_CHANNEL_NAME,"统计游戏启动成功;onResume");
    }

    @Override
    public void onPause()
    {
        if (m_bInited) {
        	Sdk.getInstance().onPause(content);
        	Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk onPause暂停");
        }
        
        Log.i(QUICK_SDK_CHANNEL_NAME,"统计游戏关闭成功;onPause");
    }
    
    @Override
    public void onStop(){
        // Like onRestart, a stop that arrives before init is not forwarded later.
        if (m_bInited) {
            Log.i(QUICK_SDK_CHANNEL_NAME, "quicksdk onStop");
            Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk onStop停止");
            Sdk.getInstance().onStop(content);
            Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk onStop停止");
        }
        
    }

    @Override
    public void onDestroy()
    {
        if (m_bInited) {
            Log.i(QUICK_SDK_CHANNEL_NAME, "quicksdk onDestroy");
            Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk onDestroy销毁");
            Sdk.getInstance().onDestroy(content);
            Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk onDestroy销毁");
        }
    }

    /**
     * Only logs after init; onRestoreInstanceState and onSaveInstanceState below do the same.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (m_bInited) {
            Log.i(QUICK_SDK_CHANNEL_NAME, "anysdk onConfigurationChanged");
            Log.i(QUICK_SDK_CHANNEL_NAME,"anysdk onConfigurationChanged配置已更改");
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (m_bInited) {
            Log.i(QUICK_SDK_CHANNEL_NAME, "anysdk onRestoreInstanceState");
            Log.i(QUICK_SDK_CHANNEL_NAME,"anysdk onRestoreInstanceState恢复安装状态");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (m_bInited) {
            Log.i(QUICK_SDK_CHANNEL_NAME, "anysdk onSaveInstanceState");
            Log.i(QUICK_SDK_CHANNEL_NAME,"anysdk onSaveInstanceState保存实例状态");
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        if (m_bInited) {
        	Log.i(QUICK_SDK_CHANNEL_NAME, "quicksdk onNewIntent");
        	Log.i(QUICK_SDK_CHANNEL_NAME,"quicksdk onNewIntent新标");
        	// Only the intent is passed, not the activity.
        	Sdk.getInstance().onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	
	    // A REQUEST_CODE result only logs when overlay drawing is allowed on Android 6.0 and
	    // later; every result, this one included, still goes to QuickSDK once init is done.
	    if (requestCode == REQUEST_CODE) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            if (Settings.canDrawOverlays(content)) {
	                Log.i("permission", "onActivityResult granted");
	                Log.i(QUICK_SDK_CHANNEL_NAME, "onActivityResult granted授权");
	            }
	        }
	    }
        
        if (m_bInited) {
        	Log.i(QUICK_SDK_CHANNEL_NAME, "quicksdk onActivityResult");
        	Log.i(QUICK_SDK_CHANNEL_NAME,"onActivityResult返回结果");
        	Sdk.getInstance().onActivityResult(content,requestCode,resultCode,data);
        }
    }

    /**
     * A key present with a null value returns null, not the default; for example {"a":null} with
     * default "x" gives null.
     */
    public String getMapValue(Map<String, String> data, String key, String defaultValue)
    {
        return data.containsKey(key) ? data.get(key) : defaultValue;
    }

    /**
     * No share notifier is registered here.
     */
    private void InitShareFuncListener()
    {
    }
    
    /**
     * Leaves result unchanged for any input.
     */
    public static void selectChannel(Map<String, String> data, ArrayList<String> result){
    	
    }

    @Override
    public void HiddenToolBar()
    {
    }

    /**
     * Called on every login success and does nothing.
     */
    @Override
    public void ShowToolBar()
    {
    }

    /**
     * Does nothing with data.
     */
    @Override
    public void runCustomFunc(String data)
    {
    }

    @Override
    public void antiAddictionQuery()
    {
    }
    
    @Override
    public void setAccount(String accountInfo)
    {
    }

    /**
     * The charge hooks take no action for this channel; payment results reach Lua through the pay
     * notifier instead.
     */
    @Override
    public void onChargeRequest(String orderId) {

    }

    @Override
    public void onChargeSuccess(String orderId) {

    }

    @Override
    public void onChargeFail(String orderId)
    {

    }

    /**
     * The item, reward, level and task hooks that follow take no action for this channel.
     */
    @Override
    public void onPurchase(String item) {
    }

    @Override
    public void onUse(String item) {

    }

    @Override
    public void onReward(String reward)
    {
    }

    @Override
    public void startLevel(String level) {

    }

    @Override
    public void failLevel(String level) {

    }

    @Override
    public void finishLevel(String level) {

    }

    @Override
    public void startTask(String task) {

    }

    @Override
    public void finishTask(String task) {

    }

    @Override
    public void failTask(String task) {

    }

}
