/*
 * Bound to one BaseActivity: on the close action it finishes that activity and plays a slide
 * transition.
 */
package com.obvanex.appmill_m188;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvanex.util.AppConstants;

/**
 * 用来监听退出广播，以便关闭所有相关的activity
 * 
 */
class CloseActivityReceiver extends BroadcastReceiver {

	final BaseActivity activity;

	public CloseActivityReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is checked against the current AppConstants.closeAction as well as by the
		// filter it was registered with.
		if (intent.getAction().equals(AppConstants.closeAction)) {
			activity.finish();
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}

	}
}
