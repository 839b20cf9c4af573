// Stand-in for QuickSDK's notifier interface (the SDK is not served).
package com.quicksdk.notifier;

public interface PayNotifier {
	void onSuccess(String sdkOrderId, String channelOrderId, String extrasParams);

	void onCancel(String sdkOrderId);

	void onFailed(String sdkOrderId, String channelOrderId, String extrasParams);
}
