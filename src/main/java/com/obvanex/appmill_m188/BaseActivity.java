/*
 * Registers a CloseActivityReceiver for AppConstants.closeAction in onCreate and unregisters it in
 * onDestroy, so a broadcast of that action finishes each live instance; pause and resume are
 * forwarded to PageTracker.
 */
package com.obvanex.appmill_m188;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.analytics.tracker.PageTracker;
import com.obvanex.util.AppConstants;

public class BaseActivity extends Activity {
	Context context = this;
	CloseActivityReceiver closeReceiver;
	/**
	 * Subclasses set this once their views are set up, as AppmillAndroidActivity does in
	 * findViews.
	 */
	protected boolean initialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeReceiver = new CloseActivityReceiver(this);
		IntentFilter intentFilter = new IntentFilter(AppConstants.closeAction);
		// 在关闭一些相关联的activity时，该广播接收类会起作用
		registerReceiver(closeReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field means a second onDestroy call does not unregister again.
		if (this.closeReceiver != null) {
			this.unregisterReceiver(this.closeReceiver);
			this.closeReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}
}
