/*
 * Timer task that sends the player's current position to panel.mHandler as UPDATE_BAR; a tick is
 * skipped only when mIsDragBar is set and the player is still playing.
 */
package com.obvanex.client_ui;

import android.os.Message;

import java.util.TimerTask;

//实例化一个TimerTask用于更新进度条和播放时间
final class AudioProgressTimerTask extends TimerTask {

	final AudioPanel panel;

	AudioProgressTimerTask(AudioPanel audiopanel) {
		panel = audiopanel;
	}

	@Override
	public final void run() {
		if (panel.mIsDragBar) { // 当正在拖动播放进度条的情况下，不刷新进度条，以免出现时间跳动
			if (!panel.mPlayer.isPlaying()) {
			} else {
				return;
			}
		}
		Message msg = panel.mHandler.obtainMessage();  
        msg.what = AudioPanel.UPDATE_BAR;
        msg.arg1 = panel.mPlayer.getCurrentPosition();
        panel.mHandler.sendMessage(msg);  
	}
}
