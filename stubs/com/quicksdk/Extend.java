// Stand-in for QuickSDK's Extend (not served, not rebuilt): every function is supported and each
// call is logged under the tag "QuickSDK"; the channel type is 0 unless a test sets another.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

public class Extend {

	private static Extend instance;

	private int channelType = 0;
	private Object[] params;

	public static Extend getInstance() {
		if (instance == null) {
			instance = new Extend();
		}
		return instance;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int type) {
		channelType = type;
	}

	public boolean isFunctionSupported(int funcType) {
		return true;
	}

	public void callFunction(Activity activity, int funcType) {
		Log.i(Sdk.TAG, "Extend.callFunction " + funcType);
	}

	public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
		Log.i(Sdk.TAG, "Extend.callFunctionWithParams " + funcType);
		this.params = params;
	}

	public Object[] getParams() {
		return params;
	}

	public void uploadNode(Activity activity, String type, String data) {
		Log.i(Sdk.TAG, "Extend.uploadNode " + type + " " + data);
	}
}
