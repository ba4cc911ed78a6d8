/*
 * On the UI thread, hides the activity's splash view and then sends message 4 to its handler.
 */
package com.obvanex.appmill_m188;

import android.view.View;

final class SplashHideRunnable  implements Runnable{
	final SplashWaitRunnable task;
	
	SplashHideRunnable(SplashWaitRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.splashView.setVisibility(View.GONE);
		task.activity.handler.sendEmptyMessage(4);
	}
}
