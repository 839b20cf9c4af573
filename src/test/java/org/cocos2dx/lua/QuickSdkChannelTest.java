/*
 * Tests the QuickSDK channel through AppActivity, with the QuickSDK classes logging each call
 * under Sdk.TAG and answering their notifiers on the calling thread. Every test starts from fresh
 * singletons and a new activity, and tests that need Lua answers register handles 1, 2 and 3 for
 * login, logout and buy. Most call initSdk, which grants both permissions before initSdkUrl so
 * that init finishes at once; the others show init waiting for the permission answer. Login
 * results follow a server check on another thread and are read with awaitLua; other answers arrive
 * synchronously and are read with lua.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;

import com.pelrenia.sdk.SdkBase;
import com.pelrenia.sdk.SdkManager;
import com.pelrenia.sdk.channel.QucikSdkChannelSdk;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.ShareInfo;
import com.quicksdk.entity.UserInfo;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The QuickSDK channel, picked by the shipped manifest's ASC_ChannelID. */
@RunWith(RobolectricTestRunner.class)
public class QuickSdkChannelTest extends ChannelTestSupport {

	static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
	static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

	private void setHandles() {
		sdk.setLoginCallback(LOGIN);
		sdk.setLogoutCallback(LOGOUT);
		sdk.setBuyCallback(BUY);
	}

	private QucikSdkChannelSdk quick() {
		return (QucikSdkChannelSdk) sdk;
	}

