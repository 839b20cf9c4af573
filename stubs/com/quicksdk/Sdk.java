// Stand-in for QuickSDK's Sdk (not served, not rebuilt): init and exit answer their notifiers at
// once on the caller's thread; the lifecycle calls are logged under the tag "QuickSDK".
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {

	public static final String TAG = "QuickSDK";

	private static Sdk instance;

	public static Sdk getInstance() {
		if (instance == null) {
			instance = new Sdk();
		}
		return instance;
	}

	public void init(Activity activity, String productCode, String productKey) {
		Log.i(TAG, "Sdk.init " + productCode);
		QuickSDK.getInstance().getInitNotifier().onSuccess();
	}

	public void exit(Activity activity) {
		Log.i(TAG, "Sdk.exit");
		QuickSDK.getInstance().getExitNotifier().onSuccess();
	}

	public void onCreate(Activity activity) { Log.i(TAG, "Sdk.onCreate"); }
	public void onStart(Activity activity) { Log.i(TAG, "Sdk.onStart"); }
	public void onRestart(Activity activity) { Log.i(TAG, "Sdk.onRestart"); }
	public void onResume(Activity activity) { Log.i(TAG, "Sdk.onResume"); }
	public void onPause(Activity activity) { Log.i(TAG, "Sdk.onPause"); }
	public void onStop(Activity activity) { Log.i(TAG, "Sdk.onStop"); }
	public void onDestroy(Activity activity) { Log.i(TAG, "Sdk.onDestroy"); }
	public void onNewIntent(Intent intent) { Log.i(TAG, "Sdk.onNewIntent"); }

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "Sdk.onActivityResult " + requestCode);
	}
}
