/*
 * On each timer run, has the player activity post message 3 with a second argument of 0.
 */
package com.obvanex.appmill_m188;

import java.util.TimerTask;

final class HideControlsTimerTask extends TimerTask {
	
	final MVPlayActivity activity;
	
	HideControlsTimerTask(MVPlayActivity activity){
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.postMessage(3,0);
	}
}
