/*
 * Pauses the owner's MediaPlayer on a worker thread, closing ready for the duration of the call.
 * It reopens ready before broadcasting STATE_PAUSED, so receivers see the new state only after the
 * pause returns.
 */
package com.obvanex.media.audio;

import android.content.Intent;

import com.obvanex.util.AppConstants;

final class PauseRunnable implements Runnable {
	final AudioPlayer owner;  
	PauseRunnable(AudioPlayer p){
		owner = p;
	}
  
	@Override
	public void run() {
		owner.ready = false;
		owner.mediaPlayer.pause();
		owner.ready = true;
		Intent mIntent = new Intent();
		mIntent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_STATE);
		mIntent.putExtra(AppConstants.EXTRA_STATE, AppConstants.STATE_PAUSED);
		owner.broadcastStatus(mIntent);
	}
	 
}
