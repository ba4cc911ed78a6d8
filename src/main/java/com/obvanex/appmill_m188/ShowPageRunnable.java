/*
 * UI-thread step of ShowPageTimerTask that makes the reader's page widget visible again.
 */
package com.obvanex.appmill_m188;

import android.view.View;

final class ShowPageRunnable implements Runnable{
	final ShowPageTimerTask task;
    
    ShowPageRunnable(ShowPageTimerTask task) {
        

        this.task = task;
    }

	@Override
	public final void run() {
		task.reader.pageWidget.setVisibility(View.VISIBLE);
	}
}
