/*
 * Keeps the process's one channel in a static field: the first initByMainActivity chooses it,
 * later calls reuse it, and each call hands the current activity to it. getSdk returns null until
 * that first call.
 */
package com.pelrenia.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelrenia.sdk.channel.BaseChannelSdk;
import com.pelrenia.sdk.channel.QucikSdkChannelSdk;

/**
 * Picks the channel once, from the manifest's ASC_ChannelID: QuickSDK when it is there, else the
 * plain "sys" channel.
 */
public class SdkManager {

	private static SdkBase sSdk = null;

	public static void initByMainActivity(Activity activity) {
		if (null == sSdk) {
			Bundle meta = null;
			try {
				meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
						PackageManager.GET_META_DATA).metaData;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// A failed lookup leaves meta null, which also selects BaseChannelSdk.
			if (null != meta && null != meta.getString("ASC_ChannelID")) {
				sSdk = QucikSdkChannelSdk.getInstance();
			} else {
				sSdk = BaseChannelSdk.getInstance();
			}
		}
		sSdk.initByMainActivity(activity);
	}

	public static SdkBase getSdk() {
		return sSdk;
	}
}
