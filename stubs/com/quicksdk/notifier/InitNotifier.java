// Stand-in for QuickSDK's notifier interface (the SDK is not served).
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String code, String message);
}
