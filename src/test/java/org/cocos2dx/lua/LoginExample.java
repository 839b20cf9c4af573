package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the login server stand-in runs, AppActivity launches, and the game's Lua logs in.
 * Run it with: mvn -q test -Dtest=LoginExample
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample extends ChannelTestSupport {

	@Test
	public void run() throws Exception {
		System.out.println("channel " + sdk.getChannel() + ", login server " + loginUrl);
		sdk.setLoginCallback(LOGIN);
		sdk.initSdkUrl(loginUrl);
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		activity.onRequestPermissionsResult(1, asked,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		sdk.login("");
		System.out.println("Lua login callback: " + awaitLua(LOGIN, 1));
	}
}
