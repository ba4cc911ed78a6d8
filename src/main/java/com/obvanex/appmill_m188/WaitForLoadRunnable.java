/*
 * Background task that checks every 100 ms until AttributeParser reports it is initialized. It
 * then posts ShowAfterWaitRunnable so the attribute is applied on the UI thread.
 */
package com.obvanex.appmill_m188;

import com.obvanex.client_ui.UiAttribute;
import com.obvanex.util.AttributeParser;

final class WaitForLoadRunnable implements Runnable {
	final WebActivity activity;
	final UiAttribute attribute;
	
	WaitForLoadRunnable(WebActivity webactivity, UiAttribute uiattribute) {
		super();
		activity = webactivity;
		attribute = uiattribute;
	}

	@Override
	public final void run() {
        do{
            AttributeParser attributeparser = activity.getAttributeCtrl();
            boolean flag = AttributeParser.isInitialized();
            if(!flag){
                // An interrupt is only printed, and the loop goes on waiting.
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }else{
                break;
            }
        }while(true);
        activity.runOnUiThread(new ShowAfterWaitRunnable(this));
	}
}
