/*
 * Handles the audio panel's UI messages on the handler's thread. UPDATE_BAR carries a position in
 * milliseconds in arg1 and moves the seek bar and the mm:ss time label to it. Message 4 marks the
 * panel playing and, unless the player is buffering, sends UPDATE_BAR through panel.mHandler so
 * the bar jumps to the player's current position. Message 5 marks the panel playing and sends a
 * "play" command through the UI control's audio_API. Both clear mIsDragBar.
 */
package com.obvanex.client_ui;

import android.os.Handler;
import android.os.Message;

import com.obvanex.util.AppConstants;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

final class AudioPlayTimeHandler extends Handler {

	/**
	 * "mm:ss" on a millisecond Date in GMT: 125000 shows "02:05". Times of one hour or more wrap.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

	final AudioPanel panel;

	AudioPlayTimeHandler(AudioPanel audiopanel) {
		panel = audiopanel;
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case AudioPanel.UPDATE_BAR : {// 更新seekbar的值
				int progress = msg.arg1;
				panel.mSeekBar.setProgress(progress);
				Date date = new Date(progress);	
				String mPlayTimeStr = timeFormat.format(date);
				panel.mPlayTime.setText(mPlayTimeStr);
				break;
			}
			case 4 :
				if (panel.mPlayer.getPlayStatus() != AppConstants.STATUS_BUFFERING) {
					panel.setStatus(AppConstants.STATUS_PLAYING);
					Message progressMsg = panel.mHandler.obtainMessage();
					progressMsg.what = AudioPanel.UPDATE_BAR; // 更新进度条和 播放时间的Handler
					progressMsg.arg1 = panel.mPlayer.getCurrentPosition();
					panel.mHandler.sendMessage(progressMsg);
					panel.mIsDragBar = false;
				}
				break;
			case 5 :// 接收自定义第5号消息
				panel.setStatus(AppConstants.STATUS_PLAYING);
				panel.mIsDragBar = false;
				panel.mCtx.getUiControl().audio_API.sendCmd("play");
				break;
		}
	}
}
