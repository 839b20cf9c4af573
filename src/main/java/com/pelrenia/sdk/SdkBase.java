/*
 * Defines what every channel offers the game: shared account and login-URL fields, Lua callback
 * handles set through three setters, and abstract calls for login, payment, sharing, analytics
 * events and the activity's lifecycle. initSdkUrl is the one concrete step with an order to it: it
 * stores the login URL and only then runs the channel's sdkUrlInited hook.
 */
package com.pelrenia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The base of every channel: the Lua callback handles, the account and the server URL that the
 * channels share, and the calls the game makes on a channel.
 */
public abstract class SdkBase {

	protected String m_uid = "";
	protected String m_token = "";
	protected String m_strLoginUrl = "";
	/**
	 * Nothing here sets it; the QuickSDK channel test sets it by reflection and then sees every
	 * order priced at 0.01.
	 */
	protected boolean m_bIsDebugModel = false;
	// Lua function handles; 0 means no Lua listener.
	protected int mLuaCallback_Login = 0;
	protected int mLuaCallback_logout = 0;
	protected int mLuaCallback_Buy = 0;

	/**
	 * A new call replaces the earlier handle, and passing 0 removes the listener again; the sys
	 * channel test shows that login sends nothing while the handle is 0.
	 */
	public void setLoginCallback(int callback) {
		mLuaCallback_Login = callback;
	}

	public void setLogoutCallback(int callback) {
		mLuaCallback_logout = callback;
	}

	public void setBuyCallback(int callback) {
		mLuaCallback_Buy = callback;
	}

	/**
	 * The listeners are registered once the server URLs are known.
	 */
	public void initSdkUrl(String loginUrl) {
		// The URL must be stored first so that the hook sees it; calling initSdkUrl twice runs the
		// hook twice.
		m_strLoginUrl = loginUrl;
		sdkUrlInited();
	}

	/**
	 * Does nothing unless a channel overrides it.
	 */
	public void enterPlatform() {
	}

	/**
	 * SdkManager calls this on every AppActivity.onCreate, even when the channel already exists,
	 * so a channel may see it more than once.
	 */
	public abstract void initByMainActivity(Activity instance);
	public abstract void sdkUrlInited();
	public abstract boolean isQuickSdk();
	public abstract String getChannel();
	public abstract String getChannelId();
	public abstract String getUserId();
	public abstract void login(String info);
	public abstract void logout();
	public abstract boolean exit();
	public abstract void buy(String param);
	public abstract void share(String param);
	public abstract void submitLoginGameRole(String param);
	public abstract void logCustomEvent(String param);
	public abstract void realNamRegister();
	public abstract void antiAddictionQuery();
	public abstract void runCustomFunc(String param);
	public abstract void setAccount(String param);
	public abstract void HiddenToolBar();
	public abstract void ShowToolBar();
	public abstract void startTask(String task);
	public abstract void finishTask(String task);
	public abstract void failTask(String task);
	public abstract void startLevel(String level);
	public abstract void finishLevel(String level);
	public abstract void failLevel(String level);
	public abstract void onPurchase(String item);
	public abstract void onUse(String item);
	public abstract void onReward(String reward);
	public abstract void onChargeRequest(String data);
	public abstract void onChargeSuccess(String data);
	public abstract void onChargeFail(String data);
	public abstract void onStart();
	public abstract void onRestart();
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onStop();
	public abstract void onDestroy();
	public abstract void onBackPressed();
	public abstract void onNewIntent(Intent intent);
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	public abstract void onConfigurationChanged(Configuration newConfig);
	public abstract void onSaveInstanceState(Bundle outState);
	public abstract void onRestoreInstanceState(Bundle savedInstanceState);
}
