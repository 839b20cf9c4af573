/*
 * Tests the fallback channel: with ASC_ChannelID removed before the activity is built, SdkManager
 * picks BaseChannelSdk, whose login sends a fixed device uid, and whose logout and exit answer Lua
 * and end the game.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.pelrenia.sdk.channel.BaseChannelSdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The plain "sys" channel, picked when the manifest has no ASC_ChannelID. */
@RunWith(RobolectricTestRunner.class)
public class SysChannelTest extends ChannelTestSupport {

	@Override
	void beforeStart() {
		// Must run before setup, because SdkManager reads this metadata only once, when the first
		// activity's onCreate creates the channel.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("org.cocos2dx.lua").applicationInfo.metaData.remove("ASC_ChannelID");
	}

	@Test
	public void startWithoutChannelIdPicksTheSysChannel() {
		assertTrue(sdk instanceof BaseChannelSdk);
		assertEquals("sys", sdk.getChannel());
		assertEquals("", sdk.getChannelId());
	}

	@Test
	public void loginSendsTheDeviceUidAndOnlyToASetHandle() throws Exception {
		sdk.login("");
		// With the handle still 0 the bridge logs nothing at all.
		assertTrue(logs(Cocos2dxLuaJavaBridge.TAG).isEmpty());

		sdk.setLoginCallback(LOGIN);
		sdk.login("");
		JSONObject result = new JSONObject(lua(LOGIN).get(0));
		assertEquals(0, result.getInt("errorCode"));
		assertEquals("1", result.getString("code"));
		// A 32-character uid that doubles as the session token and repeats on the next login, so
		// it is fixed rather than made anew on each call.
		assertEquals(32, result.getString("uid").length());
		assertEquals(result.getString("uid"), result.getString("sessionToken"));
		sdk.login("");
		assertEquals(result.getString("uid"), new JSONObject(lua(LOGIN).get(1)).getString("uid"));
	}

	@Test
	public void logoutTellsLuaAndExitEndsTheGame() {
		sdk.setLogoutCallback(LOGOUT);
		sdk.logout();
		assertEquals("{\"errorCode\":0}", lua(LOGOUT).get(0));

		assertTrue(sdk.exit());
		// As in the QuickSDK channel, the positive button finishes the activity and kills the
		// process.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
