/*
 * Shuts down playback for the owner. It cancels both timers, detaches the MediaPlayer, then stops
 * and releases it, marks the owner ready and broadcasts a stopped state to listeners.
 */
package com.obvanex.media.audio;

import android.content.Intent;
import android.media.MediaPlayer;

import com.obvanex.util.AppConstants;

/**
 * 关闭播放器：取消待开始和卡住检测的计时器，停止并释放 MediaPlayer。
 */
final class ReleaseTask implements Runnable {
	final AudioPlayer owner;
	ReleaseTask(AudioPlayer p) {
		owner = p;
	}

	@Override
	public void run() {
		if (owner.startTimer != null) {
			owner.startTimer.cancel();
			owner.startTimer = null;
		}
		if (owner.stallTimer != null) {
			owner.stallTimer.cancel();
			owner.stallTimer = null;
		}
		// The field is cleared before the player is stopped, so a StartTimeoutTask that reads it
		// afterwards sees null and returns instead of touching a released player.
		MediaPlayer p = owner.mediaPlayer;
		owner.mediaPlayer = null;
		if (p != null) {
			// This takes the same lock that StartTimeoutTask holds while it resets and prepares
			// the player.
			synchronized (p) {
				try {
					p.stop();
				} catch (IllegalStateException e) {
					// 尚未准备好的播放器不能 stop，直接释放
				}
				p.release();
			}
		}
		owner.ready = true;

		Intent mIntent = new Intent();
		mIntent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_STATE);
		mIntent.putExtra(AppConstants.EXTRA_STATE, AppConstants.STATE_STOPPED);
		owner.broadcastStatus(mIntent);
	}
}
