package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.pelrenia.sdk.SdkBase;
import com.pelrenia.sdk.SdkManager;
import com.pelrenia.sdk.channel.BaseChannelSdk;
import com.pelrenia.sdk.channel.QucikSdkChannelSdk;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import loginserver.LoginServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the login server stand-in, and the program afresh for each test, as the host does. */
public abstract class ChannelTestSupport {

	static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	static final int LOGIN = 1, LOGOUT = 2, BUY = 3;

	HttpServer server;
	String loginUrl;
	ActivityController<AppActivity> controller;
	AppActivity activity;
	SdkBase sdk;

	@Before
	public void startProgram() throws Exception {
		// The singletons live for the process; each test is a new start.
		for (Class<?> c : new Class<?>[] {SdkManager.class, QucikSdkChannelSdk.class, BaseChannelSdk.class,
				QuickSDK.class, Sdk.class, User.class, Payment.class, Extend.class}) {
			for (String name : new String[] {"sSdk", "m_QuickSdkChannelSdk", "m_BaseChannelSdk", "instance", "m_bIsDelayLogin"}) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					f.set(null, f.getType() == boolean.class ? (Object) false : null);
				} catch (NoSuchFieldException e) {
				}
			}
		}
		server = LoginServer.start(0);
		loginUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/login";
		beforeStart();
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		sdk = SdkManager.getSdk();
	}

	void beforeStart() {
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** initSdkUrl as Lua calls it, with both permissions already granted. */
	void initSdk() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		sdk.initSdkUrl(loginUrl);
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What the Lua function with this handle got, in order. */
	static List<String> lua(int handle) {
		List<String> values = new ArrayList<String>();
		for (String msg : logs(Cocos2dxLuaJavaBridge.TAG)) {
			if (msg.startsWith(handle + " ")) {
				values.add(msg.substring(msg.indexOf(' ') + 1));
			}
		}
		return values;
	}

	/** Waits for the count-th call of the Lua function (the server check answers on its own thread). */
	static JSONObject awaitLua(int handle, int count) throws Exception {
		for (int i = 0; i < 500 && lua(handle).size() < count; i++) {
			Thread.sleep(20);
		}
		return new JSONObject(lua(handle).get(count - 1));
	}

	static int count(List<String> messages, String message) {
		int n = 0;
		for (String msg : messages) {
			if (msg.startsWith(message)) {
				n++;
			}
		}
		return n;
	}
}
