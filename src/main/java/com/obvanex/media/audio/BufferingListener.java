package com.obvanex.media.audio;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 网络流的缓冲进度；播放界面不显示缓冲进度，这里只记录日志。
 */
final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final AudioPlayer owner;
	BufferingListener(AudioPlayer p) {
		owner = p;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.v(owner.tag, "buffering:" + percent + "%");
	}
}
