// Stand-in for QuickSDK's entry point (a channel sign-in and billing service; not served, not
// rebuilt): it holds the notifiers that the game sets, so the other stand-ins can answer them.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {

	private static QuickSDK instance;

	private InitNotifier initNotifier;
	private ExitNotifier exitNotifier;
	private LoginNotifier loginNotifier;
	private LogoutNotifier logoutNotifier;
	private SwitchAccountNotifier switchAccountNotifier;
	private PayNotifier payNotifier;
	private boolean showExitDialog = false;

	public static QuickSDK getInstance() {
		if (instance == null) {
			instance = new QuickSDK();
		}
		return instance;
	}

	public InitNotifier getInitNotifier() { return initNotifier; }
	public void setInitNotifier(InitNotifier notifier) { initNotifier = notifier; }
	public ExitNotifier getExitNotifier() { return exitNotifier; }
	public void setExitNotifier(ExitNotifier notifier) { exitNotifier = notifier; }
	public LoginNotifier getLoginNotifier() { return loginNotifier; }
	public void setLoginNotifier(LoginNotifier notifier) { loginNotifier = notifier; }
	public LogoutNotifier getLogoutNotifier() { return logoutNotifier; }
	public void setLogoutNotifier(LogoutNotifier notifier) { logoutNotifier = notifier; }
	public SwitchAccountNotifier getSwitchAccountNotifier() { return switchAccountNotifier; }
	public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) { switchAccountNotifier = notifier; }
	public PayNotifier getPayNotifier() { return payNotifier; }
	public void setPayNotifier(PayNotifier notifier) { payNotifier = notifier; }

	/** False: the game shows its own exit dialog, unless a test sets the SDK's. */
	public boolean isShowExitDialog() { return showExitDialog; }
	public void setShowExitDialog(boolean show) { showExitDialog = show; }
}
