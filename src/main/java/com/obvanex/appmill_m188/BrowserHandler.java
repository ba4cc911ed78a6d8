/*
 * Handler that toggles the Browser's progress display: message 0 calls Browser.showProgress and
 * message 1 calls Browser.hideProgress.
 */
package com.obvanex.appmill_m188;

import android.os.Handler;
import android.os.Message;

final class BrowserHandler extends Handler{
	final Browser browser;
    
    BrowserHandler(Browser browser) {
        super();

        this.browser = browser;
    }

	@Override
	public final void handleMessage(Message msg) {
		Thread cur = Thread.currentThread();
		// A message is skipped entirely when the handling thread is interrupted; other what values
		// reach only super.
		if(!cur.isInterrupted()){
			switch (msg.what) {
			case 0:
				Browser.showProgress(browser);
				break;
			case 1:
				Browser.hideProgress(browser);
				break;
			}
			
			super.handleMessage(msg);
		}
	}
}
