/*
 * Acts only when the owner's seeking flag is set: clears paused, sends empty message 5 to the
 * owner's handler, which must be set, and records STATE_PLAYING.
 */
package com.obvanex.media.audio;

import android.media.MediaPlayer;

import com.obvanex.util.AppConstants;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final AudioPlayer owner;  
	SeekCompleteListener(AudioPlayer p){
		owner = p;
	}
  
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (owner.seeking) {
			owner.paused = false;
			owner.handler.sendEmptyMessage(5);
			owner.state = AppConstants.STATE_PLAYING;
		}

	}
	 
}
