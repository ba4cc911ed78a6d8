package com.obvanex.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
    /**
     * Runs the background tasks one at a time in the order asked, so StopTask releases the player
     * only after a pause, seek or reset in progress has finished.
     */
    static final ExecutorService tasks = Executors.newSingleThreadExecutor();
    
    public static void setHandler(Handler handler){    	
    	PlayerController.handler = handler;
    }
    
    public static void seekTo(int msec){
    	if(ready){
	    	ready = false;
	    	tasks.execute(new SeekTask(msec));    	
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
	        tasks.execute(new ResetTask());
	        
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
	        tasks.execute(new PauseTask());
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
     * Unlike the other calls this ignores ready, so it is queued behind a task in progress.
     */
    public static void stopPlayer(){
    	ready = false;
        tasks.execute(new StopTask());
    }
    
}
