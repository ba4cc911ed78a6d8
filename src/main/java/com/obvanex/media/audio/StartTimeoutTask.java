/*
 * Timer task that loads a chosen URL into the owner's MediaPlayer. It records the URL, then, under
 * the player's lock, resets the player, sets the source and starts asynchronous preparation. On
 * any exception it restores ready, counts a failed attempt in AppConstants.playAttempts and moves
 * on with playNext.
 */
package com.obvanex.media.audio;

import android.media.MediaPlayer;
import android.util.Log;

import com.obvanex.util.AppConstants;

import java.util.TimerTask;

/**
 * 选歌 3 秒后真正开始加载，期间再次选歌会取消本任务。
 */
final class StartTimeoutTask extends TimerTask {
	final AudioPlayer owner;
	final String url;
	StartTimeoutTask(AudioPlayer p, String url) {
		owner = p;
		this.url = url;
	}

	@Override
	public void run() {
		owner.url = url;
		MediaPlayer mp = owner.mediaPlayer;
		// 播放器已被关闭
		if (mp == null) {
			return;
		}
		synchronized (mp) {
			owner.ready = false;
			try {
				mp.reset();
				mp.setDataSource(url);
				// 准备好后由 PreparedListener 开始播放
				mp.prepareAsync();
			} catch (Exception e) {
				Log.v(owner.tag, "play error: " + url, e);
				owner.ready = true;
				AppConstants.playAttempts++;
				owner.playNext();
			}
		}
	}
}
