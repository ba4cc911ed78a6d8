package com.obvanex.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

final public class PlayerController {
 
    /**
     * All state is static, so one player is shared process-wide.
     */
    static MediaPlayer player;
    static Handler handler;
    /**
     * Set to false while a background task runs; most calls are ignored until the task sets it
     * back.
     */
    static boolean ready = true;
    
    public static void setHandler(Handler h){    	
    	handler = h;
    }
    
    public static void seekTo(int msec){
    	if(ready){
	    	ready = false;
	    	new Thread(new SeekTask(msec)).start();    	
    	}
    }    
    
    public static boolean isReady(){
    	return ready;
    }
    
    public static MediaPlayer getPlayer(){
		if (player == null) {
			player = new MediaPlayer();
			ready = true;
		}
		return player;
    }
    
    public static void resetPlayer() {
    	if(ready){
	    	ready = false;
	        new Thread(new ResetTask()).start();
	        
	        if(handler != null){
	        	Message msg = handler.obtainMessage();
	        	// A message with what 11 is posted after 5 s; ResetTask sends 10 when the reset
	        	// finishes.
	        	msg.what = 11;
	        	handler.sendMessageDelayed(msg, 5000);
	        }
    	}    	
    }  
    
    public static void pausePlayer() {
    	if(ready){
	        ready = false;
	        new Thread(new PauseTask()).start();
    	}
    }    
    
    public static void startPlayer() {
    	if(ready){	    	
			if (player != null) {
				player.start();
			}
    	}
    }   
    
    /**
     * Unlike the other calls this ignores ready, so it can run while another task is in progress.
     */
    public static void stopPlayer(){
    	ready = false;
        new Thread(new StopTask()).start();
    }
    
}
