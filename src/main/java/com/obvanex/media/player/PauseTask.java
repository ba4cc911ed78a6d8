/*
 * Runs on PlayerController's executor; it pauses the shared player, then reopens ready.
 */
package com.obvanex.media.player;

final class PauseTask implements Runnable {
	PauseTask() {
	}
 
	@Override
	public void run() {
		PlayerController.player.pause();
		PlayerController.ready = true;

	}

}
