/*
 * Detaches the shared player before stopping and releasing it, so getPlayer builds a new one
 * afterwards; ready is reopened whether or not a player existed.
 */
package com.obvanex.media.player;

import android.media.MediaPlayer;

final class StopTask implements Runnable{

	@Override
	public void run(){
		MediaPlayer p = PlayerController.player;
		PlayerController.player = null;
		 
		if(p != null){
			p.stop();
			p.release();
		}

		PlayerController.ready = true;
    }
	
}
