/*
 * Seeks the shared player to msec, then reopens ready so the next gated call is accepted.
 */
package com.obvanex.media.player;

final class SeekTask implements Runnable{
	final int msec;
	SeekTask(int msec){
		this.msec = msec;
 	}
 
	@Override
	public void run(){
		PlayerController.player.seekTo(msec);
		PlayerController.ready = true;
  	}
	
}
