/*
 * Toggles playback from a click according to the player's state. A playing player pauses, a
 * stopped one restarts from position 0, and any other state except buffering or preparing resumes.
 * Clicks while buffering or preparing are ignored.
 */
package com.obvanex.client_ui;

import android.view.View;

import com.obvanex.util.AppConstants;

final class AudioPlayToggleClickListener
		implements
			android.view.View.OnClickListener {

	final AudioPanel panel;

	AudioPlayToggleClickListener(AudioPanel audiopanel) {
		panel = audiopanel;
	}

	@Override
	public final void onClick(View view) {
		if (panel.mPlayer.isPlaying()) {// 如果播放器 处于播放状态
			AppConstants.playState = "pause";
			// Status and image change only when pause() reports success; playState is set to
			// "pause" even if it fails.
			if (panel.mPlayer.pause()) {
				panel.mPlayer.setPlayStatus(AppConstants.STATUS_PAUSED);
				// 刷新按钮背景图片
				panel.mExpandBtn.post(new AudioPlayPauseRunnable(this));
			}
		} else if (panel.mPlayer.getPlayStatus() == AppConstants.STATUS_STOPPED) { // 如果停止状态从头开始播放
			panel.mPlayer.playFrom(0);// 调整播放器到开始位置
			panel.setStatus(AppConstants.STATUS_PREPARING);
			panel.mPlayer.setPlayStatus(AppConstants.STATUS_PREPARING);
		} else if (panel.mPlayer.getPlayStatus() != AppConstants.STATUS_BUFFERING
				&& panel.mPlayer.getPlayStatus() != AppConstants.STATUS_PREPARING) {// 如果开始状态﹑和暂停,从暂停位置播放[如果之前是点击播放按钮暂停播放的]
			AppConstants.playState = "play";
			if (panel.mPlayer.resume()) {
				panel.mPlayer.setPlayStatus(AppConstants.STATUS_PLAYING);
				panel.mExpandBtn.post(new AudioPlayPlayRunnable(this));
			}
		}
	}
}
