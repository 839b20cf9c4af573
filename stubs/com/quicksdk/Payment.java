// Stand-in for QuickSDK's Payment (billing; not served, not rebuilt): it answers unpaid, unless a
// test's own call to setPaid(true) makes it pay. The answer comes at once on the caller's thread.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {

	private static Payment instance;

	private boolean paid = false;
	private int orderCount = 0;
	private OrderInfo orderInfo;
	private GameRoleInfo gameRoleInfo;

	public static Payment getInstance() {
		if (instance == null) {
			instance = new Payment();
		}
		return instance;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
		orderInfo = order;
		gameRoleInfo = role;
		String sdkOrderId = "Q" + (++orderCount);
		Log.i(Sdk.TAG, "Payment.pay " + sdkOrderId + " paid " + paid);
		if (paid) {
			QuickSDK.getInstance().getPayNotifier().onSuccess(sdkOrderId, sdkOrderId, order.getExtrasParams());
		} else {
			QuickSDK.getInstance().getPayNotifier().onFailed(sdkOrderId, sdkOrderId, order.getExtrasParams());
		}
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public GameRoleInfo getGameRoleInfo() {
		return gameRoleInfo;
	}
}
