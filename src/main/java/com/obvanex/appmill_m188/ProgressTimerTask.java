package com.obvanex.appmill_m188;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
	
	final MVPlayActivity activity;
	ProgressTimerTask(MVPlayActivity activity){
		this.activity = activity;
	}
	

	@Override
	public final void run() {
		// Message 2 is posted only while the user is not dragging the seek bar.
		if (!activity.seeking) {
			activity.postMessage(2,0);
		}
	}
}
