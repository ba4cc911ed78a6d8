package com.obvanex.media.audio;

import android.media.MediaPlayer;
import android.util.Log;

import com.obvanex.util.AppConstants;

final class ErrorListener implements MediaPlayer.OnErrorListener {
	final AudioPlayer owner;
	ErrorListener(AudioPlayer p) {
		owner = p;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.v(owner.tag, "play error: " + what + "," + extra);
		owner.ready = true;
		AppConstants.playAttempts++;
		// 出错的歌跳过，播放下一首
		owner.playNext();
		return true;
	}
}
