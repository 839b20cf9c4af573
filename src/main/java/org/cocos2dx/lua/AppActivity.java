/*
 * Starts the channel in onCreate and then forwards each lifecycle, intent, activity-result,
 * permission, back, configuration and saved-state callback to SdkManager.getSdk(), calling the
 * framework's own method first every time.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelrenia.sdk.SdkManager;

/**
 * The game's main activity: it starts the channel SDK and hands it the activity's events.
 */
public class AppActivity extends Activity {

	/**
	 * Set on every onCreate and never cleared, so it refers to the most recently created instance,
	 * even after that one is destroyed.
	 */
	public static AppActivity mMainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainActivity = this;
		// Has to come before every other override here, because they all dereference getSdk(),
		// which is null until this first call.
		SdkManager.initByMainActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SdkManager.getSdk().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SdkManager.getSdk().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkManager.getSdk().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkManager.getSdk().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SdkManager.getSdk().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SdkManager.getSdk().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SdkManager.getSdk().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SdkManager.getSdk().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The QuickSDK channel's init waits for this answer and, as its tests show, goes ahead
		// whether the permissions were granted or denied.
		SdkManager.getSdk().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first and by default finishes the activity, so the channel sees
		// the event afterwards.
		super.onBackPressed();
		SdkManager.getSdk().onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SdkManager.getSdk().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SdkManager.getSdk().onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SdkManager.getSdk().onRestoreInstanceState(savedInstanceState);
	}
}
