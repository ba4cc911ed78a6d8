/*
 * Background wait before the splash is removed. It pauses a fixed 3 seconds, then polls every 500
 * ms until the activity's attribute is loaded or 10 more seconds have passed. After that, or after
 * an interrupt, SplashHideRunnable is posted to the UI thread.
 */
package com.obvanex.appmill_m188;

import android.util.Log;

final class SplashWaitRunnable implements Runnable{
	final AppmillAndroidActivity activity;
	
	SplashWaitRunnable(AppmillAndroidActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(3000);
			long startTime = System.currentTimeMillis();
			long now = startTime;
			while(true){
				
				if((now-startTime)/1000 >= 10){
					break;
				}
				if (activity.isAttributeLoaded()) {
					break;
				}
				Thread.sleep(500);
				now = System.currentTimeMillis();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		activity.runOnUiThread(new SplashHideRunnable(this));
		Log.v("tag", "thread running");

	}
}
