/*
 * Runs on the UI thread once WaitForLoadRunnable stops waiting, and applies the waited-for
 * attribute to the activity at once.
 */
package com.obvanex.appmill_m188;

final class ShowAfterWaitRunnable implements Runnable {
	final WaitForLoadRunnable task;
	
	ShowAfterWaitRunnable(WaitForLoadRunnable waitforloadrunnable) {
		super();
		task = waitforloadrunnable;
	}

	@Override
	public final void run() {
        task.activity.applyAttributeNow(task.attribute);
	}
}
