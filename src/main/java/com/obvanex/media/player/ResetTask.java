/*
 * Resets the shared player, reopens ready and sends message 10 when a handler is set. resetPlayer
 * queues it after scheduling message 11 five seconds later.
 */
package com.obvanex.media.player;

import android.os.Message;
import android.util.Log;

final class ResetTask implements Runnable {

	@Override
	public void run() {
		
		PlayerController.player.reset();
		Log.i("MVActivity", "!!! reset !!!!");
 
		PlayerController.ready = true;

		if(PlayerController.handler != null){
    		Message msg = PlayerController.handler.obtainMessage();
    		msg.what = 10;
    		PlayerController.handler.sendMessage(msg);
    	}

	}

}
