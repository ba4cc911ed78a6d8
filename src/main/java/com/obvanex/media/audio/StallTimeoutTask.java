package com.obvanex.media.audio;

import android.util.Log;

import java.util.TimerTask;

final class StallTimeoutTask extends TimerTask {
	final AudioPlayer owner;  
	StallTimeoutTask(AudioPlayer p){
		owner = p;
	}
	 
	@Override
	public void run() {
		// Still not ready after the timeout is taken as a stalled operation, and the player skips
		// to the next song; the gate is opened first, or the next start would be refused.
		if (!owner.ready) {
			Log.v("AudioPlayerNew", "play error: timer XXXXXXX");
			owner.ready = true;
		    owner.playNext();
		}
		owner.stallTimer = null;

	}
	 
}