	@Test
	public void startAsksPermissionsAndEitherAnswerInitsTheSdk() {
		assertTrue(sdk instanceof QucikSdkChannelSdk);
		assertEquals("quicksdk", sdk.getChannel());
		assertTrue(logs("quicksdk").contains("ASC_ChannelID:A000001; ASC_ChannelID_HUYU:null"));
		assertEquals(1, count(logs(Sdk.TAG), "Sdk.onCreate"));
		assertEquals(0, count(logs(Sdk.TAG), "Sdk.onStart"));

		sdk.initSdkUrl(loginUrl);
		assertFalse(quick().IsSdkInited());
		assertEquals(PERMISSIONS.length, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
		// Denied permissions still let init proceed; only the answer itself is awaited.
		activity.onRequestPermissionsResult(1, PERMISSIONS, DENIED);
		assertTrue(quick().IsSdkInited());
		// The onStart that came before init is passed on after it.
		assertEquals(1, count(logs(Sdk.TAG), "Sdk.onStart"));
	}

	/**
	 * A logged-in result carries errorCode 0, code "1", and QuickSDK's uid and token as uid and
	 * sessionToken.
	 */
	@Test
	public void loginSignsInChecksWithServerAndSendsAccountToLua() throws Exception {
		setHandles();
		initSdk();
		assertTrue(quick().IsSdkInited());
		sdk.login("");
		// awaitLua polls 500 times at 20 ms, so a reply has about 10 seconds to arrive from the
		// server thread.
		JSONObject result = awaitLua(LOGIN, 1);
		UserInfo user = User.getInstance().getUserInfo();
		assertEquals(0, result.getInt("errorCode"));
		assertEquals("1", result.getString("code"));
		assertEquals(user.getUID(), result.getString("uid"));
		assertEquals(user.getToken(), result.getString("sessionToken"));

		// An account already signed in is checked again without the login UI.
		sdk.login("");
		assertEquals(user.getUID(), awaitLua(LOGIN, 2).getString("uid"));
		// One User.login across two logins shows that the second login reused the account already
		// signed in.
		assertEquals(1, count(logs(Sdk.TAG), "User.login"));
	}

	/**
	 * Four failure routes all give {"errorCode":2}: an account with an empty token that the server
	 * refuses, a server that is down, and the login notifier's cancel and failure.
	 */
	@Test
	public void refusedUnreachableCancelledOrFailedLoginSendsErrorCode2() throws Exception {
		setHandles();
		initSdk();
		UserInfo noToken = new UserInfo();
		noToken.setUID("u1");
		noToken.setToken("");
		User.getInstance().setUserInfo(noToken);
		sdk.login("");
		assertEquals("{\"errorCode\":2}", awaitLua(LOGIN, 1).toString());

		server.stop(0);
		// Clearing the account makes this login go through User.login first, so the failure comes
		// from the unreachable server.
		User.getInstance().setUserInfo(null);
		sdk.login("");
		assertEquals("{\"errorCode\":2}", awaitLua(LOGIN, 2).toString());

		QuickSDK.getInstance().getLoginNotifier().onCancel();
		QuickSDK.getInstance().getLoginNotifier().onFailed("1", "failed");
		assertEquals("{\"errorCode\":2}", lua(LOGIN).get(2));
		assertEquals("{\"errorCode\":2}", lua(LOGIN).get(3));
	}

	/**
	 * A login before init has to wait: nothing calls User.login until the permission answer inits
	 * the SDK, which then runs the held login.
	 */
	@Test
	public void loginBeforeInitIsFinishedWhenInitSucceeds() throws Exception {
		setHandles();
		sdk.initSdkUrl(loginUrl);
		sdk.login("");
		assertEquals(0, count(logs(Sdk.TAG), "User.login"));
		assertEquals(2, count(logs(Sdk.TAG), "Sdk.onCreate"));

		activity.onRequestPermissionsResult(1, PERMISSIONS, GRANTED);
		assertEquals(User.getInstance().getUserInfo().getUID(), awaitLua(LOGIN, 1).getString("uid"));
	}

	/**
	 * With channel type 32 the account is saved: getCanAutoLogin is "1" after a login and "0"
	 * after logout.
	 */
	@Test
	public void channel32SavesTheAccountForAutoLoginUntilLogout() throws Exception {
		setHandles();
		Extend.getInstance().setChannelType(32);
		initSdk();
		sdk.login("");
		String uid = awaitLua(LOGIN, 1).getString("uid");
		assertEquals("1", QucikSdkChannelSdk.getCanAutoLogin());

		// A new start: the login comes before init, and init finishes it with the saved account.
		User.getInstance().setUserInfo(null);
		// Runs the start path again on the same activity; the channel object is reused, and the
		// permission answer below inits it without another initSdkUrl.
		SdkManager.initByMainActivity(activity);
		sdk.login("");
		activity.onRequestPermissionsResult(1, PERMISSIONS, GRANTED);
		assertEquals(uid, awaitLua(LOGIN, 2).getString("uid"));
		// Still one User.login: the second login used the saved account, not the login UI.
		assertEquals(1, count(logs(Sdk.TAG), "User.login"));

		sdk.logout();
		assertEquals("0", QucikSdkChannelSdk.getCanAutoLogin());
	}

	/**
	 * The logout notifier answers inside the logout call, so Lua already has {"errorCode":0} when
	 * it is read.
	 */
	@Test
	public void logoutSignsOutAndTellsLua() throws Exception {
		setHandles();
		initSdk();
		sdk.login("");
		awaitLua(LOGIN, 1);
		sdk.logout();
		assertFalse(User.getInstance().isLogin(activity));
		assertEquals("{\"errorCode\":0}", lua(LOGOUT).get(0));
	}

	/**
	 * A switch is handled as logout then login: LOGOUT is answered at once, and the second login
	 * result carries u2 and t2.
	 */
	@Test
	public void switchOfAccountLogsOutThenLogsInTheNewAccount() throws Exception {
		setHandles();
		initSdk();
		sdk.login("");
		awaitLua(LOGIN, 1);
		UserInfo other = new UserInfo();
		other.setUID("u2");
		other.setToken("t2");
		QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(other);
		assertEquals("{\"errorCode\":0}", lua(LOGOUT).get(0));
		JSONObject result = awaitLua(LOGIN, 2);
		assertEquals("u2", result.getString("uid"));
		assertEquals("t2", result.getString("sessionToken"));
	}

	@Test
	public void buyHandsTheOrderToQuickSdkAndTellsLuaHowThePaymentEnded() throws Exception {
		setHandles();
		initSdk();
		// EXT becomes the CP order id and the order echoed to Lua, Coin_Rate goes into the extras,
		// and the other fields fill count, amount, goods and role.
		String request = "{\"EXT\":\"order7\",\"Product_Count\":\"2\",\"Product_Price\":\"6\",\"Product_Id\":\"p6\","
				+ "\"Coin_Rate\":\"100\",\"Coin_Name\":\"gems\",\"Role_Id\":\"r1\",\"Role_Name\":\"hero\",\"Server_Id\":\"s1\"}";
		sdk.buy(request);
		// Payment reports unpaid until setPaid(true), so this first buy answers errorCode 2 at
		// once; a pay cancel also gives 2.
		assertEquals("{\"order\":\"order7\",\"errorCode\":2}", lua(BUY).get(0));
		QuickSDK.getInstance().getPayNotifier().onCancel("Q1");
		assertEquals("{\"order\":\"order7\",\"errorCode\":2}", lua(BUY).get(1));

		Payment.getInstance().setPaid(true);
		sdk.buy(request);
		assertEquals("{\"order\":\"order7\",\"errorCode\":0}", lua(BUY).get(2));
		OrderInfo order = Payment.getInstance().getOrderInfo();
		assertEquals("order7", order.getCpOrderID());
		assertEquals(2, order.getCount());
		assertEquals(6.0, order.getAmount(), 0);
		assertEquals("p6", order.getGoodsID());
		assertEquals("gems", order.getGoodsName());
		assertEquals("100", order.getExtrasParams());
		GameRoleInfo role = Payment.getInstance().getGameRoleInfo();
		assertEquals("r1", role.getGameRoleID());
		assertEquals("hero", role.getGameRoleName());
		assertEquals("s1", role.getServerID());

		// Empty text gives defaults: no order id, count 1, amount 1.0, goods id "1" and role id
		// "123456".
		sdk.buy("");
		order = Payment.getInstance().getOrderInfo();
		assertNull(order.getCpOrderID());
		assertEquals(1, order.getCount());
		assertEquals(1.0, order.getAmount(), 0);
		assertEquals("1", order.getGoodsID());
		assertEquals("123456", Payment.getInstance().getGameRoleInfo().getGameRoleID());

		// In debug mode every order costs 0.01.
		Field debug = SdkBase.class.getDeclaredField("m_bIsDebugModel");
		debug.setAccessible(true);
		debug.set(sdk, true);
		sdk.buy(request);
		assertEquals(0.01, Payment.getInstance().getOrderInfo().getAmount(), 0);
	}

	/**
	 * Each role field maps to the matching GameRoleInfo field, and this submit is flagged as a
	 * created role.
	 */
	@Test
	public void submitRoleReachesQuickSdkOnlyWithARoleId() {
		initSdk();
		sdk.submitLoginGameRole("{\"roleId\":\"r9\",\"roleName\":\"hero\",\"roleLevel\":\"5\",\"zoneId\":\"z1\","
				+ "\"zoneName\":\"zone\",\"vipLevel\":\"3\",\"dataType\":\"2\"}");
		GameRoleInfo role = User.getInstance().getGameRoleInfo();
		assertEquals("r9", role.getGameRoleID());
		assertEquals("hero", role.getGameRoleName());
		assertEquals("5", role.getGameUserLevel());
		assertEquals("z1", role.getServerID());
		assertEquals("zone", role.getServerName());
		assertEquals("3", role.getVipLevel());
		assertTrue(User.getInstance().isCreateRole());

		sdk.submitLoginGameRole("{\"roleName\":\"nobody\"}");
		// One setGameRoleInfo in the log: the submit without roleId never reached QuickSDK.
		assertEquals(1, count(logs(Sdk.TAG), "User.setGameRoleInfo"));
	}

	/**
	 * Fields missing from the share text get defaults: imgPath "/sdcard/test.png" and an empty
	 * shareTo.
	 */
	@Test
	public void shareCallsFunction108WithDefaultsForMissingFields() {
		initSdk();
		sdk.share("{\"title\":\"my title\",\"url\":\"http://game/share\",\"type\":\"1\"}");
		assertEquals(1, count(logs(Sdk.TAG), "Extend.callFunctionWithParams 108"));
		ShareInfo info = (ShareInfo) Extend.getInstance().getParams()[0];
		assertEquals("my title", info.getTitle());
		assertEquals("http://game/share", info.getUrl());
		assertEquals("1", info.getType());
		assertEquals("/sdcard/test.png", info.getImgPath());
		assertEquals("", info.getShareTo());
	}

	@Test
	public void realNameRegisterAndCustomEventReachQuickSdk() {
		initSdk();
		sdk.realNamRegister();
		sdk.logCustomEvent("levelUp");
		assertEquals(1, count(logs(Sdk.TAG), "Extend.callFunction 105"));
		assertEquals(1, count(logs(Sdk.TAG), "Extend.uploadNode 1 {\"test\":\"123\"}"));
	}

	/**
	 * While isShowExitDialog is false, exit shows the game's dialog, whose positive button calls
	 * Sdk.exit and ends the process; with the SDK's own dialog, exit calls Sdk.exit directly.
	 */
	@Test
	public void exitAsksFirstUnlessTheSdkHasItsOwnDialog() {
		initSdk();
		assertTrue(sdk.exit());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		sdk.exit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count(logs(Sdk.TAG), "Sdk.exit"));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		ShadowAlertDialog.reset();
		QuickSDK.getInstance().setShowExitDialog(true);
		sdk.exit();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, count(logs(Sdk.TAG), "Sdk.exit"));
	}

	/**
	 * Before init, pause, stop and restart are not passed to QuickSDK; after initSdk each
	 * forwarded callback is.
	 */
	@Test
	public void lifecycleReachesTheSdkOnlyAfterInit() {
		controller.pause().stop().restart();
		for (String call : new String[] {"Sdk.onPause", "Sdk.onStop", "Sdk.onRestart"}) {
			assertEquals(call, 0, count(logs(Sdk.TAG), call));
		}
		initSdk();
		controller.start().resume().pause().stop().restart().start().resume().newIntent(new Intent());
		activity.onActivityResult(7, 0, null);
		controller.pause().stop().destroy();
		for (String call : new String[] {"Sdk.onResume", "Sdk.onPause", "Sdk.onStop", "Sdk.onRestart",
				"Sdk.onNewIntent", "Sdk.onActivityResult 7", "Sdk.onDestroy"}) {
			assertTrue(call, count(logs(Sdk.TAG), call) > 0);
		}
	}
}
