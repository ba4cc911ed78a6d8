package com.obvanex.media.audio;

import android.content.Intent;
import android.media.MediaPlayer;

import com.obvanex.util.AppConstants;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	final AudioPlayer owner;
	PreparedListener(AudioPlayer p) {
		owner = p;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (owner.stallTimer != null) {
			owner.stallTimer.cancel();
			owner.stallTimer = null;
		}
		owner.completed = false;

		// 时长
		Intent durationIntent = new Intent();
		durationIntent.putExtra(AppConstants.EXTRA_TYPE, 1);
		durationIntent.putExtra(AppConstants.EXTRA_DURATION, mp.getDuration());
		owner.broadcastStatus(durationIntent);

		// 准备期间用户已暂停的，保持暂停
		if (owner.userPaused) {
			owner.state = AppConstants.STATE_PAUSED;
		} else {
			mp.start();
			owner.state = AppConstants.STATE_PLAYING;
		}
		owner.ready = true;

		Intent stateIntent = new Intent();
		stateIntent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_STATE);
		stateIntent.putExtra(AppConstants.EXTRA_STATE, owner.state);
		owner.broadcastStatus(stateIntent);
	}
}
