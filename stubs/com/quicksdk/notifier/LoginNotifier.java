// Stand-in for QuickSDK's notifier interface (the SDK is not served).
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
	void onSuccess(UserInfo userInfo);

	void onCancel();

	void onFailed(String code, String message);
}
