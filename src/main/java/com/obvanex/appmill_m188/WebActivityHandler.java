/*
 * Runs the activity's UI steps from messages on the handler's thread: 0 shows loading, 1 hides it,
 * 3 prepares views and 4 initializes data. Message 2 opens the node at the bundled URL and
 * requests data, and other codes get only the base handling.
 */
package com.obvanex.appmill_m188;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class WebActivityHandler extends Handler {
	final WebActivity activity;

	WebActivityHandler(WebActivity webactivity) {
		activity = webactivity;
	}

	public void handleMessage(Message message) {
	    if(Thread.currentThread().isInterrupted()){return;}
	    switch(message.what){
	    case 0:
          activity.showLoading();
          break;
	    
	    case 1:
	         activity.hideLoading();
	        break;
	        
	    case 3:
	        activity.onPrepareViews();
	        break;
	        
	    case 4:
	        activity.onInitData();
	        break;
	        
	    case 2:
	        Bundle bundle = message.getData();
	        activity.openNode(bundle.getString("url"));
	        activity.requestData(false);
	        break;
	    }super.handleMessage(message);
	}
}
