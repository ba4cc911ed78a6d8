package com.obvanex.appmill_m188;

import java.util.TimerTask;

final class StatusTimerTask extends TimerTask {
	
	final MVPlayActivity activity;
	
	StatusTimerTask(MVPlayActivity activity){
		this.activity = activity;
	}
	@Override
	public final void run() {
		// Every tick posts message 3 with no delay.
		activity.postMessage(3,0);
	}
}
