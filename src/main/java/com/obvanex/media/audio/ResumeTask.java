/*
 * Starts the owner's MediaPlayer on a worker thread, closing ready for the duration of the call.
 * It reopens ready before broadcasting STATE_PLAYING to the status receivers.
 */
package com.obvanex.media.audio;

import android.content.Intent;

import com.obvanex.util.AppConstants;

final class ResumeTask implements Runnable {
	final AudioPlayer owner;  
	ResumeTask(AudioPlayer p){
		owner = p;
	}
	 
	@Override
	public void run() {
		owner.ready = false;
		owner.mediaPlayer.start();
		owner.ready = true;
		Intent mIntent = new Intent();
		mIntent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_STATE);
		mIntent.putExtra(AppConstants.EXTRA_STATE, AppConstants.STATE_PLAYING);
		owner.broadcastStatus(mIntent);

	}
	 
}
