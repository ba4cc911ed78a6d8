/*
 * Handles the end of a track: marks the owner completed and broadcasts STATE_STOPPED as a state
 * update. Unless the user paused, it advances with playNext, which follows the owner's sequential
 * or same-category order.
 */
package com.obvanex.media.audio;

import android.content.Intent;
import android.media.MediaPlayer;

import com.obvanex.util.AppConstants;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayer owner;
    CompletionListener(AudioPlayer p) {
	owner = p;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
	// 设置完成
	owner.completed = true;

	Intent mIntent = new Intent();
	mIntent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_STATE);
	mIntent.putExtra(AppConstants.EXTRA_STATE, AppConstants.STATE_STOPPED);
	owner.broadcastStatus(mIntent);

	// 播放下一曲
	if (!owner.userPaused) {
	    owner.playNext();
	}

    }
}
