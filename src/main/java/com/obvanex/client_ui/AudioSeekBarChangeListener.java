/*
 * Links seek-bar dragging to the player. User moves record the target in panel.seekToPosition,
 * touch start suspends playback, and touch release seeks to the recorded position. Both touch
 * callbacks do nothing while the player is stopped.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.widget.SeekBar;

import com.obvanex.util.AppConstants;

final class AudioSeekBarChangeListener
		implements
			android.widget.SeekBar.OnSeekBarChangeListener {

	final AudioPanel panel;

	AudioSeekBarChangeListener(AudioPanel audiopanel) {
		panel = audiopanel;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		if (fromUser) {
			panel.seekToPosition = progress; // 获取seekbar的位置,拖动seekbar的位置
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
		if (panel.mPlayer.getPlayStatus() != AppConstants.STATUS_STOPPED) {
			panel.mPlayer.suspendForSeek(); // 暂停播放
			if (!panel.mIsDragBar) { // 如果不是拖动情况，动画停止
				// Command 6 goes out only on the first touch of a drag, because mIsDragBar is set
				// to true below.
				Intent intent = new Intent();
				intent.setAction(AppConstants.ACTION_AUDIO_CONTROL);
				intent.putExtra(AppConstants.EXTRA_AUDIO_CMD, 6);
				panel.mCtx.sendBroadcast(intent);
			}
			if (null != panel.mSeekBarTimer) {
				panel.mSeekBarTimer.cancel();
				panel.mSeekBarTimer = null;
			}
			panel.mIsDragBar = true;
		}
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		if (panel.mPlayer.getPlayStatus() != AppConstants.STATUS_STOPPED) {
			panel.mIsDragBar = false;
			// seekToPosition holds the last value set by the user; if the bar was touched but not
			// moved, it keeps its earlier value.
			panel.mPlayer.seekTo(panel.seekToPosition);
		}
	}
}
