// Stand-in for QuickSDK's User (not served, not rebuilt): a login signs in a new account at once,
// with a uid and token made here, and answers the login notifier on the caller's thread.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {

	private static User instance;

	private UserInfo userInfo;
	private GameRoleInfo gameRoleInfo;
	private boolean createRole;

	public static User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	public void login(Activity activity) {
		Log.i(Sdk.TAG, "User.login");
		UserInfo info = new UserInfo();
		info.setUID("user" + UUID.randomUUID().toString().substring(0, 8));
		info.setToken(UUID.randomUUID().toString());
		info.setUserName(info.getUID());
		userInfo = info;
		QuickSDK.getInstance().getLoginNotifier().onSuccess(info);
	}

	public boolean isLogin(Activity activity) {
		return userInfo != null;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public void logout(Activity activity) {
		Log.i(Sdk.TAG, "User.logout");
		userInfo = null;
		QuickSDK.getInstance().getLogoutNotifier().onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
		Log.i(Sdk.TAG, "User.setGameRoleInfo " + info.getGameRoleID() + " create " + isCreate);
		gameRoleInfo = info;
		createRole = isCreate;
	}

	public GameRoleInfo getGameRoleInfo() {
		return gameRoleInfo;
	}

	public boolean isCreateRole() {
		return createRole;
	}
}
