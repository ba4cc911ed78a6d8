/*
 * Records a pending seek on the owner by setting the seeking flag, the target position in
 * milliseconds and the ready flag.
 */
package com.obvanex.media.audio;

/**
 * seekTo 已发给播放器后标记正在定位；定位完成由 SeekCompleteListener 通知界面。
 */
final class SeekRequestTask implements Runnable {
	final AudioPlayer owner;
	final int msec;
	SeekRequestTask(AudioPlayer p, int msec) {
		owner = p;
		this.msec = msec;
	}

	@Override
	public void run() {
		owner.seeking = true;
		owner.playPosition = msec;
		owner.ready = true;
	}
}
